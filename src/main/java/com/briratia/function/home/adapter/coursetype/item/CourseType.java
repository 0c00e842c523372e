/*
 * Draws a course listing row for entities tagged COURSE_TYPE_COURSE: a cover image, a fee and five
 * labelled text fields from the course detail, placed in item_teacher_type_course. The cover image
 * is loaded through GlideManage with the context passed at construction.
 */
package com.briratia.function.home.adapter.coursetype.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratia.R;
import com.briratia.function.entity.CourseDetailEntity;
import com.briratia.function.home.adapter.coursetype.entity.CourseTypeEntity;
import com.briratia.network.GlideManage;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

public class CourseType implements XRvItemViewDelegate<CourseTypeEntity> {
    /**
     * Context passed to GlideManage for the cover image; unlike the other delegates' context
     * fields, it is package-private rather than private.
     */
    Context mContext;

    public CourseType(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean isForViewType(CourseTypeEntity courseTypeEntity, int i) {
        return courseTypeEntity.getCourseTypeTag() == CourseTypeEntity.COURSE_TYPE_COURSE;
    }

    @Override
    public void convert(XRvViewHolder xRvViewHolder, CourseTypeEntity courseTypeEntity, int i) {
        ImageView imageView = xRvViewHolder.getView(R.id.ittc_image);
        TextView money = xRvViewHolder.getView(R.id.ittc_money);
        TextView t1 = xRvViewHolder.getView(R.id.ittc_t1);
        TextView t2 = xRvViewHolder.getView(R.id.ittc_t2);
        TextView t3 = xRvViewHolder.getView(R.id.ittc_t3);
        TextView t4 = xRvViewHolder.getView(R.id.ittc_t4);
        TextView t5 = xRvViewHolder.getView(R.id.ittc_t5);

        CourseDetailEntity courseDetailEntity = courseTypeEntity.getCourseDetailEntity();
        // A null course detail leaves every view in the row untouched.
        if (courseDetailEntity != null) {
            // Video courses show their first frame, others the first of their comma-separated pictures
            if (!TextUtils.isEmpty(courseDetailEntity.getVideo())) {
                // TextUtils.isEmpty counts both null and zero-length values as empty, so a blank
                // video value falls through to the picture check.
                GlideManage.loadBaseColorImage(mContext, courseDetailEntity.getFirstFrame(), imageView);
            } else if (!TextUtils.isEmpty(courseDetailEntity.getPicture())) {
                // split always returns at least one element, so index 0 exists. For example,
                // "a.jpg,b.jpg" gives "a.jpg", and a value with no comma is used whole.
                GlideManage.loadBaseColorImage(mContext, courseDetailEntity.getPicture().split(",")[0], imageView);
            }
            // When both video and picture are empty, no image is loaded and the view keeps its
            // previous contents, but the text fields below are still filled. The fee gets the
            // currency sign in front, so a fee of 120 shows as ￥120.
            money.setText("￥" + courseDetailEntity.getClassFee());
            t1.setText("课程：" + courseDetailEntity.getCourseName());
            t2.setText("班级：" + courseDetailEntity.getClasses());
            t3.setText("适学年龄：" + courseDetailEntity.getRightAge());
            t4.setText("上课时间：" + courseDetailEntity.getTeachingDate());
            t5.setText("分类：" + courseDetailEntity.getCategory());
        }
    }


    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_teacher_type_course;
    }
}
