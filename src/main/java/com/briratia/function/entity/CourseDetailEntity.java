/*
 * Carries every field of a course detail, its publisher and its collection state, as plain
 * properties. Being Serializable, it can be passed in an Intent or Bundle, and CourseManagerEntity
 * reuses all of it by subclassing. Values shown to users, such as fee, age and teacher count, are
 * kept as strings; only the two ids and the collection count are ints.
 */
package com.briratia.function.entity;

import java.io.Serializable;

/**
 * 课程详情实体
 */
public class CourseDetailEntity implements Serializable {

    /*课程id*/
    private int id;
    /*发布人id*/
    private int user_id;
    /*发布人名称*/
    private String name;
    /*发布人头像*/
    private String head_portrait;
    /*发布人角色 2:个人 3:机构*/
    private String role;
    /*职业*/
    private String occupation;
    /*教龄*/
    private String seniority;
    /*课程名称*/
    private String courseName;
    /*分类*/
    private String category;
    /*课时费*/
    private String classFee;
    /*班级*/
    private String classes;
    /*适学年龄*/
    private String rightAge;
    /*上课时间*/
    private String teachingDate;
    /*教师人数*/
    private String teachingNumber;
    /*地址*/
    private String teachingAddress;
    /*电话*/
    private String contactNumber;
    /*简介*/
    private String synopsis;
    /*图片,逗号分隔*/
    private String picture;
    /*视频*/
    private String video;
    /*视频第一帧*/
    private String firstFrame;
    /*收藏数*/
    private int collects;
    /*收藏状态 1:已收藏 2:未收藏*/
    private String tab;

    /**
     * The course id, distinct from user_id, the publisher's id; both stay 0 until set.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    /**
     * Role is a string code, so compare it with equals against "2" or "3", not with ==.
     */
    public String getRole() {
        return role;
    }

    /**
     * Stores the value as given; no check that it is one of the known codes.
     */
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

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * The fee is an unparsed string, so any arithmetic on it needs parsing by the caller.
     */
    public String getClassFee() {
        return classFee;
    }

    public void setClassFee(String classFee) {
        this.classFee = classFee;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    /**
     * Age range kept as free text; nothing here parses or checks it.
     */
    public String getRightAge() {
        return rightAge;
    }

    public void setRightAge(String rightAge) {
        this.rightAge = rightAge;
    }

    public String getTeachingDate() {
        return teachingDate;
    }

    public void setTeachingDate(String teachingDate) {
        this.teachingDate = teachingDate;
    }

    /**
     * Teacher count kept as a string, not a number.
     */
    public String getTeachingNumber() {
        return teachingNumber;
    }

    public void setTeachingNumber(String teachingNumber) {
        this.teachingNumber = teachingNumber;
    }

    public String getTeachingAddress() {
        return teachingAddress;
    }

    public void setTeachingAddress(String teachingAddress) {
        this.teachingAddress = teachingAddress;
    }

    /**
     * The phone number is a string, so leading zeros and symbols survive.
     */
    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    /**
     * Split on commas to get each picture; a value without a comma is a single picture.
     */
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

    /**
     * Kept apart from picture, so the video cover does not show up in the picture list.
     */
    public String getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }

    /**
     * An int count that stays 0 if absent; nothing here links it to tab, so code that toggles
     * collection has to update both.
     */
    public int getCollects() {
        return collects;
    }

    public void setCollects(int collects) {
        this.collects = collects;
    }

    /**
     * Collection state as a string code, "1" collected and "2" not; null or any other value
     * matches neither.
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
