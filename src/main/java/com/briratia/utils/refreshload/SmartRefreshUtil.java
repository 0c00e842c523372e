/*
 * Turns one request result code into the calls that end a SmartRefreshLayout's refresh and
 * load-more states. Refresh is always ended first. The code then decides whether more pages may be
 * loaded, so it must be passed the outcome of the page just fetched.
 */
package com.briratia.utils.refreshload;

import android.support.v7.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 下拉刷新 上拉加载 帮助类: 按请求结果结束刷新与加载
 */
public class SmartRefreshUtil {
    /*本页没有数据: 结束刷新与加载, 不再加载更多*/
    public static final int STATUS_NO_DATA = 121;
    /*请求失败: 结束刷新与加载*/
    public static final int STATUS_FAILURE = 122;
    /*本页有数据: 结束刷新与加载, 可以继续加载*/
    public static final int STATUS_HAS_DATA = 123;

    private final SmartRefreshLayout mRefreshLayout;

    public SmartRefreshUtil(SmartRefreshLayout refreshLayout) {
        mRefreshLayout = refreshLayout;
    }

    /**
     * @param refreshLayout 刷新布局
     * @param recyclerView  布局中的列表; 加载更多由刷新布局自己监听列表滚动, 此处不需要另外处理
     */
    public SmartRefreshUtil(SmartRefreshLayout refreshLayout, RecyclerView recyclerView) {
        // The list is not kept; only the layout is used.
        this(refreshLayout);
    }

    /**
     * 结束刷新与加载
     *
     * @param status 121 本页没有数据, 122 请求失败, 123 本页有数据
     */
    public void stopRefrshLoad(int status) {
        // With a null layout, every call does nothing.
        if (mRefreshLayout == null) {
            return;
        }
        mRefreshLayout.finishRefresh();
        switch (status) {
            case STATUS_NO_DATA:
                mRefreshLayout.finishLoadMoreWithNoMoreData();
                break;
            case STATUS_HAS_DATA:
                mRefreshLayout.finishLoadMore();
                // Clears a no-more-data state left by an earlier STATUS_NO_DATA, so a refresh that
                // finds data again turns load-more back on.
                mRefreshLayout.setNoMoreData(false);
                break;
            case STATUS_FAILURE:
            // Failures and any unknown code only end loading and leave the no-more-data flag as it
            // was.
            default:
                mRefreshLayout.finishLoadMore();
                break;
        }
    }
}
