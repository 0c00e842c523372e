/*
 * Immutable pairing of a preview path, a media kind and the file to upload: all three are set once
 * by the constructor and only getters follow.
 */
package com.briratia.function.entity;

import java.io.File;

/**
 * 发布时选择的图片或视频
 */
public class MediaModel {

    /**
     * Only two kinds exist; the add-button placeholders are marked by their preview path, not by a
     * separate enum value.
     */
    public enum MediaType {
        IMAGE, VIDEO
    }

    /*显示的图片路径,视频为第一帧图片;添加按钮为 AddImage / AddVideo*/
    private String displayPicturePath;
    private MediaType type;
    /*上传的文件*/
    private File mediaFile;

    public MediaModel(String displayPicturePath, MediaType type, File mediaFile) {
        this.displayPicturePath = displayPicturePath;
        this.type = type;
        this.mediaFile = mediaFile;
    }

    public String getDisplayPicturePath() {
        return displayPicturePath;
    }

    public MediaType getType() {
        return type;
    }

    /**
     * May be any File the caller passed, including null; nothing here checks it.
     */
    public File getMediaFile() {
        return mediaFile;
    }
}
