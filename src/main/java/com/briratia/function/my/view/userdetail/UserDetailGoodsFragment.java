/*
 * Pages through a user's goods listings fetched from the server, and opens the goods detail when
 * an item is tapped. xLoad reads the user id from the arguments and requests page 0. Each
 * load-more gesture increments mPageIndex and requests the next page for the same id. onSuccess
 * parses the "complaints" array of the response's "para" object into FindMark items, puts them
 * into the adapter, and tells the refresh helper whether the page held data so it can end the
 * loading state.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.xz.xadapter.XRvPureAdapter;

import java.util.List;

import org.json.JSONObject;

public class UserDetailGoodsFragment extends XBaseFragment {

    /**
     * Package-private key written by newInstance and read back in xLoad.
     */
    static final String USER_ID = "user_id";

    public static UserDetailGoodsFragment newInstance(String userId) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userId);
        UserDetailGoodsFragment userDetailGoodsFragment = new UserDetailGoodsFragment();
        userDetailGoodsFragment.setArguments(bundle);
        return userDetailGoodsFragment;
    }

    private UserDetailGoodsOldAdapter mAdapter;
    /**
     * Zero-based page number. The first request uses 0, and the value only grows, by one for each
     * load-more.
     */
    private int mPageIndex = 0;
    private SmartRefreshUtil mRefreshUtil;
    /**
     * Chooses between the two adapter calls in onSuccess. While it is false, each page's items are
     * appended after those already shown; when it is true, they replace them.
     */
    private boolean isRefresh = false;
    private String mUserId;

    @Override
    protected int getContentView() {
        return R.layout.fragment_user_detail_goods;
    }

    @Override
    protected void initView(View view) {
        SmartRefreshLayout mRefreshLayout = find(R.id.fudg_srl);
        RecyclerView mRecyclerView = find(R.id.fudg_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new XRvDivider10(getContext(), true));
        mAdapter = new UserDetailGoodsOldAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // The increment comes before the request. So after xLoad has fetched page 0, the
                // first load-more asks for page 1 and the second asks for page 2.
                mPageIndex++;
                httpData();
            }
        });
        // httpData passes this helper to every request and also calls stopRefrshLoad on it after
        // parsing.
        mRefreshUtil = new SmartRefreshUtil(mRefreshLayout);
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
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
        // The page and user id are read from the fields at call time, so a load-more uses the id
        // that xLoad stored.
        mRestHttp.httpGetGoodsToUserGoods(mPageIndex, mUserId, mRefreshUtil)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject response, String message, String code) {
                        try {
                            List<FindMark> result = AppJson.getArray(
                                    "complaints", response.getJSONObject("para"), FindMark.class);
                            if (isRefresh) {
                                mAdapter.setDatas(result, true);
                            } else {
                                mAdapter.addDatas(result, true);
                            }
                            // An empty page reports STATUS_NO_DATA and a non-empty one reports
                            // STATUS_HAS_DATA. The helper uses this status to end the load-more
                            // spinner.
                            if (result.size() > 0) {
                                mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
                            } else {
                                mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
                            }
                        } catch (Exception e) {
                            // Routes parsing or binding failures to the callback's error path, so
                            // the exception does not propagate out of the network callback.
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
