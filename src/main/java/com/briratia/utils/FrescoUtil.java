package com.briratia.utils;

import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Fresco 图片显示
 */
public class FrescoUtil {

    private FrescoUtil() {
    }

    /**
     * 显示 assets 中的 png 图片
     *
     * @param name 不带后缀的文件名, 如 ico_personal 对应 assets/ico_personal.png
     */
    public static void showAssetsToPng(SimpleDraweeView view, String name) {
        view.setImageURI(Uri.parse("asset:///" + name + ".png"));
    }
}
