/*
 * Draws the introduction row for entities tagged COURSE_TYPE_INTRODUCE by writing five text views
 * in item_teacher_type_introduce, each a Chinese label followed by one field of the course detail.
 * The role field decides what fills the second and third lines, while the course name, contact
 * number and address appear in both branches.
 */
package com.briratia.function.home.adapter.coursetype.item;

import android.text.TextUtils;
import android.widget.TextView;

import com.briratia.R;
import com.briratia.function.entity.CourseDetailEntity;
import com.briratia.function.home.adapter.coursetype.entity.CourseTypeEntity;
import com.xz.xadapter.xutil.XRvItemViewDelegate;
import com.xz.xadapter.xutil.XRvViewHolder;

public class CourseIntroduceType implements XRvItemViewDelegate<CourseTypeEntity> {
    @Override
    public boolean isForViewType(CourseTypeEntity courseTypeEntity, int i) {
        return courseTypeEntity.getCourseTypeTag() == CourseTypeEntity.COURSE_TYPE_INTRODUCE;
    }

    @Override
    public void convert(XRvViewHolder xRvViewHolder, CourseTypeEntity courseTypeEntity, int i) {
        TextView t1 = xRvViewHolder.getView(R.id.itti_t1);
        TextView t2 = xRvViewHolder.getView(R.id.itti_t2);
        TextView t3 = xRvViewHolder.getView(R.id.itti_t3);
        TextView t4 = xRvViewHolder.getView(R.id.itti_t4);
        TextView t5 = xRvViewHolder.getView(R.id.itti_t5);
        CourseDetailEntity courseDetailEntity = courseTypeEntity.getCourseDetailEntity();
        if (courseDetailEntity != null) {
            // String concatenation turns a null field into the literal text null after the label.
            t1.setText("课程：" + courseDetailEntity.getCourseName());
            // TextUtils.equals accepts null, so a missing role falls to the else branch. Role "2"
            // shows occupation and seniority, and any other role shows the teacher count and the
            // seniority under a different label.
            if (TextUtils.equals(courseDetailEntity.getRole(), "2")) {
                t2.setText("职业：" + courseDetailEntity.getOccupation());
                t3.setText("教龄：" + courseDetailEntity.getSeniority());
                t4.setText("电话：" + courseDetailEntity.getContactNumber());
                t5.setText("地址：" + courseDetailEntity.getTeachingAddress());
            } else {
                t2.setText("教师人数：" + courseDetailEntity.getTeachingNumber());
                t3.setText("教育年限：" + courseDetailEntity.getSeniority());
                t4.setText("电话：" + courseDetailEntity.getContactNumber());
                t5.setText("地址：" + courseDetailEntity.getTeachingAddress());
            }
        }
    }

    @Override
    public int getItemViewLayoutId() {
        return R.layout.item_teacher_type_introduce;
    }
}
