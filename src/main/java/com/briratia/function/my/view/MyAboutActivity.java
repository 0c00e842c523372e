/*
 * Shows a static about page by setting the title and title bar color, then loading a bundled
 * drawable into the background image with Glide. Disk and memory caching are both skipped, so the
 * image is decoded again on each visit. The remaining lifecycle hooks do nothing.
 */
package com.briratia.function.my.view;

import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.briratia.R;
import com.briratia.app.base.XBaseActivity;

/**
 * 关于我们
 */
public class MyAboutActivity extends XBaseActivity {
    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_my_about;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("关于我们");
        setTitleBackgroundColor(R.color.guide_color);
        ImageView bgView = findViewById(R.id.ama_bg);
        Glide.with(this).load(R.drawable.my_about).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(bgView);
    }

    @Override
    protected void onCloseActivity() {

    }

    @Override
    protected void onSetListener() {

    }

    @Override
    protected void onInitData() {

    }
}
