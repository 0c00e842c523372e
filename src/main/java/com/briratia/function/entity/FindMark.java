/*
 * Serializable data holder for one market listing: the item's own fields, its publisher's name,
 * avatar and last login, media references and the current user's collect state. Every field is
 * private with a plain getter and setter and no checks, so null strings and any int values pass
 * through unchanged. Type and collect state are held as string codes rather than enums or
 * booleans, so callers compare them as text.
 */
package com.briratia.function.entity;

import java.io.Serializable;

/**
 * 集市商品实体
 */
public class FindMark implements Serializable {

    /*商品id*/
    private int gid;
    /*发布人id*/
    private int user_id;
    /*发布人名称*/
    private String userName;
    /*发布人头像*/
    private String head_portrait;
    /*最后登录时间*/
    private String lastLog;
    /*城市*/
    private String city;
    /*类型 1:商品 2:二手*/
    private String mark;
    /*分类*/
    private String classes;
    /*商品名称*/
    private String name;
    /*价格*/
    private String price;
    /*描述*/
    private String description;
    /*淘宝口令*/
    private String tb_site;
    /*地址*/
    private String address;
    /*电话*/
    private String phone;
    /*交易方式*/
    private String getway;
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

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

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

    public String getLastLog() {
        return lastLog;
    }

    public void setLastLog(String lastLog) {
        this.lastLog = lastLog;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Held as a String, so a caller checking the listing type must compare text rather than an int
     * code.
     */
    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getClasses() {
        return classes;
    }

    public void setClasses(String classes) {
        this.classes = classes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Price is kept as text, so it is shown as received and any arithmetic needs parsing by the
     * caller.
     */
    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTb_site() {
        return tb_site;
    }

    public void setTb_site(String tb_site) {
        this.tb_site = tb_site;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getGetway() {
        return getway;
    }

    public void setGetway(String getway) {
        this.getway = getway;
    }

    /**
     * Comma-joined list kept as one string; splitting is left to callers, e.g. "a.jpg,b.jpg" split
     * on "," gives two paths.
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

    public String getFirstFrame() {
        return firstFrame;
    }

    public void setFirstFrame(String firstFrame) {
        this.firstFrame = firstFrame;
    }

    /**
     * Count is a plain int; nothing here keeps it in step with tab, so a caller that flips tab
     * must adjust this count too.
     */
    public int getCollects() {
        return collects;
    }

    public void setCollects(int collects) {
        this.collects = collects;
    }

    /**
     * Compared as text: only "1" means collected, and null or any other value is not "1". The gid
     * and this code form the same pair that RefreshCollecionToMarkBus carries.
     */
    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
