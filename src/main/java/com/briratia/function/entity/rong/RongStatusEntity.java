/*
 * Serializable pair of a user id and a connection status, both held as Strings and changeable
 * through setters.
 */
package com.briratia.function.entity.rong;

import java.io.Serializable;

/**
 * 融云连接状态,缓存用
 */
public class RongStatusEntity implements Serializable {

    /*用户id*/
    private String userId;
    /*连接状态*/
    private String status;

    /**
     * The empty form leaves both fields null until setters fill them.
     */
    public RongStatusEntity() {
    }

    public RongStatusEntity(String userId, String status) {
        this.userId = userId;
        this.status = status;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
