/*
 * Shows a pull-to-refresh list of posts from followed users when someone is logged in, and a login
 * prompt otherwise. lazyLoad and the login event decide which of the two appears. A refresh resets
 * the page to 0 and replaces the adapter data, while load-more advances the page and appends. A
 * like click calls the server, updates the item in place and posts a RefreshLaudBus, which
 * refreshLaud then applies to the list item with the same pid. EventBus registration starts in
 * getContentView and ends in closeFragment, which also drops the adapter so later callbacks return
 * early.
 */
package com.briratia.function.find.view;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.briratia.R;
import com.briratia.app.base.XBaseLazyFragment;
import com.briratia.function.entity.FindDetailEntity;
import com.briratia.function.entity.FindFollowEntity;
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.entity.eventbus.RefreshLaudBus;
import com.briratia.function.find.adapter.FindFollowAdapter;
import com.briratia.function.inter.OnLaudClickListener;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.network.XRestCallback;
import com.briratia.utils.AppJson;
import com.briratia.utils.AppStatusLayout;
import com.briratia.utils.CacheTask;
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

public class FollowFragment extends XBaseLazyFragment implements OnUserHeadClickListener, OnLaudClickListener {

    /**
     * Passed to every page request and used in its callback to stop the refresh or load animation
     * with a has-data or no-data status.
     */
    private SmartRefreshUtil mRefreshUtil;
    private SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Set by the refresh and load-more listeners before each request; the httpData callback reads
     * it to choose between replacing and appending.
     */
    private boolean isRefresh = false;
    /**
     * Zero-based page number sent to the server: 0 after a refresh, incremented by each load-more.
     */
    private int mPageIndex = 0;
    private FindFollowAdapter mAdapter;
    private AppStatusLayout mAppStatusLayout;

    @Override
    protected int getContentView() {
        // The matching unregister is in closeFragment; refreshLaud and refreshLogin receive events
        // only between the two.
        EventBus.getDefault().register(this);                                                           //绑定
        return R.layout.fragment_find_follow;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Resumes the Glide loads paused in onInvisible; skipped while the fragment has no
        // context, since it is then not attached.
        if (getContext() != null)
            Glide.with(this).resumeRequests();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (getContext() != null) {
            // While hidden, the Glide memory cache is cleared and pending image loads are paused
            // to free memory.
            Glide.get(getContext()).clearMemory();
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    protected void initView(View view) {
        LinearLayout mParentLayout = view.findViewById(R.id.fif_parentlayout);
        mSmartRefreshLayout = view.findViewById(R.id.fif_srl);
        RecyclerView mRv = view.findViewById(R.id.fif_rv);
        mRv.setLayoutManager(new LinearLayoutManager(getContext()));
        mRv.addItemDecoration(new XRvDivider10(getContext(), R.color.basecolor));
        /******************************** 刷新 **************************************/
        mSmartRefreshLayout.setEnableLoadMore(false);                                                   //禁用上拉加载
        // Load-more is switched off just above, so as set up here only onRefresh fires; onLoadMore
        // would fetch and append the next page.
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                isRefresh = false;
                mPageIndex++;
                httpData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Clears any earlier "no more data" state so paging can start again from the first
                // page.
                refreshlayout.setLoadmoreFinished(false);
                isRefresh = true;
                mPageIndex = 0;
                httpData();
            }
        });
        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout, mRv);
        mAdapter = new FindFollowAdapter(getContext());
        mRv.setAdapter(mAdapter);
        /******************************** 监听 **************************************/
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Copies the list item field by field into a FindDetailEntity for the detail
                // screen; user_id is a string parsed with Integer.valueOf, so a non-numeric id
                // throws here.
                FindFollowEntity followEntity = mAdapter.getItem(position);
                FindDetailEntity detailEntity = new FindDetailEntity();
                detailEntity.setUserId(Integer.valueOf(followEntity.getUser_id()));
                detailEntity.setContent(followEntity.getContent());
                detailEntity.setFirstFrame(followEntity.getFirstFrame());
                detailEntity.setHead_portrait(followEntity.getHead_portrait());
                detailEntity.setPicture(followEntity.getPicture());
                detailEntity.setPid(followEntity.getPid());
                detailEntity.setRole(followEntity.getRole());
                detailEntity.setTab(followEntity.getTab());
                detailEntity.setThumbNo(followEntity.getThumbNo());
                detailEntity.setUserName(followEntity.getName());
                detailEntity.setVideo(followEntity.getVideo());                                         //加载列表信息
                FindDetailActivity.start(getContext(), detailEntity);
            }
        });
        // This fragment handles avatar and like clicks through onUserDetail and onLaud below.
        mAdapter.setOnUserHeadClickListener(this);
        mAdapter.setOnLaudClickListener(this);

        /******************************** 初始化状态布局 **************************************/
        mAppStatusLayout = new AppStatusLayout(getContext())                                            //初始化
                .setBigStr("点击登陆")
                .setMinStr("暂未登录,请先登陆")
                .setHideView(mSmartRefreshLayout)
                .setOnClick(new AppStatusLayout.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the login screen only when still logged out; after a login,
                        // refreshLogin hides this prompt.
                        if (!CacheTask.getInstance().isLogin())
                            startActivity(new Intent(getContext(), LoginActivity.class));
                    }
                })
                .setParentView(mParentLayout);
    }

    @Override
    protected void lazyLoad() {

        // Any exception in the visibility logic is caught and printed, so the fragment carries on.
        try {
            if (CacheTask.getInstance().isLogin()) {
                // Refreshes only when the list is empty, so coming back to the fragment keeps
                // posts that are already loaded instead of reloading them.
                if (mAdapter.getDatas().size() == 0) mSmartRefreshLayout.autoRefresh();
            } else {
                // Logged out: old posts are cleared so they are not shown behind the login prompt.
                mAdapter.getDatas().clear();
                mAdapter.notifyDataSetChanged();
                mAppStatusLayout.doShowLayout();
            }
            // Image loads are resumed whether or not the user is logged in.
            if (getContext() != null)
                Glide.with(this).resumeRequests();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新点赞
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLaud(RefreshLaudBus laudBus) {
        // The adapter is null before initView and after closeFragment.
        if (mAdapter == null) return;
        List<FindFollowEntity> dataList = mAdapter.getDatas();
        for (int i = 0; i < dataList.size(); i++) {
            // Matches on pid and updates only the first matching item, then stops. This fragment's
            // own onLaud also posts this event, so its item is set again to the same values.
            if (dataList.get(i).getPid() == laudBus.getId()) {
                dataList.get(i).setTab(laudBus.getTab());
                dataList.get(i).setThumbNo(laudBus.getLaudNumber());
                mAdapter.notifyItemChanged(i);
                break;
            }
        }
    }

    /**
     * 刷新登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLogin(LoginRefreshBus loginBus) {
        // Events can arrive before initView has created these views, or after closeFragment.
        if (mSmartRefreshLayout == null || mAdapter == null) return;
        if (loginBus.isLogin()) {
            // On login the prompt is hidden and autoRefresh runs onRefresh, which loads page 0.
            mAppStatusLayout.doHideLayout();
            mSmartRefreshLayout.autoRefresh();
        } else {
            mAdapter.getDatas().clear();
            mAdapter.notifyDataSetChanged();
            mAppStatusLayout.doShowLayout();
        }
    }

    /***************************** 自定义方法 ******************************/

    /**
     * 请求数据
     */
    private void httpData() {
        // Fetches the page in mPageIndex; the callback fills the adapter from the "complaints"
        // array inside the "para" object.
        mRestHttp.httpGetFindFollow(mPageIndex, mRefreshUtil)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, String message, String code) {
                        try {
                            //解析
                            List<FindFollowEntity> entityList = AppJson.getArray("complaints", jsonObject.getJSONObject("para"), FindFollowEntity.class);
                            // For example, a refresh returning 10 posts replaces the list with
                            // those 10, while a load-more returning 0 leaves it unchanged and
                            // reports no data.
                            if (isRefresh) {
                                mAdapter.setDatas(entityList, true);
                            } else {
                                mAdapter.addDatas(entityList, true);
                            }
                            if (entityList.size() > 0)
                                mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
                            else mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
                        } catch (Exception e) {
                            // Parse failures, such as a missing "para" object, go to the
                            // callback's error path.
                            onError(e);
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 解绑
     */
    @Override
    public void closeFragment() {
        // Nulling the adapter below makes refreshLaud, refreshLogin and a pending like callback
        // skip their work.
        EventBus.getDefault().unregister(this);
        if (mAdapter != null)
            mAdapter.removeDataAll();
        mAdapter = null;
        mRefreshUtil = null;
    }

    /**
     * 点赞
     *
     * @param position
     * @param id
     * @param isLaud
     */
    @Override
    public void onLaud(final int position, int id, final boolean isLaud) {
        // Logged out: opens the login screen and sends no request.
        if (!CacheTask.getInstance().isLogin()) {                                                       //没有登陆直接跳转到登陆页面
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        // The progress dialog is dismissed with a delay in onSuccess.
        AppProgressDialog.show(getContext(), "正在操作...");                                              //显示dialog
        mRestHttp.httpLaud(id, isLaud)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject, String message, String code) {
                        try {
                            AppProgressDialog.onDismissDelayed();                                      //取消dialog
                            if (mAdapter != null) {
                                FindFollowEntity followEntity = mAdapter.getItem(position);
                                // isLaud is the state before the click: true means the post was
                                // liked, so success un-likes it. For example, thumbNo 5 with
                                // isLaud true becomes 4 with tab "2".
                                if (isLaud) {
                                    followEntity.setTab("2");
                                    followEntity.setThumbNo(followEntity.getThumbNo() - 1);
                                } else {
                                    followEntity.setTab("1");
                                    followEntity.setThumbNo(followEntity.getThumbNo() + 1);
                                }
                                // Tells other screens showing the same pid to update their like
                                // state and count.
                                EventBus.getDefault().post(new RefreshLaudBus(followEntity.getPid(),    //EventBus
                                        followEntity.getTab(),
                                        followEntity.getThumbNo()));
                                mAdapter.notifyItemChanged(position);                                   //UI
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 用户头像点击
     *
     * @param userId
     */
    @Override
    public void onUserDetail(String userId) {
        // A null or empty user id is ignored.
        if (!TextUtils.isEmpty(userId))
            UserInfoActivity.start(getContext(), userId);
    }
}
