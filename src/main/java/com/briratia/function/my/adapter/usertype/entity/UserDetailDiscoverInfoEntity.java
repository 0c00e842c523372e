/*
 * Plain data holder for one discover post on a user's page: id, text, comma-separated pictures, a
 * video with its first frame, a like count and a like state.
 */
package com.briratia.function.my.adapter.usertype.entity;

/**
 * 功能:用户页面发现对象
 */
public class UserDetailDiscoverInfoEntity {

    /*发现id*/
    private String pid;
    /*内容*/
    private String content;
    /*图片,逗号分隔*/
    private String picture;
    /*视频*/
    private String video;
    /*视频第一帧*/
    private String firstFrame;
    /*点赞数*/
    private int thumbNo;
    /*点赞状态 1:已点赞 2:未点赞*/
    private String tab;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Holds a comma-separated list; CompletePictureActivity shows only the first item of such a
     * list.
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

    public int getThumbNo() {
        return thumbNo;
    }

    public void setThumbNo(int thumbNo) {
        this.thumbNo = thumbNo;
    }

    /**
     * The like state is text, so compare it against "1" or "2" as strings.
     */
    public String getTab() {
        return tab;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }
}
