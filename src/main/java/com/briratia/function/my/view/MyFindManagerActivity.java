/*
 * Shows the discover posts returned by httpManageForDiscover in a pull-to-refresh list and lets
 * each post be opened or deleted. Every load goes through the refresh listener: autoRefresh
 * triggers onRefresh, which resets the paging fields and calls httpData. The httpData callback
 * fills the adapter and reports the outcome to SmartRefreshUtil. A confirmed delete sends the post
 * id to the server and, on success, triggers another autoRefresh, so the list is reloaded rather
 * than edited in place. A row tap copies the tapped entity into the type the detail screen takes.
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
import com.briratia.function.entity.FindDetailEntity;
import com.briratia.function.entity.FindHotEntity;
import com.briratia.function.find.view.FindDetailActivity;
import com.briratia.function.my.adapter.MyFindManagerAdapter;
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

public class MyFindManagerActivity extends XBaseActivity {
    /**
     * Launches this screen from any Context with a plain Intent and no extras, so everything shown
     * comes from the network request.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyFindManagerActivity.class));
    }

    private SmartRefreshLayout mSmartRefreshLayout;
    private SmartRefreshUtil mRefreshUtil;
    private MyFindManagerAdapter mAdapter;
    /**
     * Chooses whether a response replaces the adapter rows (true) or is appended to them;
     * onRefresh sets it to true before each request.
     */
    private boolean isRefresh = false;
    private int mPageIndex = 0;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_my_manager_find;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("发现管理");
        mSmartRefreshLayout = findViewById(R.id.ammf_srl);
        RecyclerView recyclerView = findViewById(R.id.ammf_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new XRvDivider10(this, R.color.basecolor));
        // Only pull-to-refresh is switched on here, so rows arrive only through the onRefresh
        // path.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout);
        mAdapter = new MyFindManagerAdapter(this);
        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onInitData() {
        // Starts the refresh animation, which calls the onRefresh handler installed in
        // onSetListener and so performs the first load.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    protected void onSetListener() {
        mAdapter.setDeleteListenter(new OnDeleteToAdapterListenter() {
            @Override
            public void onDelete(int i, String id) {
                // The confirm label sits on the negative button and the cancel label on the
                // positive one; only the negative button has a listener, so only it sends the
                // delete.
                new AlertDialog.Builder(MyFindManagerActivity.this)
                        .setMessage("确认删除此发现?")
                        .setPositiveButton("取消", null)
                        .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The int parameter of this onClick is the dialog button and
                                // shadows the row index; the id captured from the adapter row is
                                // what gets deleted. On success the list is reloaded from the
                                // server instead of removing the row locally.
                                mRestHttp.httpDeleteDiscoverById(id)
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
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // The detail screen takes a FindDetailEntity, so the fields are copied across;
                // user_id goes to userId and name goes to userName.
                FindHotEntity entity = mAdapter.getItem(i);
                FindDetailEntity descEntity = new FindDetailEntity();
                descEntity.setUserId(entity.getUser_id());
                descEntity.setContent(entity.getContent());
                descEntity.setFirstFrame(entity.getFirstFrame());
                descEntity.setHead_portrait(entity.getHead_portrait());
                descEntity.setPicture(entity.getPicture());
                descEntity.setPid(entity.getPid());
                descEntity.setRole(entity.getRole());
                descEntity.setTab(entity.getTab());
                descEntity.setThumbNo(entity.getThumbNo());
                descEntity.setUserName(entity.getName());
                descEntity.setVideo(entity.getVideo());
                FindDetailActivity.start(MyFindManagerActivity.this, descEntity);
            }
        });
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears any earlier no-more-data flag on the layout so each refresh starts from a
                // fresh footer state.
                refreshLayout.setNoMoreData(false);
                isRefresh = true;
                mPageIndex = 0;
                httpData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }
        });
    }

    private void httpData() {
        // The request is built without mPageIndex and is handed mRefreshUtil along with the
        // callback below.
        mRestHttp.httpManageForDiscover(mRefreshUtil)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, String message, String code) {
                        try {
                            // Expects the posts under para.discoverInfo; if para is missing,
                            // org.json throws JSONException, which the catch below handles.
                            JSONObject jso = jsonObject.getJSONObject("para");
                            List<FindHotEntity> posts = AppJson.getArray("discoverInfo", jso, FindHotEntity.class);
                            if (isRefresh) {
                                mAdapter.setDatas(posts, true);
                            } else {
                                mAdapter.addDatas(posts, true);
                            }
                            // Example: 3 posts gives STATUS_HAS_DATA, while an empty list gives
                            // STATUS_NO_DATA.
                            if (posts.size() > 0) {
                                mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
                            } else {
                                mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
                            }
                        } catch (Exception e) {
                            // Parse failures are passed to this callback's own onError and then
                            // logged.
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
