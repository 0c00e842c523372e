/*
 * Shows one image full screen from the URL passed in the IMAGE_URL extra and closes when tapped.
 */
package com.briratia.function.main.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.app.base.XBaseActivity;

/**
 * 全屏查看图片, 点击关闭
 */
public class CompletePictureActivity extends XBaseActivity {

    /**
     * Intent extra key; callers put a single image URL or a comma-separated list under it.
     */
    public static final String IMAGE_URL = "IMAGE_URL";

    private SimpleDraweeView mImageView;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_complete_picture;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setHeadVisibility(View.GONE);
        mImageView = findViewById(R.id.acp_image);
    }

    @Override
    protected void onSetListener() {
        mImageView.setOnClickListener(v -> finish());
    }

    @Override
    protected void onInitData() {
        String url = getIntent().getStringExtra(IMAGE_URL);
        // A missing or empty extra leaves the view blank, but the activity still opens.
        if (!TextUtils.isEmpty(url)) {
            // 多张图片以逗号分隔时显示第一张
            mImageView.setImageURI(url.split(",")[0]);
        }
    }

    @Override
    protected void onCloseActivity() {

    }
}
