/*
 * Lists the courses the signed-in user manages, loaded from app/manageForCourse by user_id on each
 * pull-to-refresh. Tapping a row opens its detail screen with a CourseDetailEntity copied from
 * that row. Adapter callbacks let the user broadcast a course, which only shows a message on
 * success, or delete it, which removes the row after the server confirms. Rows are filled only
 * through httpData, and a deletion edits the adapter in place without reloading.
 */
package com.briratia.function.my.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briratia.R;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.CourseDetailEntity;
import com.briratia.function.entity.CourseManagerEntity;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.adapter.CourseManagerAdapter;
import com.briratia.network.Rest;
import com.briratia.network.XCallback;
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

import org.json.JSONObject;

/**
 * 课程管理
 */
public class MyCourseManagerActivity extends XBaseActivity implements CourseManagerAdapter.OnCourseManagerClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private CourseManagerAdapter mAdapter;
    private SmartRefreshUtil mRefreshUtil;

    /**
     * Chooses in httpData between replacing (true) and appending (false) the rows. Pull-to-refresh
     * sets it true.
     */
    private boolean isRefresh = false;
    private int mPageIndex = 0;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_course_manager;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("课程管理");
        mSmartRefreshLayout = findViewById(R.id.acm_srl);
        RecyclerView mRvData = findViewById(R.id.acm_rv);
        mRvData.setLayoutManager(new LinearLayoutManager(this));
        mRvData.addItemDecoration(new XRvDivider10(this, R.color.basecolor));

        // Load-more is off and onLoadMore is empty, so the whole list comes from one request per
        // refresh.
        mSmartRefreshLayout.setEnableLoadMore(false);
        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout);//刷新辅助类
        mAdapter = new CourseManagerAdapter(this);
        mRvData.setAdapter(mAdapter);
    }

    @Override
    protected void onCloseActivity() {

    }

    @Override
    protected void onSetListener() {
        // Broadcast and delete taps come back to onBroadcast and onDelete with the row position
        // and course id.
        mAdapter.setOnCourseManagerClickListener(this);
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                CourseManagerEntity courseManagerEntity = mAdapter.getItem(position);
                //课程详情
                CourseDetailEntity courseEntity = new CourseDetailEntity();
                // Builds a new CourseDetailEntity from the row field by field. Any field left out
                // here reaches the detail screen unset.
                courseEntity.setId(courseManagerEntity.getId());
                courseEntity.setRightAge(courseManagerEntity.getRightAge());
                courseEntity.setClasses(courseManagerEntity.getClasses());
                courseEntity.setClassFee(courseManagerEntity.getClassFee());
                courseEntity.setCourseName(courseManagerEntity.getCourseName());
                courseEntity.setFirstFrame(courseManagerEntity.getFirstFrame());
                courseEntity.setHead_portrait(courseManagerEntity.getHead_portrait());
                courseEntity.setName(courseManagerEntity.getName());
                courseEntity.setOccupation(courseManagerEntity.getOccupation());
                courseEntity.setContactNumber(courseManagerEntity.getContactNumber());
                courseEntity.setPicture(courseManagerEntity.getPicture());
                courseEntity.setRole(courseManagerEntity.getRole());
                courseEntity.setSeniority(courseManagerEntity.getSeniority());
                courseEntity.setSynopsis(courseManagerEntity.getSynopsis());
                courseEntity.setTeachingAddress(courseManagerEntity.getTeachingAddress());
                courseEntity.setTeachingDate(courseManagerEntity.getTeachingDate());
                courseEntity.setUser_id(courseManagerEntity.getUser_id());
                courseEntity.setVideo(courseManagerEntity.getVideo());

                courseEntity.setTeachingNumber(courseManagerEntity.getTeachingNumber());
                courseEntity.setTab(courseManagerEntity.getTab());
                courseEntity.setCollects(courseManagerEntity.getCollects());
                courseEntity.setCategory(courseManagerEntity.getCategory());
                CourseDetailActivity.start(MyCourseManagerActivity.this, courseEntity);
            }
        });
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears a no-more-data state left by an earlier load before fetching again. It
                // also resets the paging state so that httpData replaces the list.
                refreshLayout.setNoMoreData(false);
                isRefresh = true;
                mPageIndex = 0;
                httpData();
            }
        });
    }

    @Override
    protected void onInitData() {
        // Without a signed-in user the login screen opens and this activity finishes before any
        // request is made.
        if (CacheTask.getInstance().isLogin()) {
            mSmartRefreshLayout.autoRefresh();
        } else {
            ToastUtil.showToast("请先登陆");
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        }
    }

    private void httpData() {
        Rest rest = new Rest("app/manageForCourse");
        // The list is scoped to the cached user id.
        rest.addParam("user_id", CacheTask.getInstance().getUserId());
        rest.get(HTTP_TAG, new XCallback() {
            @Override
            public void onSuccess(JSONObject jSonObject, String message, String code) {
                try {
                    JSONObject paraObj = jSonObject.getJSONObject("para");
                    // Rows come from the "complaints" array inside "para". A missing key throws
                    // and ends in onError below.
                    List<CourseManagerEntity> array = AppJson.getArray("complaints", paraObj, CourseManagerEntity.class);
                    if (isRefresh) {
                        mAdapter.setDatas(array, true);
                    } else {
                        mAdapter.addDatas(array, true);
                    }

                    // Zero rows end the refresh as STATUS_NO_DATA; one or more end it as
                    // STATUS_HAS_DATA.
                    if (array.size() > 0) {
                        mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
                    } else {
                        mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
                    }

                } catch (Exception e) {
                    // Parse errors take the network-error path: failure status and a no-net toast.
                    onError(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject jSonObject, String message, String code) {
                // A server-side failure stops the refresh with STATUS_FAILURE and shows the
                // server's message. The current rows stay in the adapter.
                mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                ToastUtil.showToast(message);
            }

            @Override
            public void onError(Exception e) {
                mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
                ToastUtil.noNet();
            }
        });
    }

    @Override
    public void onBroadcast(int position, String courseId) {
        // A broadcast changes no row, so the list is left as it is. The dialog closes with
        // onDismiss right away, rather than the delayed close used on delete.
        AppProgressDialog.show(this, "正在广播...");
        mRestHttp.httpBroadcast(courseId).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject jSonObject, String message, String code) {
                AppProgressDialog.onDismiss();
                ToastUtil.showToast("课程曝光度已增加");
            }
        });
    }

    @Override
    public void onDelete(final int position, String courseId) {
        AppProgressDialog.show(this, "正在删除...");
        mRestHttp.httpDeleteCourse(courseId).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject jSonObject, String message, String code) {
                // The row is removed only after the server confirms, using the position captured
                // when the delete was tapped.
                AppProgressDialog.onDismissDelayed();
                ToastUtil.showToast("删除成功");
                // removeData changes the backing list, and notifyItemRemoved animates the gap. The
                // range notify below then rebinds the rows that moved up.
                if (mAdapter != null) {
                    mAdapter.removeData(position);
                    mAdapter.notifyItemRemoved(position);//刷新被删除的地方
                    // Example: with 5 rows, deleting index 2 leaves 4, and the range starts at 2
                    // with a count of 4 - 2 = 2.
                    mAdapter.notifyItemRangeChanged(position, mAdapter.getItemCount() - position);
                }
            }
        });
    }
}
