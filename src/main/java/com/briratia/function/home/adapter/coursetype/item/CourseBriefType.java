/*
 * Draws the brief row: it matches entities tagged COURSE_TYPE_BRIEF, inflates
 * item_teacher_type_brief and writes the course synopsis into its single text view.
 */
package com.briratia.function.home.adapter.coursetype.item;

import android.widget.TextView;

import com.briratia.R;
import com.briratia.function.entity.CourseDetailEntity;
import com.briratia.function.home.adapter.coursetype.entity.CourseTypeEntity;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

public class CourseBriefType implements XRvItemViewDelegate<CourseTypeEntity> {
    @Override
    public boolean isForViewType(CourseTypeEntity courseTypeEntity, int i) {
        return courseTypeEntity.getCourseTypeTag() == CourseTypeEntity.COURSE_TYPE_BRIEF;
    }

    @Override
    public void convert(XRvViewHolder xRvViewHolder, CourseTypeEntity courseTypeEntity, int i) {
        TextView introduce = xRvViewHolder.getView(R.id.ittb_introduce);
        CourseDetailEntity courseDetailEntity=courseTypeEntity.getCourseDetailEntity();
        // With no course detail nothing is written, so the view keeps whatever text it already
        // holds.
        if (courseDetailEntity!=null){
            introduce.setText(courseDetailEntity.getSynopsis());
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_teacher_type_brief;
    }
}
