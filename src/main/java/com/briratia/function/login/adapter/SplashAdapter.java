/*
 * Binds each drawable resource id in the data list to one page of the guide pager and offers a
 * single tap callback. Only the page at position 1 shows its text view. Taps on that view go to
 * the registered listener, which SplashActivity uses to cache guide info and leave.
 */
package com.briratia.function.login.adapter;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.xz.xadapter.XRvPureDataAdapter;
import com.xz.xadapter.xutil.XRvViewHolder;

/**
 * @描述 引导界面适配器
 **/

public class SplashAdapter extends XRvPureDataAdapter<Integer> {
    private OnSplashAdapterClickListener mOnSplashAdapterClickListener;

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.item_splash;
    }

    @Override
    public void onBindViewHolder(XRvViewHolder holder, final int position) {
        SimpleDraweeView sdv = holder.getView(R.id.is_sdv);
        TextView tv = holder.getView(R.id.is_tv);

        // Data items are drawable resource ids, so they load through setImageResource.
        sdv.setImageResource(mDatas.get(position));

        // Visibility is set in both branches because a recycled holder may still carry the last
        // page's state.
        if (position == 1) {
            tv.setVisibility(View.VISIBLE);
        }else {
            tv.setVisibility(View.GONE);
        }

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored while no listener is set.
                if (mOnSplashAdapterClickListener != null) {
                    mOnSplashAdapterClickListener.onTvClick();
                }
            }
        });
    }

    /**
     * 数据点击事件
     */
    public interface OnSplashAdapterClickListener {
        void onTvClick();
    }

    public void setOnSplashAdapterClickListener(OnSplashAdapterClickListener mOnSplashAdapterClickListener) {
        this.mOnSplashAdapterClickListener = mOnSplashAdapterClickListener;
    }
}
