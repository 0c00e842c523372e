/*
 * Pages through a user's listings from httpGetGoodsToUserOld and opens the goods detail for a
 * tapped item. The user id comes from the fragment arguments in xLoad, which fetches page 0. The
 * load-more listener then bumps mPageIndex and calls httpData again. Each response's "para" object
 * supplies a "complaints" array of FindMark items for the adapter. Its size decides which status
 * the SmartRefreshUtil reports to stop the loading indicator.
 */
package com.briratia.function.my.view.userdetail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briratia.R;
import com.briratia.app.base.XBaseFragment;
import com.briratia.function.entity.FindMark;
import com.briratia.function.find.view.GoodsDetailActivity;
import com.briratia.network.XRestCallback;
import com.briratia.utils.AppJson;
import com.briratia.utils.refreshload.SmartRefreshUtil;
import com.briratia.widget.divider.XRvDivider10;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.xz.xadapter.XRvPureAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * Lists the user's second-hand items. Load-more asks for the next page, as in the goods list.
 */
public class UserDetailOldFragment extends XBaseFragment {

    /**
     * Argument key shared by newInstance and xLoad.
     */
    static final String USER_ID = "user_id";

    public static UserDetailOldFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userId);
        UserDetailOldFragment userDetailOldFragment = new UserDetailOldFragment();
        userDetailOldFragment.setArguments(bundle);
        return userDetailOldFragment;
    }

    private UserDetailGoodsOldAdapter mAdapter;
    /**
     * Zero-based page counter. It starts at 0 for the request from xLoad and rises by one on each
     * load-more.
     */
    private int mPageIndex = 0;
    private SmartRefreshUtil mRefreshUtil;
    /**
     * When false, onSuccess appends each page below the rows already shown; when true, it replaces
     * the adapter's items.
     */
    private boolean isRefresh = false;
    private String mUserId;

    @Override
    protected int getContentView() {
        return R.layout.fragment_user_detail_old;
    }

    @Override
    protected void initView(View view) {
        SmartRefreshLayout mRefreshLayout = find(R.id.fudo_srl);
        RecyclerView mRecyclerView = find(R.id.fudo_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Uses the divider's single-argument constructor, unlike the goods list, which passes an
        // extra true flag.
        mRecyclerView.addItemDecoration(new XRvDivider10(getContext()));
        mAdapter = new UserDetailGoodsOldAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        // The page is incremented before the request, so the first load-more fetches page 1 and
        // later ones continue 2, 3 and so on.
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            mPageIndex++;
            httpData();
        });
        // The same helper instance is handed to each request in httpData and is stopped there
        // after a page is parsed.
        mRefreshUtil = new SmartRefreshUtil(mRefreshLayout);
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // Reuses the goods detail screen, passing the FindMark at the tapped adapter
                // position.
                GoodsDetailActivity.start(getContext(), mAdapter.getItem(position));
            }
        });
    }

    @Override
    protected void xLoad() {
        mUserId = getArguments().getString(USER_ID);
        httpData();
    }

    private void httpData() {
        // Sends the current page and the id stored by xLoad, so every page is requested for the
        // same user.
        mRestHttp.httpGetGoodsToUserOld(mPageIndex, mUserId, mRefreshUtil)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject response, String message, String code) {
                        try {
                            // A missing "para" object or a malformed array throws here, and
                            // control jumps to the catch without touching the adapter.
                            List<FindMark> result = AppJson.getArray(
                                    "complaints", response.getJSONObject("para"), FindMark.class);
                            if (isRefresh) {
                                mAdapter.setDatas(result, true);
                            } else {
                                mAdapter.addDatas(result, true);
                            }
                            // Any non-empty page reports STATUS_HAS_DATA; zero items reports
                            // STATUS_NO_DATA so the refresh helper can close the load-more state.
                            if (result.size() > 0) {
                                mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
                            } else {
                                mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
                            }
                        } catch (Exception e) {
                            // Hands the exception to the callback's error handling instead of
                            // letting it escape the network callback.
                            onError(e);
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    protected void closeFragment() {

    }
}
