/*
 * Lists the goods returned by httpGetGoodsToMyGoods with pull-to-refresh and page-by-page loading,
 * and lets each item be opened or deleted. onRefresh and onLoadMore only set isRefresh and
 * mPageIndex and then call httpData. The callback in httpData replaces or appends adapter rows
 * according to isRefresh. Those two fields are shared between the listener and the asynchronous
 * reply, so they must be set before httpData runs. A confirmed delete sends the id to
 * httpDeleteGoods and, on success, reloads from page 0.
 */
package com.briratia.function.my.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briratia.R;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.FindMark;
import com.briratia.function.find.view.GoodsDetailActivity;
import com.briratia.function.my.adapter.MyGoodsOldManagerAdapter;
import com.briratia.function.my.adapter.OnDeleteToAdapterListenter;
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

public class MyGoodsManagerActivity extends XBaseActivity {
    /**
     * Starts the screen with a plain Intent and no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyGoodsManagerActivity.class));
    }

    private SmartRefreshLayout mSmartRefreshLayout;
    private SmartRefreshUtil mRefreshUtil;
    private MyGoodsOldManagerAdapter mAdapter;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_my_manager_goods;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("商品管理");
        mSmartRefreshLayout = findViewById(R.id.ammg_srl);
        RecyclerView recyclerView = findViewById(R.id.ammg_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new XRvDivider10(this, R.color.basecolor));
        // Goods come a page at a time, so the onLoadMore handler below asks for the next page.
        mSmartRefreshLayout.setEnableLoadMore(true);
        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout);
        mAdapter = new MyGoodsOldManagerAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onInitData() {
        // Goes through onRefresh, so the first load requests page 0 and replaces the list.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    protected void onSetListener() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Appends the next page: starting from 0, the first load-more asks for page 1 and
                // the second for page 2.
                isRefresh = false;
                mPageIndex++;
                httpData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the no-more-data flag so load-more can fire again after a refresh.
                mSmartRefreshLayout.setNoMoreData(false);
                isRefresh = true;
                mPageIndex = 0;
                httpData();
            }
        });
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // Hands the tapped FindMark object itself to the detail screen.
                GoodsDetailActivity.start(MyGoodsManagerActivity.this, mAdapter.getItem(i));
            }
        });
        mAdapter.setDeleteListenter(new OnDeleteToAdapterListenter() {
            @Override
            public void onDelete(int i, String id) {
                // Confirm is wired to the negative button and cancel is the positive button with
                // no listener, so dismissing with cancel sends nothing.
                new AlertDialog.Builder(MyGoodsManagerActivity.this)
                        .setMessage("确认删除此商品?")
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // On success, autoRefresh reloads from page 0, so the deleted item
                                // drops out of the freshly fetched rows.
                                mRestHttp.httpDeleteGoods(id)
                                        .setxRestCallback(new XRestCallback() {
                                            @Override
                                            public void onSuccess(JSONObject jsonObject, String message, String code) {
                                                mSmartRefreshLayout.autoRefresh();
                                            }
                                        });
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    /**
     * Declared after the listeners but read in both onRefresh/onLoadMore and the reply callback;
     * true means replace the rows, false means append.
     */
    private boolean isRefresh = false;
    /**
     * Zero-based page number sent to httpGetGoodsToMyGoods.
     */
    private int mPageIndex = 0;

    private void httpData() {
        mRestHttp.httpGetGoodsToMyGoods(mPageIndex, mRefreshUtil)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, String message, String code) {
                        try {
                            JSONObject jso = jsonObject.getJSONObject("para");
                            // Goods are read from the para.complaints array; a missing para throws
                            // JSONException into the catch.
                            List<FindMark> goods = AppJson.getArray("complaints", jso, FindMark.class);
                            if (isRefresh) {
                                mAdapter.setDatas(goods, true);
                            } else {
                                mAdapter.addDatas(goods, true);
                            }
                            // Example: a load-more that returns 0 items reports STATUS_NO_DATA,
                            // and mPageIndex keeps its incremented value.
                            if (goods.size() > 0) {
                                mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
                            } else {
                                mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
                            }
                        } catch (Exception e) {
                            onError(e);
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void onCloseActivity() {

    }
}
