/*
 * Plain data holder for the user header on a user's page: id, name, avatar, city, role, job,
 * teaching years, follower count and follow state. Each field has a getter and setter and no other
 * logic.
 */
package com.briratia.function.my.adapter.usertype.entity;

/**
 * 功能:用户页面用户信息对象
 */
public class UserDetailUserEntity {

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
    /*职业*/
    private String occupation;
    /*教龄*/
    private String seniority;
    /*被关注数*/
    private int collections;
    /*关注状态 1:已关注 2:未关注*/
    private String isFollow;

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
     * Role is a string code, so compare it as text with TextUtils.equals, as MyFragment does for
     * the logged-in role.
     */
    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getOccupation() {
        return occupation;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public String getSeniority() {
        return seniority;
    }

    public void setSeniority(String seniority) {
        this.seniority = seniority;
    }

    public int getCollections() {
        return collections;
    }

    public void setCollections(int collections) {
        this.collections = collections;
    }

    /**
     * Follow state is also text, "1" or "2". It is kept apart from collections, so setting one
     * leaves the other unchanged.
     */
    public String getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }
}
