/*
 * Holds one find post for the detail view: publisher, text, pictures, optional video with its
 * first frame, and the like count and state, as unchecked Serializable properties. Its ids are pid
 * and userId and the publisher name is userName, whereas the list entities use user_id and name.
 */
package com.briratia.function.entity;

import java.io.Serializable;

/**
 * 发现详情实体
 */
public class FindDetailEntity implements Serializable {

    /*发现id*/
    private int pid;
    /*发布人id*/
    private int userId;
    /*发布人名称*/
    private String userName;
    /*发布人头像*/
    private String head_portrait;
    /*发布人角色 2:个人 3:机构*/
    private String role;
    /*内容*/
    private String content;
    /*图片*/
    private String picture;
    /*视频*/
    private String video;
    /*视频第一帧*/
    private String firstFrame;
    /*点赞数*/
    private int thumbNo;
    /*点赞状态 1:已点赞 2:未点赞*/
    private String tab;

    /**
     * pid is the post's id, distinct from userId, the publisher's id.
     */
    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Publisher name, called userName here but name in the list entities.
     */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public String getRole() {
        return role;
    }

    /**
     * Role is a string code, "2" or "3", so compare it with equals.
     */
    public void setRole(String role) {
        this.role = role;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }

    /**
     * Stays 0 if never set; nothing keeps it in step with tab.
     */
    public int getThumbNo() {
        return thumbNo;
    }

    public void setThumbNo(int thumbNo) {
        this.thumbNo = thumbNo;
    }

    /**
     * Like state as a string code, "1" liked and "2" not, so compare it with equals.
     */
    public String getTab() {
        return tab;
    }

    /**
     * Stores the value as given, with no check that it is "1" or "2".
     */
    public void setTab(String tab) {
        this.tab = tab;
    }
}
