/*
 * Reads two facts about a video at a path: its size rounded up to whole megabytes, and its
 * duration in milliseconds from MediaMetadataRetriever. Each returns 0 when the value is not
 * available.
 */
package com.briratia.utils.video;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import java.io.File;

/**
 * 视频文件信息
 */
public class VideoManager {

    private VideoManager() {
    }

    /**
     * 视频文件大小(MB), 向上取整, 如 50.2MB 返回 51; 文件不存在时为0
     */
    public static Integer getVideoSize(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return 0;
        }
        long mb = 1024L * 1024L;
        // Adding mb - 1 before integer division rounds up: 52,638,515 bytes gives 53,687,090 /
        // 1,048,576 = 51; exactly 1,048,576 bytes gives 1; an empty file gives 0.
        return (int) ((file.length() + mb - 1) / mb);
    }

    /**
     * 视频时长(毫秒), 读取失败时为0
     */
    public static long getVideoWhenLong(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration is a decimal string; a missing or empty value gives 0, and a bad data
            // source or non-numeric text throws and is caught below.
            return TextUtils.isEmpty(duration) ? 0 : Long.parseLong(duration);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                // release runs on every path; a failure here is only logged, so it cannot replace
                // the result.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
