/*
 * Supplies the heading row of the related section: entities tagged COURSE_TYPE_RELEVANT_TITLE get
 * the item_teacher_type_relevant_title layout.
 */
package com.briratia.function.home.adapter.coursetype.item;

import com.briratia.R;
import com.briratia.function.home.adapter.coursetype.entity.CourseTypeEntity;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

public class CourseRelevantTitleType implements XRvItemViewDelegate<CourseTypeEntity> {
    @Override
    public boolean isForViewType(CourseTypeEntity courseTypeEntity, int i) {
        return courseTypeEntity.getCourseTypeTag() == CourseTypeEntity.COURSE_TYPE_RELEVANT_TITLE;
    }

    /**
     * Binding writes nothing, so the row shows the layout as defined and ignores the entity's
     * data.
     */
    @Override
    public void convert(XRvViewHolder xRvViewHolder, CourseTypeEntity courseTypeEntity, int i) {


    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_teacher_type_relevant_title;
    }

}
