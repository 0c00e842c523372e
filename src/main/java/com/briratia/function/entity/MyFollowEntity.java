/*
 * Serializable row for one followed account: id, name, avatar, city and role code, each a private
 * field with a plain getter and setter and no checks.
 */
package com.briratia.function.entity;

import java.io.Serializable;

/**
 * 我的关注实体
 */
public class MyFollowEntity implements Serializable {

    /*用户id*/
    private int user_id;
    /*名称*/
    private String name;
    /*头像*/
    private String head_portrait;
    /*城市*/
    private String city;
    /*角色 2:个人 3:机构*/
    private String role;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Role comes back as text, so callers tell person from organization by string comparison,
     * using the same codes as LoginEntity.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
