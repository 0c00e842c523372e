/*
 * Wraps one row of a course detail list: an integer tag picks which view delegate draws the row,
 * and the delegate reads the course detail or the image string carried alongside it. Each delegate
 * in the item package compares getCourseTypeTag with exactly one of the seven constants.
 */
package com.briratia.function.home.adapter.coursetype.entity;

import com.briratia.function.entity.CourseDetailEntity;

public class CourseTypeEntity {
    /**
     * The tag values must stay distinct, because delegates match by plain equality and two equal
     * values would make two delegates claim the same row.
     */
    public static final int COURSE_TYPE_TITLE=1001;
    public static final int COURSE_TYPE_INTRODUCE=1002;
    public static final int COURSE_TYPE_BRIEF=1003;
    public static final int COURSE_TYPE_COURSE=1004;
    public static final int COURSE_TYPE_RELEVANT_TITLE=1005;
    public static final int COURSE_TYPE_RELEVANT_IMAGE=1006;
    public static final int COURSE_TYPE_RELEVANT_VIDEO=1007;
    private CourseDetailEntity courseDetailEntity;
    public CourseDetailEntity getCourseDetailEntity() {
        return courseDetailEntity;
    }
    public void setCourseDetailEntity(CourseDetailEntity courseDetailEntity) {
        this.courseDetailEntity = courseDetailEntity;
    }
    /**
     * Read by CourseRelevantImageType as the image address; it stays null until the setter is
     * called, since the constructor does not set it.
     */
    private String relevantImageStr;
    public String getRelevantImageStr() {
        return relevantImageStr;
    }
    public void setRelevantImageStr(String relevantImageStr) {
        this.relevantImageStr = relevantImageStr;
    }
    private int courseTypeTag;
    public CourseTypeEntity(int courseTypeTag,CourseDetailEntity courseDetailEntity) {
        this.courseTypeTag=courseTypeTag;
        this.courseDetailEntity=courseDetailEntity;
    }

    public int getCourseTypeTag() {
        return courseTypeTag;
    }

    public void setCourseTypeTag(int courseTypeTag) {
        this.courseTypeTag = courseTypeTag;
    }
}
