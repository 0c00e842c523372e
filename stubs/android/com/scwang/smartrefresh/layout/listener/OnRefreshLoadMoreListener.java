/*
 * Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener (not served by any registry): told
 * of a pull-to-refresh and of load-more.
 */
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshLoadMoreListener extends OnLoadMoreListener {
    void onRefresh(RefreshLayout refreshLayout);
}
