/*
 * Shows the users being followed, loaded from httpGetMyFollow, and lets each row open a profile or
 * drop the follow. Loading runs through the refresh listener: onRefresh resets the page to 0 and
 * marks the next response as a replacement, then httpData parses the reply into the adapter. The
 * activity itself is registered as the adapter's follow and head-click listener, so row events
 * arrive in onFollow and onUserDetail. Both the first load and the follow action check CacheTask's
 * login state before going to the network.
 */
package com.briratia.function.my.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.briratia.R;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.MyFollowEntity;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.adapter.MyFollowAdapter;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.network.XRestCallback;
import com.briratia.utils.AppJson;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;
import com.briratia.utils.refreshload.SmartRefreshUtil;
import com.briratia.widget.dialog.AppProgressDialog;
import com.briratia.widget.divider.XRvDivider1;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xz.xadapter.XRvPureAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Implements both adapter callback interfaces so that row taps reach onFollow and onUserDetail;
 * onSetListener registers this instance on the adapter.
 */
public class MyFollowActivity extends XBaseActivity implements MyFollowAdapter.OnMyFollowClickListener, OnUserHeadClickListener {
    private SmartRefreshLayout mSmartRefreshLayout;
    private SmartRefreshUtil mRefreshUtil;
    private MyFollowAdapter mAdapter;
    /**
     * Read by the httpData callback when the reply arrives: true replaces the rows, false appends
     * them.
     */
    private boolean isRefresh = false;
    /**
     * Page number sent to httpGetMyFollow; every refresh resets it to 0.
     */
    private int mPageIndex = 0;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_my_follow;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("我的关注");
        mSmartRefreshLayout = findViewById(R.id.amf_srl);
        RecyclerView recyclerView = findViewById(R.id.amf_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new XRvDivider1(this, R.color.basecolor));
        mAdapter = new MyFollowAdapter(this);
        recyclerView.setAdapter(mAdapter);
        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout);
    }

    @Override
    protected void onSetListener() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPageIndex = 0;
                isRefresh = true;
                httpData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {

            }
        });
        mAdapter.setOnMyFollowClickListener(this);
        mAdapter.setOnUserHeadClickListener(this);
        mSmartRefreshLayout.setEnableLoadMore(true);
    }

    @Override
    protected void onInitData() {
        // Without a login no automatic refresh starts, so the list stays empty until a refresh is
        // triggered in some other way.
        if (CacheTask.getInstance().isLogin()) {
            mSmartRefreshLayout.autoRefresh();
        }
    }

    private void httpData() {
        mRestHttp.httpGetMyFollow(mPageIndex, mRefreshUtil)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, String message, String code) {
                        try {
                            JSONObject jso = jsonObject.getJSONObject("para");
                            // Follow entries are read from the para.complaints array; if para is
                            // missing, the lookup throws into the catch below.
                            List<MyFollowEntity> follows = AppJson.getArray("complaints", jso, MyFollowEntity.class);
                            if (isRefresh) {
                                mAdapter.setDatas(follows, true);
                            } else {
                                mAdapter.addDatas(follows, true);
                            }
                            // Example: a reply with 0 entries reports STATUS_NO_DATA, and one with
                            // 2 entries reports STATUS_HAS_DATA.
                            if (follows.size() > 0) {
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

    @Override
    public void onUserDetail(String id) {
        // Null or empty ids are skipped, so no profile screen opens for a row without an id.
        if (!TextUtils.isEmpty(id)) {
            UserInfoActivity.start(this, id);
        }
    }

    @Override
    public void onFollow(final int position, String id, boolean isFollow) {
        // When not logged in, opens the login screen and returns before any dialog is shown or
        // request is sent.
        if (!CacheTask.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        AppProgressDialog.show(this, "正在操作...");
        // isFollow is forwarded unchanged; the progress dialog shown above is dismissed, with a
        // delay, inside onSuccess.
        mRestHttp.httpFollowUser(id, isFollow)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, String message, String code) {
                        AppProgressDialog.onDismissDelayed();
                        ToastUtil.showToast("取消成功");
                        // Removes the row at the position captured when the row was tapped instead
                        // of reloading the list, so that position must still point at the same row
                        // when the reply arrives.
                        if (mAdapter != null) {
                            mAdapter.removeData(position);
                            mAdapter.notifyItemRemoved(position);
                            // Rebinds the rows from position onward so they report their shifted
                            // positions. Example: with 5 rows, removing position 1 leaves a count
                            // of 4, so the range is 4-1 = 3 rows starting at 1.
                            mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount() - position);
                        }
                    }
                });
    }
}
