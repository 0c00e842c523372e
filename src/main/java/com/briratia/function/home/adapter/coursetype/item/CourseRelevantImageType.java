/*
 * Draws a related-image row for entities tagged COURSE_TYPE_RELEVANT_IMAGE by loading
 * getRelevantImageStr into the image view of item_teacher_type_relevant through GlideManage, using
 * the context given at construction.
 */
package com.briratia.function.home.adapter.coursetype.item;

import android.content.Context;
import android.widget.ImageView;

import com.briratia.R;
import com.briratia.function.home.adapter.coursetype.entity.CourseTypeEntity;
import com.briratia.network.GlideManage;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

public class CourseRelevantImageType implements XRvItemViewDelegate<CourseTypeEntity> {

    /**
     * Context handed to GlideManage on every bind; it is held for the delegate's lifetime.
     */
    private Context mContext;
    public CourseRelevantImageType(Context mContext) {
        this.mContext=mContext;
    }

    @Override
    public boolean isForViewType(CourseTypeEntity courseTypeEntity, int i) {
        return courseTypeEntity.getCourseTypeTag() == CourseTypeEntity.COURSE_TYPE_RELEVANT_IMAGE;
    }

    @Override
    public void convert(XRvViewHolder xRvViewHolder, CourseTypeEntity courseTypeEntity, int i) {
        // Unlike the other delegates, this one reads the entity's own image string rather than the
        // course detail, so a null course detail does not stop the load.
        ImageView imageView=xRvViewHolder.getView(R.id.itttr_image);
        GlideManage.loadBaseColorImage(mContext,courseTypeEntity.getRelevantImageStr(),imageView);
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_teacher_type_relevant;
    }

}
