/*
 * Stand-in for SmartRefreshLayout's RefreshLayout interface (not served by any registry): the
 * layout as its listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /**
     * true: every page is loaded, so load-more no longer fires.
     */
    RefreshLayout setNoMoreData(boolean noMoreData);

    /**
     * The older name of setNoMoreData.
     */
    RefreshLayout setLoadmoreFinished(boolean finished);
}
