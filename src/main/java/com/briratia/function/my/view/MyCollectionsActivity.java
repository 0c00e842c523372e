/*
 * Lists the courses the user has collected and keeps that list in step with collection changes
 * made elsewhere. Pull-to-refresh calls httpData, which replaces the adapter rows with the server
 * list. Cancelling a row here removes it at once and posts a RefreshCollecionBus event. When such
 * an event reports that a listed course is no longer collected, its index is stored in
 * pendingRemovePosition and the row is dropped in onResume. The subscriber is registered in
 * onSetContentView and unregistered in onCloseActivity.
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
import com.briratia.function.entity.CourseDetailEntity;
import com.briratia.function.entity.HomeCommonlyEntity;
import com.briratia.function.entity.eventbus.RefreshCollecionBus;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.adapter.MyCollectionsAdapter;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.network.XRestCallback;
import com.briratia.utils.AppJson;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;
import com.briratia.utils.refreshload.SmartRefreshUtil;
import com.briratia.widget.dialog.AppProgressDialog;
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
 * 我的收藏
 */
public class MyCollectionsActivity extends XBaseActivity implements MyCollectionsAdapter.OnMyCollectionsAdapterClickListener, OnUserHeadClickListener {


    private SmartRefreshLayout mSmartRefreshLayout;
    private MyCollectionsAdapter mAdapter;
    private SmartRefreshUtil mRefreshUtil;

    /**
     * Chooses in httpData between replacing (true) and appending (false) the adapter rows.
     * Pull-to-refresh sets it true.
     */
    private boolean isRefresh = false;
    private int mPageIndex = 0;

    /**
     * Index of a row to drop on the next onResume, set by refreshCollecion when a course is no
     * longer collected; -1 means none. Only one index is held, so a second event before resuming
     * overwrites the first.
     */
    private int pendingRemovePosition = -1;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        // Registered before the views exist. refreshCollecion returns early while mAdapter is
        // still null.
        EventBus.getDefault().register(this);
        return R.layout.activity_collections;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("我的收藏");

        mSmartRefreshLayout = findViewById(R.id.srl);
        RecyclerView mRvData = findViewById(R.id.ac_rv);
        mRvData.setLayoutManager(new LinearLayoutManager(this));

        // Load-more is off and onLoadMore is empty, so only a refresh triggers httpData.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mRvData.addItemDecoration(new XRvDivider10(this, R.color.basecolor));

        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout);//刷新辅助类
        mAdapter = new MyCollectionsAdapter(this);
        mRvData.setAdapter(mAdapter);
    }

    @Override
    protected void onSetListener() {
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.setLoadmoreFinished(false);
                isRefresh = true;
                // Resets paging state for a fresh load, and isRefresh makes httpData replace
                // rather than append.
                mPageIndex = 0;
                httpData();
            }
        });

        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Clears any earlier mark before opening the detail screen. That way only an event
                // received after this tap decides whether a row is dropped on return.
                pendingRemovePosition = -1;
                HomeCommonlyEntity commonlyEntity = mAdapter.getItem(position);
                //课程详情
                CourseDetailEntity courseEntity = new CourseDetailEntity();
                // The detail screen gets a new CourseDetailEntity built from the row field by
                // field. Any field not copied here reaches that screen unset.
                courseEntity.setId(commonlyEntity.getId());
                courseEntity.setRightAge(commonlyEntity.getRightAge());
                courseEntity.setClasses(commonlyEntity.getClasses());
                courseEntity.setClassFee(commonlyEntity.getClassFee());
                courseEntity.setCourseName(commonlyEntity.getCourseName());
                courseEntity.setFirstFrame(commonlyEntity.getFirstFrame());
                courseEntity.setHead_portrait(commonlyEntity.getHead_portrait());
                courseEntity.setName(commonlyEntity.getName());
                courseEntity.setOccupation(commonlyEntity.getOccupation());
                courseEntity.setContactNumber(commonlyEntity.getContactNumber());
                courseEntity.setPicture(commonlyEntity.getPicture());
                courseEntity.setRole(commonlyEntity.getRole());
                courseEntity.setSeniority(commonlyEntity.getSeniority());
                courseEntity.setSynopsis(commonlyEntity.getSynopsis());
                courseEntity.setTeachingAddress(commonlyEntity.getTeachingAddress());
                courseEntity.setTeachingDate(commonlyEntity.getTeachingDate());
                courseEntity.setUser_id(commonlyEntity.getUser_id());
                courseEntity.setVideo(commonlyEntity.getVideo());

                courseEntity.setTeachingNumber(commonlyEntity.getTeachingNumber());
                courseEntity.setTab(commonlyEntity.getTab());
                courseEntity.setCollects(commonlyEntity.getCollects());
                courseEntity.setCategory(commonlyEntity.getCategory());
                CourseDetailActivity.start(MyCollectionsActivity.this, courseEntity);
            }
        });
        mAdapter.setOnUserHeadClickListener(this);//用户头像点击
        mAdapter.setOnMyCollectionsAdapterClickListener(this);
    }

    @Override
    protected void onInitData() {
        // Collections need a signed-in user. Otherwise the login screen opens and this activity
        // finishes without loading anything.
        if (CacheTask.getInstance().isLogin()) {
            mSmartRefreshLayout.autoRefresh();
        } else {
            ToastUtil.showToast("请先登陆");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    @Override
    protected void onCloseActivity() {
        EventBus.getDefault().unregister(this);
    }

    private void httpData() {
        // mRefreshUtil is also handed to the request. On success the code below stops the refresh
        // itself, with a status chosen from the row count.
        mRestHttp.httpMyCollection(mRefreshUtil).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject jSonObject, String message, String code) {
                try {
                    // Rows are read from the "complaints" array inside the "para" object. A
                    // missing key throws into the catch below.
                    JSONObject paraObj = jSonObject.getJSONObject("para");
                    List<HomeCommonlyEntity> array = AppJson.getArray("complaints", paraObj, HomeCommonlyEntity.class);
                    if (isRefresh) {
                        mAdapter.setDatas(array, true);
                    } else {
                        mAdapter.addDatas(array, true);
                    }

                    // An empty list ends the refresh with STATUS_NO_DATA; one or more rows end it
                    // with STATUS_HAS_DATA.
                    if (array.size() > 0) {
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

    //取消收藏
    @Override
    public void onCancelCollection(final int position, int targetId) {
        // The row is removed only after the server confirms the cancel. Until then the progress
        // dialog stays up.
        AppProgressDialog.show(this, "正在取消");
        mRestHttp.httpCollection(targetId, true).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject jSonObject, String message, String code) {
                try {
                    AppProgressDialog.onDismissDelayed();
                    ToastUtil.showToast("取消成功");
                    // The entity is read before removeData so that its id is still available for
                    // the event posted below.
                    HomeCommonlyEntity courseEntity = mAdapter.getItem(position);
                    mAdapter.removeData(position);
                    mAdapter.notifyItemRemoved(position);//刷新被删除的地方
                    // Rebinds every row from the removed index to the end, because their positions
                    // shifted by one. For example, with 6 rows and index 1 removed, 5 remain and
                    // rows 1 to 4 (a count of 5 - 1 = 4) are rebound.
                    mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount() - position);
                    // Tab "2" is posted with the course id so other screens update the collected
                    // state of that course; after the removal, so this screen marks no row again.
                    EventBus.getDefault().post(new RefreshCollecionBus(courseEntity.getId(), "2"));
                } catch (Exception e) {
                    onError(e);
                    e.printStackTrace();
                }
            }
        });
    }


    //用户头像点击
    @Override
    public void onUserDetail(String userId) {
        // Empty ids are ignored, so a row without a user id opens nothing.
        if (!TextUtils.isEmpty(userId)) {
            UserInfoActivity.start(this, userId);
        }
    }

    /**
     * Runs on the main thread. It only marks a row here and leaves the removal to onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCollecion(RefreshCollecionBus bus) {
        if (mAdapter == null) return;
        if (bus == null) return;
        List<HomeCommonlyEntity> datas = mAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            HomeCommonlyEntity entity = datas.get(i);
            // Stops at the first row whose course id matches. If no row matches,
            // pendingRemovePosition keeps its previous value.
            if (entity.getId() == bus.getId()) {
                entity.setTab(bus.getTab());
                //仍为收藏状态，无需移除
                if (TextUtils.equals(entity.getTab(), "1")) {
                    pendingRemovePosition = -1;
                } else {
                    // Any tab other than "1", such as "2", marks this row for removal.
                    pendingRemovePosition = i;
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removes the marked row once the screen resumes. notifyDataSetChanged redraws the whole
        // list, and the mark is reset so it is applied only once.
        if (pendingRemovePosition != -1 && mAdapter != null) {
            mAdapter.removeData(pendingRemovePosition);
            mAdapter.notifyDataSetChanged();
            pendingRemovePosition = -1;
        }
    }
}
