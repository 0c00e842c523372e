/*
 * Inflates an empty-state panel into a parent container on first use and swaps it with a content
 * view. Each show method hides the content view and reveals the panel, and doHideLayout reverses
 * that. The setters return this so calls can be chained, and they must run before the first show
 * call because init reads the parent and texts only once. A single click handler on the panel's
 * clickable area fires both listeners, the plain one first.
 */
package com.briratia.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briratia.R;

public class AppStatusLayout {

    private Context mContext;
    private View mAllView;
    private ViewGroup mParentView;
    private View mHideView;
    private View mStatusView;
    private TextView mBigTv;
    private TextView mMinTv;
    private String mBigStr;
    private String mMinStr;
    private LinearLayout no_click_ll;
    private OnClickListener mOnClickListener;
    private OnCodeClickListener mOnCodeClickListener;

    /**
     * The context is required because init inflates the panel through it.
     */
    public AppStatusLayout(Context ctx) {
        if (ctx == null) {
            throw new IllegalArgumentException("AppStatusLayout context is null!");
        }

        mContext = ctx;

    }

    public AppStatusLayout setParentView(@NonNull ViewGroup parentView) {
        if (parentView == null) {
            throw new IllegalArgumentException("AppStatusLayout parentView is null!");
        }
        mParentView = parentView;

        return this;
    }

    public AppStatusLayout setHideView(@NonNull View hideView) {
        if (hideView == null) {
            throw new IllegalArgumentException("AppStatusLayout hideView is null!");
        }

        mHideView = hideView;

        return this;
    }

    /**
     * Shown only if set before the first show call, since init applies it once; afterwards use
     * doShowLayout(String, String) to change the text.
     */
    public AppStatusLayout setBigStr(String str) {
        mBigStr = str;
        return this;
    }

    public AppStatusLayout setMinStr(String str) {
        mMinStr = str;
        return this;
    }

    public AppStatusLayout setOnClick(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return this;
    }

    public AppStatusLayout setOnCodeClick(OnCodeClickListener onCodeClickListener) {
        mOnCodeClickListener = onCodeClickListener;
        return this;
    }

    /**
     * The body runs only while mAllView is null, so repeated show calls neither inflate the panel
     * twice nor attach a second click handler.
     */
    private AppStatusLayout init() {
        if (mAllView == null) {
            // With attachToRoot true, inflate returns the parent itself, so the lookups below
            // search the whole parent.
            mAllView = LayoutInflater.from(mContext).inflate(R.layout.my_no_data, mParentView, true);
            mStatusView = mAllView.findViewById(R.id.no_data);
            mBigTv = mAllView.findViewById(R.id.no_databig);
            mMinTv = mAllView.findViewById(R.id.no_datamin);
            // The panel starts hidden until a show method makes it visible.
            mStatusView.setVisibility(View.GONE);

            // Null or empty strings leave the layout's default text in place.
            if (!TextUtils.isEmpty(mBigStr)) {
                mBigTv.setText(mBigStr);
            }

            if (!TextUtils.isEmpty(mMinStr)) {
                mMinTv.setText(mMinStr);
            }

            mAllView.findViewById(R.id.no_click_ll).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onClick(v);
                    }
                    if (mOnCodeClickListener != null) {
                        // Reads mBigStr at click time, so it reports the latest value from
                        // doShowLayout(String, String), and null becomes an empty string.
                        mOnCodeClickListener.onClick(v, mBigStr == null ? "" : mBigStr);
                    }

                }
            });
        }
        return this;
    }

    /**
     * Unlike init, this writes the texts even when null or empty, which shows blank text, and it
     * updates mBigStr so the code listener reports the new value.
     */
    public void doShowLayout(String bigStr, String minStr) {
        init();
        mBigStr = bigStr;
        mMinStr = minStr;
        if (mBigTv != null) {
            mBigTv.setText(mBigStr);
        }

        if (mMinTv != null) {
            mMinTv.setText(mMinStr);
        }

        if (mHideView != null) {
            mHideView.setVisibility(View.GONE);
        }

        if (mStatusView != null) {
            mStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows whatever texts the views currently hold.
     */
    public void doShowLayout() {
        init();
        if (mHideView != null) {
            mHideView.setVisibility(View.GONE);
        }

        if (mStatusView != null) {
            mStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 服务器繁忙状态显示
     */
    public void doShowLayoutNoService() {
        // The fixed texts go straight to the views without changing mBigStr, so the code listener
        // still reports the earlier string.
        init();
        if (mBigTv != null) {
            mBigTv.setText("服务器繁忙,请稍后再试");
        }

        if (mMinTv != null) {
            mMinTv.setText("歇一会儿吧");
        }

        if (mHideView != null) {
            mHideView.setVisibility(View.GONE);
        }

        if (mStatusView != null) {
            mStatusView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same as doShowLayoutNoService except for the small text; mBigStr is left unchanged here too.
     */
    public void doShowLayoutClickNoService() {
        init();
        if (mBigTv != null) {
            mBigTv.setText("服务器繁忙,请稍后再试");
        }

        if (mMinTv != null) {
            mMinTv.setText("点击重试");
        }

        if (mHideView != null) {
            mHideView.setVisibility(View.GONE);
        }

        if (mStatusView != null) {
            mStatusView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 网络异常响应显示
     */
    public void doShowLayoutNoData() {
        init();

        if (mBigTv != null) {
            mBigTv.setText("网络无法连接");
        }

        if (mMinTv != null) {
            mMinTv.setText("歇一会儿吧");
        }

        if (mHideView != null) {
            mHideView.setVisibility(View.GONE);
        }

        if (mStatusView != null) {
            mStatusView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Like doShowLayoutNoData with a different small text; mBigStr is not updated.
     */
    public void doShowLayoutClickNoData() {
        init();

        if (mBigTv != null) {
            mBigTv.setText("网络无法连接");
        }

        if (mMinTv != null) {
            mMinTv.setText("点击重试");
        }

        if (mHideView != null) {
            mHideView.setVisibility(View.GONE);
        }

        if (mStatusView != null) {
            mStatusView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does not call init, so before any show call only the content view is made visible.
     */
    public void doHideLayout() {

        if (mHideView != null) {
            mHideView.setVisibility(View.VISIBLE);
        }

        if (mStatusView != null) {
            mStatusView.setVisibility(View.GONE);
        }

    }

    public interface OnClickListener {
        void onClick(View v);
    }

    /**
     * code receives mBigStr as it stands at click time, never null.
     */
    public interface OnCodeClickListener {
        void onClick(View v, String code);
    }

}
