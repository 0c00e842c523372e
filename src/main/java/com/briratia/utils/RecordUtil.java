/*
 * Offers two separate video helpers. The instance method opens the system camera to record a clip
 * for the owning Activity. The static method grabs a frame near the start of a video file and
 * writes it as a JPEG in the app cache directory. The recorded clip comes back only through the
 * Activity's onActivityResult, under RECORD_VIDEO_REQUEST_CODE.
 */
package com.briratia.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.provider.MediaStore;

import com.briratia.app.App;
import com.briratia.app.AppPathManager;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 录制视频与视频首帧
 */
public class RecordUtil {
    /**
     * 录像的 requestCode, 与发布页选择视频的 requestCode 相同, 结果走同一处理
     */
    public static final int RECORD_VIDEO_REQUEST_CODE = 8005;
    /*录像最长5分钟, 与发布页的时长限制一致*/
    private static final int MAX_DURATION_SECONDS = 5 * 60;

    /**
     * Used both to find a camera app for the intent and to receive the recording result.
     */
    private final Activity mActivity;

    public RecordUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * 打开系统相机录像, 结果回到 Activity 的 onActivityResult
     */
    public void startRecordVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // EXTRA_DURATION_LIMIT is in seconds, so this asks for at most 300.
        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_DURATION_SECONDS);
        // With no app able to handle the capture intent, startActivityForResult would throw
        // ActivityNotFoundException, so a toast is shown and nothing starts.
        if (intent.resolveActivity(mActivity.getPackageManager()) == null) {
            ToastUtil.showToast("没有可用的相机");
            return;
        }
        mActivity.startActivityForResult(intent, RECORD_VIDEO_REQUEST_CODE);
    }

    /**
     * 取视频第一帧保存为jpg
     *
     * @param path 视频路径
     * @return 图片路径, 失败时为""
     */
    public static String getVideoFileFristImage(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Time 0 with OPTION_CLOSEST_SYNC takes the sync frame nearest the start; the result
            // is null when no frame can be decoded, and "" is returned.
            Bitmap bitmap = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (bitmap == null) {
                return "";
            }
            // Named from AppPathManager.getImageNameNoSuffix plus .jpg, inside the cache
            // directory.
            File file = new File(App.sAppContext.getCacheDir(), AppPathManager.getImageNameNoSuffix() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                // JPEG quality 90 on a 0 to 100 scale.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                // The stream is closed and the bitmap recycled even if compress throws; that
                // exception then reaches the outer catch and "" is returned.
                out.close();
                bitmap.recycle();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            try {
                // release runs on every path, including the early "" return; a failure here is
                // only logged, so it cannot replace the returned path.
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
