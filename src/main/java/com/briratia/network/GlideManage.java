/*
 * Wraps Glide in static helpers that load a URL or a drawable resource into an ImageView. Each
 * call starts from Glide.with(context). The helpers differ in crop, placeholder and cache choices.
 * Base-color and square images keep the transformed result on disk, rectangles use Glide's default
 * disk strategy, and icons skip the disk cache.
 */
package com.briratia.network;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briratia.R;

import java.util.List;

public class GlideManage {
    public static void loadBaseColorImage(@NonNull Context context, String url, ImageView image) {
        Glide.with(context).load(url)
                .centerCrop()
                .skipMemoryCache(true) //不使用内存缓存
                .diskCacheStrategy(DiskCacheStrategy.RESULT)//磁盘缓存转换后的图片
                .error(R.color.basecolor)
                .placeholder(R.color.basecolor)
                .into(image);
    }

    public static void loadSquareImage(@NonNull Context context, String url, ImageView image) {
        Glide.with(context).load(url)
                .centerCrop()
                .skipMemoryCache(false)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)//磁盘缓存转换后的图片
                .error(R.drawable.ico_load_1)
                .placeholder(R.drawable.ico_load_1)
                .into(image);
    }

    public static void loadRectangleImage(@NonNull Context context, String url, ImageView image) {
        Glide.with(context).load(url)
                .centerCrop()
                .skipMemoryCache(false)
                .error(R.drawable.ico_load_2)
                .placeholder(R.drawable.ico_load_2)
                .into(image);
    }

    public static void initIconImage(@NonNull Context context, @DrawableRes int res, ImageView image) {
        Glide.with(context).load(res)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .into(image);
    }


    /**
     * 初始化图标
     */
    public static void initIconImageList(@NonNull Context context, @DrawableRes List<Integer> resources, List<ImageView> imageViews) {
        // Both lists must be non-null and of equal length. Resource i is loaded into view i, and
        // empty lists load nothing.
        if (resources == null || imageViews == null) {
            throw new IllegalArgumentException("resources or imageViews is no");
        }

        if (resources.size() != imageViews.size()) {
            throw new IllegalArgumentException("resources and imageViews size Not equal to");
        }

        for (int i = 0; i < resources.size(); i++) {
            Glide.with(context).load(resources.get(i))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(imageViews.get(i));
        }
    }
}
