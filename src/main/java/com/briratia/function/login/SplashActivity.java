/*
 * Chooses at launch between a two-page guide and a plain fading splash, then opens MainActivity.
 * onSetContentView reads the cached guide info and sets isShowGuide, and every later hook branches
 * on it to pick views, listeners and data. In guide mode a horizontal pager fades in, and the main
 * screen opens only when the last page's text is tapped. That tap also caches guide info, so later
 * launches skip the guide. Otherwise a 2-second fade ends by opening the main screen, and
 * onCloseActivity cancels it.
 */
package com.briratia.function.login;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.GuideInfoEntity;
import com.briratia.function.login.adapter.SplashAdapter;
import com.briratia.function.main.MainActivity;
import com.briratia.utils.CacheTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 开机启动页
 * 1.进入欢迎页跟引导页判定
 * 2.播放两秒动画
 * 3.进入首页
 */
public class SplashActivity extends XBaseActivity {
    private RecyclerView mRecyclerView;
    private ObjectAnimator mObjectAnim;
    private boolean isShowGuide = false;//是否显示引导页面
    private SplashAdapter mAdapter;
    private SimpleDraweeView mSimpleDraweeView;
    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        //已有任务被带到前台时，关闭这个activity
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) == Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) {
            // finish() only marks the activity to close, so the method goes on and still returns a
            // layout.
            finish();
        }
        // The guide shows when nothing is cached or the cached versionCode is below 9; the tap
        // handler caches 9, so a cached 8 shows the guide and a cached 9 skips it.
        GuideInfoEntity guideInfo = CacheTask.getInstance().getGuideInfo();//获取版本跟缓存数据
        if (guideInfo == null) {
            isShowGuide = true;
        } else if (9 > guideInfo.getVersionCode()) {
            isShowGuide = true;
        } else {
            isShowGuide = false;
        }
        if (isShowGuide) {
            return R.layout.activity_splash_guide;
        } else {
            return R.layout.activity_splash_start;
        }
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // The header is hidden in both modes.
        setHeadVisibility(View.GONE);
        if (isShowGuide) {//需要显示引导页
            mRecyclerView = findViewById(R.id.as_rv);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mRecyclerView.setNestedScrollingEnabled(false);
            // The snap helper makes flings stop on whole pages, so the horizontal list behaves
            // like a pager.
            new PagerSnapHelper().attachToRecyclerView(mRecyclerView);
            mAdapter = new SplashAdapter();
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mSimpleDraweeView = findViewById(R.id.ass_sdv);
        }
    }

    @Override
    protected void onSetListener() {
        // mAdapter exists only in guide mode, so the listener is attached only then.
        if (isShowGuide) {
            mAdapter.setOnSplashAdapterClickListener(new SplashAdapter.OnSplashAdapterClickListener() {
                @Override
                public void onTvClick() {
                    //缓存数据
                    CacheTask.getInstance().cacheGuideInfo(new GuideInfoEntity(9, "1.0.9", 1));
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }
            });
        }
    }

    @Override
    protected void onInitData() {
        if (isShowGuide) {//需要显示引导页
            List<Integer> mDatas = new ArrayList<>();
            mDatas.add(R.drawable.page_1);
            mDatas.add(R.drawable.page_2);
            // Two pages; the adapter shows the text only at position 1, which is the last page.
            mAdapter.setDatas(mDatas, true);
            // The guide fades in over 2000 ms with no end listener, so leaving waits for the tap.
            mObjectAnim = ObjectAnimator.ofFloat(mRecyclerView, "alpha", 0f, 1f);
            mObjectAnim.setDuration(2000);
            mObjectAnim.start();
        } else {
            // The first guide image is reused as the splash picture.
            mSimpleDraweeView.setImageResource(R.drawable.page_1);
            mObjectAnim = ObjectAnimator.ofFloat(mSimpleDraweeView, "alpha", 0f, 1f);
            mObjectAnim.setDuration(2000);
            mObjectAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The main screen opens only when the fade ends, which gives the 2-second
                    // splash.
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }
            });
            mObjectAnim.start();
        }
    }

    @Override
    protected void onCloseActivity() {
        if (mObjectAnim != null) {
            // Cancelling also ends the fade, so its listener goes first and no main screen opens.
            mObjectAnim.removeAllListeners();
            mObjectAnim.cancel();
        }
    }


}
