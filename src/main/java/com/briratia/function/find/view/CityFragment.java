/*
 * Shows a two-column grid of city posts that loads page by page through pull-to-refresh and
 * load-more, and syncs like state with the rest of the app over EventBus. A refresh resets the
 * page to 0 and replaces the list, while load-more advances the page and appends to it. lazyLoad
 * starts an automatic refresh only while the adapter is empty. A like click sends httpLaud,
 * updates the item in place and posts a RefreshLaudBus, which refreshLaud applies to any item with
 * the same pid, including here. EventBus is registered in getContentView and released in
 * closeFragment, which also nulls the adapter that callbacks check.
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
 * 圈子 - 同城
 */

public class CityFragment extends XBaseLazyFragment implements OnUserHeadClickListener, OnLaudClickListener {

    /**
     * Set in lazyLoad only when the user is logged in, and stays null otherwise.
     */
    private String mUserId;                   //用户ID
    private FindHotAdapter mAdapter;          //适配器
    /**
     * Read in httpData's success callback to choose between replacing the list (refresh) and
     * appending to it (load-more).
     */
    private boolean isRefresh = false;        //是否是刷新
    /**
     * Zero-based page sent with each request: a refresh followed by two load-mores requests pages
     * 0, 1 and then 2.
     */
    private int mPageIndex = 0;               //当前页码
    private SmartRefreshLayout mSmartRefreshLayout;
    private SmartRefreshUtil mRefreshUtil;

    @Override
    protected int getContentView() {
        // Registration happens when the content view is requested, and closeFragment undoes it.
        EventBus.getDefault().register(this);
        return R.layout.fragment_find_city;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        if (getContext() != null) {
            // getContext() is null once the fragment is detached, so Glide is only touched while a
            // context exists.
            Glide.with(this).resumeRequests();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if (getContext() != null) {
            // While hidden, the memory cache is cleared and image requests pause until onVisible
            // or lazyLoad resumes them.
            Glide.get(getContext()).clearMemory();
            Glide.with(this).pauseRequests();
        }
    }

    @Override
    protected void initView(View view) {
        LinearLayout parentLayout = view.findViewById(R.id.fic_parentlayout);
        mSmartRefreshLayout = view.findViewById(R.id.fic_srl);
        RecyclerView recyclerView = view.findViewById(R.id.fic_rv);
        // Two posts per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.addItemDecoration(new XRvFindDivider(getContext()));
        //加载刷新监听
        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more appends: the flag is cleared and the page advanced before the request
                // goes out.
                isRefresh = false;
                mPageIndex++;
                httpData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears any earlier "no more data" state so load-more works again after a
                // refresh.
                refreshLayout.setLoadmoreFinished(false);
                isRefresh = true;
                mPageIndex = 0;
                httpData();
            }
        });
        // Also passed into every list request, and stopped again from the success callback.
        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout, recyclerView);
        mAdapter = new FindHotAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        //点击监听
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Copies the clicked post into the detail entity field by field, with the post's
                // name landing in userName.
                FindHotEntity entity = mAdapter.getItem(position);
                FindDetailEntity detailEntity = new FindDetailEntity();
                detailEntity.setUserId(entity.getUser_id());
                detailEntity.setContent(entity.getContent());
                detailEntity.setFirstFrame(entity.getFirstFrame());
                detailEntity.setHead_portrait(entity.getHead_portrait());
                detailEntity.setPicture(entity.getPicture());
                detailEntity.setPid(entity.getPid());
                detailEntity.setRole(entity.getRole());
                detailEntity.setTab(entity.getTab());
                detailEntity.setThumbNo(entity.getThumbNo());
                detailEntity.setUserName(entity.getName());
                detailEntity.setVideo(entity.getVideo());
                FindDetailActivity.start(getContext(), detailEntity);
            }
        });
        mAdapter.setOnUserHeadClickListener(this);
        mAdapter.setOnLaudClickListener(this);
    }

    @Override
    protected void lazyLoad() {
        // Without a login the stored id is left untouched.
        if (CacheTask.getInstance().isLogin()) {
            mUserId = CacheTask.getInstance().getUserId();
        }
        try {
            // autoRefresh goes through onRefresh, so the first visible load always starts at page
            // 0, while a list that already has data is kept.
            if (mAdapter.getDatas().size() == 0) {
                mSmartRefreshLayout.autoRefresh();
            }
            if (getContext() != null) {
                Glide.with(this).resumeRequests();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 网络请求
     */
    private void httpData() {
        mRestHttp.httpGetFindCity(mPageIndex, mRefreshUtil).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject object, String message, String code) {
                try {
                    // Posts come from the "discoverInfo" array inside the response's "para"
                    // object.
                    List<FindHotEntity> dataArray = AppJson.getArray("discoverInfo", object.getJSONObject("para"), FindHotEntity.class);
                    if (isRefresh) {
                        mAdapter.setDatas(dataArray, true);
                    } else {
                        mAdapter.addDatas(dataArray, true);
                    }
                    // An empty page stops loading with STATUS_NO_DATA, and any other page with
                    // STATUS_HAS_DATA.
                    if (dataArray.size() > 0) {
                        mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
                    } else {
                        mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
                    }
                } catch (Exception e) {
                    // Parse failures go to onError so the request still ends, with the trace
                    // logged as well.
                    onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Eventbus - 改变点赞
     *
     * @param bus
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLaud(RefreshLaudBus bus) {
        // After closeFragment the adapter is null, so late events are ignored.
        if (mAdapter == null) {
            return;
        }
        List<FindHotEntity> datas = mAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            // Only the first item whose pid matches is updated and redrawn, after which the loop
            // returns.
            if (datas.get(i).getPid() == bus.getId()) {
                datas.get(i).setTab(bus.getTab());
                datas.get(i).setThumbNo(bus.getLaudNumber());
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }

    /**
     * 点赞
     *
     * @param id    文章id
     * @param isTab 是否是取消赞
     */
    @Override
    public void onLaud(final int position, int id, final boolean isTab) {
        // Without a login no request is sent and the login screen opens instead.
        if (!CacheTask.getInstance().isLogin()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        // The dialog is dismissed only in the success callback.
        AppProgressDialog.show(getContext(), "正在操作...");
        mRestHttp.httpLaud(id, isTab).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject object, String message, String code) {
                try {
                    AppProgressDialog.onDismissDelayed();
                    if (mAdapter != null) {
                        // position is the one captured at click time, and the entity is changed
                        // locally without reloading.
                        FindHotEntity entity = mAdapter.getItem(position);
                        int thumbNo = entity.getThumbNo();
                        // isTab true means the like is withdrawn: tab becomes "2" and the count
                        // drops, so 5 becomes 4. Otherwise tab becomes "1" and 5 becomes 6.
                        if (isTab) {
                            entity.setTab("2");
                            entity.setThumbNo(thumbNo - 1);
                        } else {
                            entity.setTab("1");
                            entity.setThumbNo(thumbNo + 1);
                        }
                        //发出Eventbus修改改变数据
                        EventBus.getDefault().post(new RefreshLaudBus(entity.getPid(), entity.getTab(), entity.getThumbNo()));
                        mAdapter.notifyItemChanged(position);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跳转个人详情
     *
     * @param userId 用户id，为空时不跳转
     */
    @Override
    public void onUserDetail(String userId) {
        // Null or empty ids open nothing.
        if (!TextUtils.isEmpty(userId)) {
            UserInfoActivity.start(getContext(), userId);
        }
    }

    /**
     * 关闭Fragment，注销Eventbus并清空数据
     */
    @Override
    public void closeFragment() {
        // After unregistering, the adapter and refresh helper are nulled, so the null checks in
        // refreshLaud and onLaud's callback skip work that arrives late.
        EventBus.getDefault().unregister(this);
        if (mAdapter != null) {
            mAdapter.removeDataAll();
        }
        mAdapter = null;
        mRefreshUtil = null;
    }
}
