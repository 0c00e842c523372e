/*
 * Shows the market's goods as a paged vertical list. Pull-to-refresh and load-more set isRefresh
 * and mPageIndex, then call httpData, which replaces or appends the adapter data and ends the
 * loading animation. Tapping a category opens MarketTypeActivity, and tapping an item opens its
 * goods detail. Login changes trigger a reload, and a collection event updates the matching item's
 * tab in place. EventBus is registered in getContentView and unregistered in closeFragment.
 */
package com.briratia.function.find.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briratia.R;
import com.briratia.app.base.XBaseFragment;
import com.briratia.function.entity.FindMark;
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.entity.eventbus.RefreshCollecionToMarkBus;
import com.briratia.function.find.adapter.MarketAdapter;
import com.briratia.network.XRestCallback;
import com.briratia.utils.AppJson;
import com.briratia.utils.refreshload.SmartRefreshUtil;
import com.briratia.widget.divider.XRvDivider10;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xz.xadapter.XRvPureAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 市场
 */
public class MarketFragment extends XBaseFragment {
    //布局
    private SmartRefreshLayout mSmartRefreshLayout;
    //自定义下拉 上拉 帮助类
    private SmartRefreshUtil mRefreshUtil;
    //Adapter
    private MarketAdapter mAdapter;
    //是否刷新
    private boolean isRefresh = false;
    /**
     * Starts at 0, is reset to 0 on refresh and grows by one with each load-more.
     */
    private int mPageIndex = 0;

    @Override
    protected int getContentView() {
        //注册EventBus
        EventBus.getDefault().register(this);
        // Registration is tied to layout creation; closeFragment is the matching unregister.
        return R.layout.fragment_market;
    }

    @Override
    protected void initView(View rootView) {
        // The refresh helper wraps only the layout here, unlike the hot list, where the
        // RecyclerView is passed as well.
        mSmartRefreshLayout = find(R.id.fm_srl);
        RecyclerView rv = find(R.id.fm_rv);
        //必须设置LayoutManager(列表)
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        //间隔
        rv.addItemDecoration(new XRvDivider10(getContext(), R.color.basecolor));
        //Adapter
        mAdapter = new MarketAdapter(getContext());
        rv.setAdapter(mAdapter);
        //************************* 设置尾部样式和自定义刷新样式 Start *************************//
        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout);
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                mPageIndex = mPageIndex + 1;
                httpData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears a previous no-more-data state so load-more works again after a reload.
                refreshLayout.setNoMoreData(false);
                isRefresh = true;
                mPageIndex = 0;
                httpData();
            }
        });
        // Category taps pass the tapped type name straight through as the category to show.
        mAdapter.setOnMarketClickListenter(new MarketAdapter.OnMarketClickListenter() {
            @Override
            public void onTypeClick(String typeName) {
                //跳转到分类
                MarketTypeActivity.start(getContext(), typeName);
            }
        });
        //跳转到商品详情
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Adapter positions are shifted by one relative to the data: tapping row 0 does
                // nothing, and tapping row 3 opens data item 2.
                if (position > 0)
                    GoodsDetailActivity.start(getContext(), mAdapter.getItem(position - 1));
            }
        });
    }

    @Override
    protected void xLoad() {
        // Every call starts a pull-to-refresh, which goes through onRefresh and so reloads page 0
        // in replace mode.
        mSmartRefreshLayout.autoRefresh();
    }

    /******************************** 网络请求 Start ********************************/
    private void httpData() {
        // isRefresh and mPageIndex are read when the reply arrives, so the listener sets them
        // before calling this.
        mRestHttp.httpGetGoodsToMark(mPageIndex, mRefreshUtil).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject pJson, String pMsg, String code) {
                try {
                    // Goods are read from the complaints array under para; parse errors go to
                    // onError.
                    List<FindMark> list = AppJson.getArray("complaints", pJson.getJSONObject("para"), FindMark.class);
                    if (isRefresh) {
                        mAdapter.setDatas(list, true);
                    } else {
                        mAdapter.addDatas(list, true);
                    }
                    //上拉下拉停止
                    if (list.size() > 0) {
                        // An empty page stops loading with the no-data status, which ends paging
                        // until the next refresh.
                        mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
                    } else {
                        mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
                    }
                } catch (Exception e) {
                    this.onError(e);
                    e.printStackTrace();
                }
            }
        });
    }
    /******************************** 网络请求 End ********************************/

    /**
     * 退出登陆
     * 刷新状态
     *
     * @param node
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLogin(LoginRefreshBus node) {
        // The null checks skip the reload when the view has not been built.
        if (mSmartRefreshLayout != null && mAdapter != null) {
            mSmartRefreshLayout.autoRefresh();
        }
    }

    /**
     * 收藏刷新状态
     *
     * @param node
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLaud(RefreshCollecionToMarkBus node) {
        // The adapter is never nulled in this class, so this guard only matters before initView
        // has run.
        if (mAdapter == null) {
            return;
        }
        List<FindMark> list = mAdapter.getDatas();
        for (int i = 0; i < list.size(); i++) {
            // Matches goods by gid against the event id and updates only the first match's tab,
            // then redraws that single row.
            if (list.get(i).getGid() == node.getId()) {
                //重新赋值收藏状态
                list.get(i).setTab(node.getTab());
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    protected void closeFragment() {
        //注销EventBus
        EventBus.getDefault().unregister(this);
    }
}
