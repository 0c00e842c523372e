/*
 * Lists the goods of one market category, named by the type_name extra, with pull-to-refresh and
 * load-more paging. start puts the name into the launching Intent; onInitView reads it into
 * classes and the title, and builds the list. onSetListener wires paging and item taps, and
 * onInitData then starts the first refresh. httpData sends the page number and category, then
 * replaces or appends the adapter data depending on isRefresh.
 */
package com.briratia.function.find.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.briratia.R;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.FindMark;
import com.briratia.function.find.adapter.MarketTypeAdapter;
import com.briratia.network.XRestCallback;
import com.briratia.utils.AppJson;
import com.briratia.utils.refreshload.SmartRefreshUtil;
import com.briratia.widget.divider.XRvDivider10;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xz.xadapter.XRvPureAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 市场分类
 */
public class MarketTypeActivity extends XBaseActivity {
    /**
     * Intent extra key shared by start and onInitView.
     */
    static final String TYPE_NAME = "type_name";
    //布局
    private SmartRefreshLayout mSmartRefreshLayout;
    //自定义下拉 上拉 帮助类
    private SmartRefreshUtil mRefreshUtil;
    private MarketTypeAdapter mAdapter;
    //刷新
    private boolean isRefresh = false;
    /**
     * Zero-based page: refresh resets it to 0, and each load-more adds one.
     */
    private int mPageIndex = 0;
    //类型
    private String classes = null;

    /**
     * Callers pass the category name; it becomes both the screen title and the filter sent with
     * each page request.
     */
    public static void start(Context context, String typeName) {
        Intent intent = new Intent(context, MarketTypeActivity.class);
        intent.putExtra(TYPE_NAME, typeName);
        context.startActivity(intent);

    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        //获取分类
        String typeName = getIntent().getStringExtra(TYPE_NAME);
        // A null or empty name leaves classes null and the default title unchanged, and the
        // requests still run with the null category.
        if (!TextUtils.isEmpty(typeName)) {
            classes = typeName;
            setTitle(typeName);
        }
        // The list and refresh helper are built here, before onSetListener attaches listeners to
        // them.
        mSmartRefreshLayout = findViewById(R.id.awt_srl);
        RecyclerView rv = findViewById(R.id.awt_rv);
        //必须设置LayoutManager(列表)
        rv.setLayoutManager(new LinearLayoutManager(this));
        //间隔
        rv.addItemDecoration(new XRvDivider10(this, R.color.basecolor));
        //Adapter
        mAdapter = new MarketTypeAdapter(this);
        rv.setAdapter(mAdapter);
        //************************* 设置尾部样式和自定义刷新样式 Start *************************//
        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout);
    }

    @Override
    protected void onSetListener() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                mPageIndex = mPageIndex + 1;
                httpData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the no-more-data state so paging restarts, then loads page 0 to replace
                // the list.
                refreshLayout.setNoMoreData(false);
                isRefresh = true;
                mPageIndex = 0;
                httpData();
            }
        });
        //跳转到商品详情
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Positions map straight to data indexes here, unlike the market list, which
                // subtracts one.
                GoodsDetailActivity.start(MarketTypeActivity.this, mAdapter.getItem(position));
            }
        });
    }

    @Override
    protected void onInitData() {
        // The first load goes through onRefresh, so the listener from onSetListener must already
        // be attached.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_warket_type;
    }

    @Override
    protected void onCloseActivity() {
    }

    private void httpData() {
        // classes goes with every page, so all pages stay within the same category.
        mRestHttp.httpGetGoodsToType(mPageIndex, classes, mRefreshUtil).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject pJson, String pMsg, String code) {
                try {
                    // Reads the complaints array under para; a missing key throws and is passed to
                    // onError.
                    List<FindMark> list = AppJson.getArray("complaints", pJson.getJSONObject("para"), FindMark.class);
                    if (isRefresh) {
                        mAdapter.setDatas(list, true);
                    } else {
                        mAdapter.addDatas(list, true);
                    }
                    //上拉下拉停止
                    if (list.size() > 0) {
                        // A non-empty page keeps load-more active; an empty one ends paging with
                        // the no-data status.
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

}
