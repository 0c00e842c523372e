/*
 * Immutable event naming a user id and that user's new teaching status text, fixed at construction
 * with getters only.
 */
package com.briratia.function.entity.eventbus;

/**
 * 授课状态改变
 */
public class RefreshTeacherStatusBus {

    /*用户id*/
    private int userId;
    /*授课状态*/
    private String teachStatus;

    public RefreshTeacherStatusBus(int userId, String teachStatus) {
        this.userId = userId;
        this.teachStatus = teachStatus;
    }

    public int getUserId() {
        return userId;
    }

    public String getTeachStatus() {
        return teachStatus;
    }
}
