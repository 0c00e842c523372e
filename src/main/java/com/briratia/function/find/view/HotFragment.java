/*
 * Shows a paged two-column grid of hot posts. Pulling down reloads page 0, and pulling up fetches
 * the next page; both go through httpData, which either replaces or appends the adapter's list
 * depending on isRefresh. Tapping a post opens its detail screen. Tapping the like control sends a
 * like request, updates the row and posts a RefreshLaudBus, which every subscriber, including this
 * fragment's refreshLaud, uses to sync the matching post. EventBus registration in getContentView
 * is undone in closeFragment, which also clears and nulls the adapter, so later callbacks check
 * mAdapter before using it.
 */
package com.briratia.function.find.view;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.briratia.R;
import com.briratia.app.base.XBaseLazyFragment;
import com.briratia.function.entity.FindDetailEntity;
import com.briratia.function.entity.FindHotEntity;
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.entity.eventbus.RefreshLaudBus;
import com.briratia.function.find.adapter.FindHotAdapter;
import com.briratia.function.inter.OnLaudClickListener;
import com.briratia.function.inter.OnUserHeadClickListener;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.network.XRestCallback;
import com.briratia.utils.AppJson;
import com.briratia.utils.CacheTask;
import com.briratia.utils.refreshload.SmartRefreshUtil;
import com.briratia.widget.dialog.AppProgressDialog;
import com.briratia.widget.divider.XRvFindDivider;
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
 * 热门
 */
public class HotFragment extends XBaseLazyFragment implements OnLaudClickListener, OnUserHeadClickListener {
    //布局
    private SmartRefreshLayout mSmartRefreshLayout;
    //自定义下拉 上拉 帮助类
    private SmartRefreshUtil mRefreshUtil;
    /**
     * Set to null by closeFragment, so every later callback or event handler that touches it has
     * to check for null first.
     */
    private FindHotAdapter mAdapter;
    //刷新
    private boolean isRefresh = false;
    /**
     * Zero-based page number sent with each request: a refresh resets it to 0, and each load-more
     * adds one, so three pulls up after a refresh request pages 1, 2 and 3.
     */
    private int mPageIndex = 0;

    /**
     * Registration happens when the layout is requested, so the event handlers below can run as
     * soon as the view exists; closeFragment unregisters.
     */
    @Override
    protected int getContentView() {
        //注册eventbus
        EventBus.getDefault().register(this);
        return R.layout.fragment_find_hot;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        //恢复Glide请求
        if (getContext() != null) {
            // Resumes the image loads that onInvisible paused; the context check skips this when
            // the fragment is detached.
            Glide.with(this).resumeRequests();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Hiding the tab frees Glide's memory cache and pauses its requests, so images for an
        // off-screen grid stop loading until onVisible or lazyLoad resumes them.
        if (getContext() != null) {
            Glide.get(getContext()).clearMemory();
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    protected void initView(View rootView) {
        LinearLayout linearLayout = rootView.findViewById(R.id.fih_parentlayout);
        mSmartRefreshLayout = rootView.findViewById(R.id.fih_srl);
        // Two columns per row; XRvFindDivider supplies the spacing between cells.
        RecyclerView rv = rootView.findViewById(R.id.fih_rv);
        //必须设置LayoutManager（网格式）
        rv.setLayoutManager(new GridLayoutManager(getContext(), 2));
        //间隔
        rv.addItemDecoration(new XRvFindDivider(getContext()));
        //************************* 设置尾部样式和自定义刷新样式 Start *************************//
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Marks the reply as a page to append rather than a replacement, then moves to the
                // next page number before requesting it.
                isRefresh = false;
                mPageIndex = mPageIndex + 1;
                httpData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears any earlier no-more-data state so that loading more works again after a
                // reload, then requests page 0 in replace mode.
                refreshLayout.setNoMoreData(false);
                isRefresh = true;
                mPageIndex = 0;
                httpData();
            }
        });
        //自定义帮助类
        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout, rv);
        //************************* 设置尾部样式和自定义刷新样式 End *************************//
        mAdapter = new FindHotAdapter(getContext());
        // The helper built just above receives both the layout and the list, and is handed to
        // every request so the request layer can use it.
        rv.setAdapter(mAdapter);
        //条目点击事件
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                //item点击之后的一些操作
                FindHotEntity findHotEntity = mAdapter.getItem(position);
                // Copies the tapped post's fields into a detail entity one by one; the list
                // entity's name becomes the detail's userName and user_id becomes userId.
                FindDetailEntity node = new FindDetailEntity();
                node.setUserId(findHotEntity.getUser_id());
                node.setContent(findHotEntity.getContent());
                node.setFirstFrame(findHotEntity.getFirstFrame());
                node.setHead_portrait(findHotEntity.getHead_portrait());
                node.setPicture(findHotEntity.getPicture());
                node.setPid(findHotEntity.getPid());
                node.setRole(findHotEntity.getRole());
                node.setTab(findHotEntity.getTab());
                node.setThumbNo(findHotEntity.getThumbNo());
                node.setUserName(findHotEntity.getName());
                node.setVideo(findHotEntity.getVideo());
                FindDetailActivity.start(getContext(), node);
            }
        });
        // This fragment itself handles like taps (onLaud) and avatar taps (onUserDetail) for every
        // row.
        mAdapter.setOnLaudClickListener(this);
        mAdapter.setOnUserHeadClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        // Only reloads when the list is empty, so going back to a tab that already has data keeps
        // it and its scroll position. Any exception, such as the one raised once closeFragment has
        // nulled the adapter, is printed instead of thrown.
        try {
            //是否需要加载数据
            if (mAdapter.getDatas().size() == 0) {
                mSmartRefreshLayout.autoRefresh();
            }
            //恢复Glide请求
            if (getContext() != null) {
                Glide.with(this).resumeRequests();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /************************************************************* 网络请求 Start *************************************************************/
    private void httpData() {
        // isRefresh and mPageIndex are read when the reply arrives, not when the request is sent,
        // so the listener that started the request must set them first.
        mRestHttp.httpGetFindHot(mPageIndex, mRefreshUtil).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, String pMsg, String code) {
                try {
                    // Posts are read from the discoverInfo array inside the para object; a missing
                    // key throws and ends up in onError.
                    List<FindHotEntity> list = AppJson.getArray("discoverInfo", jsonObject.getJSONObject("para"), FindHotEntity.class);
                    if (isRefresh) {
                        mAdapter.setDatas(list, true);
                    } else {
                        mAdapter.addDatas(list, true);
                    }
                    //上拉下拉停止
                    if (list.size() > 0) {
                        // An empty page stops loading with the no-data status, so a pull-up that
                        // returns nothing ends paging until the next refresh.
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
    /************************************************************* 网络请求 End *************************************************************/

    /**
     * 退出登陆
     * 刷新状态
     *
     * @param node
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLogin(LoginRefreshBus node) {
        // A login-state change reloads the list from page 0 through onRefresh; the null checks
        // skip views that were never built or were already closed.
        if (mSmartRefreshLayout != null && mAdapter != null) {
            mSmartRefreshLayout.autoRefresh();
        }
    }

    /**
     * 点赞操作
     * 刷新状态
     *
     * @param node
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLaud(RefreshLaudBus node) {
        if (mAdapter == null)
            return;
        // Finds the first post whose pid equals the event id, copies in its like state and count,
        // redraws only that row and stops; no match leaves the list unchanged.
        List<FindHotEntity> list = mAdapter.getDatas();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPid() == node.getId()) {
                //重新赋值点赞状态
                list.get(i).setTab(node.getTab());
                list.get(i).setThumbNo(node.getLaudNumber());
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    @Override
    public void closeFragment() {
        // Unregisters from EventBus and empties and drops the adapter and refresh helper; anything
        // that still calls back afterwards sees null fields.
        EventBus.getDefault().unregister(this);
        if (mAdapter != null) {
            mAdapter.removeDataAll();
        }
        mAdapter = null;
        mRefreshUtil = null;
    }

    /**
     * 点赞操作
     *
     * @param id
     */
    @Override
    public void onLaud(int position, int id, boolean isLaud) {
        // Users who are not logged in are sent to the login screen, and no request is made.
        if (!CacheTask.getInstance().isLogin()) {
            //去登陆
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        AppProgressDialog.show(getContext(), "正在操作...");
        // The progress dialog is shown before the request and dismissed in onSuccess.
        mRestHttp.httpLaud(id, isLaud).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject pJson, String pMsg, String code) {
                try {
                    AppProgressDialog.onDismissDelayed();
                    //局部刷新
                    if (mAdapter != null) {
                        // The row is looked up again by the position captured at tap time once the
                        // reply arrives; the null check covers a fragment closed in the meantime.
                        FindHotEntity node = mAdapter.getItem(position);
                        if (isLaud) {
                            //点赞
                            node.setTab("2");
                            // When isLaud is true, tab becomes "2" and the count drops by one, so
                            // a post with 10 becomes 9.
                            node.setThumbNo(node.getThumbNo() - 1);
                        } else {
                            //未点赞
                            node.setTab("1");
                            // When isLaud is false, tab becomes "1" and the count rises by one, so
                            // 10 becomes 11.
                            node.setThumbNo(node.getThumbNo() + 1);
                        }
                        //通知更新
                        EventBus.getDefault().post(new RefreshLaudBus(node.getPid(), node.getTab(), node.getThumbNo()));
                        // The RefreshLaudBus posted just above also reaches this fragment's
                        // refreshLaud, which writes the same tab and count back into the matching
                        // post.
                        mAdapter.notifyItemChanged(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onUserDetail(String userId) {
        // Null or empty ids are ignored, so avatars without a user id do nothing.
        if (!TextUtils.isEmpty(userId)) {
            UserInfoActivity.start(getContext(), userId);
        }
    }
}
