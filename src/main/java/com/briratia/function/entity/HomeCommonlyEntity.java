/*
 * Extends CourseDetailEntity with three string fields, so a list row can be passed anywhere a
 * course detail is expected, as HomeFragment does when opening a course.
 */
package com.briratia.function.entity;

/**
 * 主页课程列表实体,在课程详情字段上多了距离、登录时间和授课状态
 */
public class HomeCommonlyEntity extends CourseDetailEntity {

    /*距离(米)*/
    private String distance;
    /*最后登录时间*/
    private String lastlog;
    /*授课状态*/
    private String teach_status;

    /**
     * Distance arrives as text; SearchAdapter appends it with a metre unit only when it is
     * non-empty.
     */
    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLastlog() {
        return lastlog;
    }

    public void setLastlog(String lastlog) {
        this.lastlog = lastlog;
    }

    public String getTeach_status() {
        return teach_status;
    }

    public void setTeach_status(String teach_status) {
        this.teach_status = teach_status;
    }
}
