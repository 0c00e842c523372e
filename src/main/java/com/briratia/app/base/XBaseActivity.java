/*
 * Gives every screen a shared title bar frame and a fixed lifecycle. onCreate registers the
 * activity with XAppActivityManager, inflates the frame, puts the subclass layout inside it, and
 * then calls the subclass hooks for views, listeners and data in that order. onDestroy runs the
 * subclass cleanup first. It then cancels requests on this page's own RestHttp and unregisters the
 * activity before handing off to the superclass. The request tag combines the class name with the
 * instance's identity hash.
 */
package com.briratia.app.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratia.R;
import com.briratia.app.XAppActivityManager;
import com.briratia.network.RestHttp;

/**
 * Activity 基类
 * 1.标题栏: 返回按钮, 标题, 右侧按钮(默认隐藏)
 * 2.onSetContentView 的布局放在标题栏下方
 * 3.onCreate 依次调用 onSetContentView, onInitView, onSetListener, onInitData
 * 4.onDestroy 调用 onCloseActivity, 并取消本页面的网络请求
 */
public abstract class XBaseActivity extends AppCompatActivity {

    /*本页面网络请求的标识, 关闭页面时按此取消*/
    protected final String HTTP_TAG = getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(this));
    /**
     * Built during field initialization, before onCreate; HTTP_TAG is declared above it, so it is
     * already set when this runs.
     */
    protected RestHttp mRestHttp = new RestHttp(HTTP_TAG);
    protected Context mContext;

    private View mTitleLayout;
    private TextView mTitleTv;
    protected ImageView mBtnRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        XAppActivityManager.getInstance().addActivity(this);
        // The subclass layout never replaces this frame; it is inflated into xba_content below it.
        setContentView(R.layout.x_base_activity);
        mTitleLayout = findViewById(R.id.xba_title_layout);
        mTitleTv = findViewById(R.id.xba_title);
        mBtnRight = findViewById(R.id.xba_btn_right);
        // The title bar arrow goes through onBackPressed, so a subclass that overrides back
        // handling gets the same behaviour for the arrow.
        findViewById(R.id.xba_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //子布局
        int layoutId = onSetContentView(savedInstanceState);
        if (layoutId != 0) {
            ViewGroup content = findViewById(R.id.xba_content);
            // With attachToRoot true the inflated views join the content container at once, so
            // onInitView can look them up with findViewById.
            LayoutInflater.from(this).inflate(layoutId, content, true);
        }
        // The hooks run only after the body is inflated, and in this order, so onInitData can
        // assume views and listeners are ready.
        onInitView(savedInstanceState);
        onSetListener();
        onInitData();
    }

    @Override
    protected void onDestroy() {
        // Subclass cleanup runs first, while the RestHttp and the views are still intact.
        onCloseActivity();
        // Cancels this page's outstanding requests and then drops the callback, both before the
        // superclass teardown.
        mRestHttp.cancelHttp();
        mRestHttp.removeCallback();
        XAppActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 设置标题
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // mTitleTv is null until onCreate looks it up, so an earlier call only updates the
        // framework title.
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * 标题栏显示或隐藏
     *
     * @param visibility View.VISIBLE / View.GONE
     */
    public void setHeadVisibility(int visibility) {
        // Needs onCreate to have run, since mTitleLayout is null before that.
        mTitleLayout.setVisibility(visibility);
    }

    /**
     * 标题栏背景色
     */
    public void setTitleBackgroundColor(@ColorRes int color) {
        // Takes a color resource id, not a color value; ContextCompat resolves it against this
        // activity.
        mTitleLayout.setBackgroundColor(ContextCompat.getColor(this, color));
    }

    /**
     * 显示右侧按钮, 点击事件由子类设置到 mBtnRight
     */
    public void setBtnRight(@DrawableRes int drawable) {
        // The button stays hidden until this is called, and a click listener has to be set on
        // mBtnRight separately.
        mBtnRight.setImageResource(drawable);
        mBtnRight.setVisibility(View.VISIBLE);
    }

    /**
     * 页面布局, 返回0时只有标题栏
     */
    @LayoutRes
    protected abstract int onSetContentView(Bundle savedInstanceState);

    /**
     * 初始化控件
     */
    protected abstract void onInitView(Bundle savedInstanceState);

    /**
     * 设置监听
     */
    protected abstract void onSetListener();

    /**
     * 加载数据
     */
    protected abstract void onInitData();

    /**
     * 页面销毁时释放资源
     */
    protected abstract void onCloseActivity();
}
