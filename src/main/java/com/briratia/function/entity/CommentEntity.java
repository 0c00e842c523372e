/*
 * Holds one comment on a find post together with its author's id, name, avatar, city and last
 * login. It has plain getters and setters with no checks, and being Serializable it can travel in
 * an Intent or Bundle.
 */
package com.briratia.function.entity;

import java.io.Serializable;

/**
 * 发现评论实体
 */
public class CommentEntity implements Serializable {

    /*评论人id*/
    private int user_id;
    /*评论人名称*/
    private String name;
    /*评论人头像*/
    private String head_portrait;
    /*评论人城市*/
    private String city;
    /*最后登录时间*/
    private String lastlog;
    /*评论内容*/
    private String content;

    /**
     * The id stays 0 if it was never set, which cannot be told apart from a real id of 0.
     */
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

    /**
     * Stores the avatar value as given; nothing here checks that it is a usable address.
     */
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
     * Kept as an unparsed string; no date format is enforced here.
     */
    public String getLastlog() {
        return lastlog;
    }

    public void setLastlog(String lastlog) {
        this.lastlog = lastlog;
    }

    /**
     * Null if never set, so display code has to allow for that.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
