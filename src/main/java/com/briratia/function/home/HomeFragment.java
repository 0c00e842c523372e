/*
 * Shows the home page: a search entry, a banner pager and a paged course list with pull-to-refresh
 * and load-more. xLoad starts the banner request and an automatic refresh, which resets the page
 * index to 0 and fetches the list; load-more increments the index and appends. Collect taps arrive
 * through the SearchAdapterClickListener callbacks, update the row in place and post a
 * RefreshCollecionBus, which this fragment also receives through EventBus. Registration happens in
 * getContentView and is undone in closeFragment, which also cancels banner requests and drops the
 * adapter so late callbacks return early.
 */
package com.briratia.function.home;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.app.base.XBaseFragment;
import com.briratia.function.entity.CourseDetailEntity;
import com.briratia.function.entity.HomeCommonlyEntity;
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.entity.eventbus.RefreshCollecionBus;
import com.briratia.function.home.adapter.SearchAdapter;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.home.view.SearchActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.network.AppStatic;
import com.briratia.network.RestHttp;
import com.briratia.network.XRestCallback;
import com.briratia.utils.AppJson;
import com.briratia.utils.CacheTask;
import com.briratia.utils.refreshload.SmartRefreshUtil;
import com.briratia.widget.dialog.AppProgressDialog;
import com.briratia.widget.divider.XRvDivider10;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页: 搜索栏, 广告栏, 课程列表
 */
public class HomeFragment extends XBaseFragment implements SearchAdapter.SearchAdapterClickListener {

    /**
     * Tag shared by mBannerHttp and the cancel call in closeFragment, so pending banner requests
     * can be cancelled by tag.
     */
    private static final String BANNER_TAG = "HomeFragment_banner";

    private SmartRefreshLayout mSmartRefreshLayout;
    private SmartRefreshUtil mRefreshUtil;
    private SearchAdapter mAdapter;
    private ViewPager mBannerPager;
    // 广告项即课程, 点击打开课程详情
    private List<JSONObject> mBannerList = new ArrayList<>();
    // 广告单独一个请求对象, 避免与列表请求共用回调
    private RestHttp mBannerHttp = new RestHttp(BANNER_TAG);
    /**
     * Chooses whether the next list result replaces the adapter data (refresh) or is appended
     * (load-more); set just before each request.
     */
    private boolean isRefresh = false;        //是否是刷新
    /**
     * Zero-based page sent with each list request: refresh resets it to 0 and load-more increments
     * first, so the first load-more after a refresh asks for page 1.
     */
    private int mPageIndex = 0;               //当前页码

    @Override
    protected int getContentView() {
        // Subscribing here ties it to view creation; it is paired with unregister in
        // closeFragment, since EventBus rejects registering the same object twice.
        EventBus.getDefault().register(this);
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.fh_search).setOnClickListener(
                v -> startActivity(new Intent(getContext(), SearchActivity.class)));

        mBannerPager = view.findViewById(R.id.fh_banner);
        // The adapter reads mBannerList directly, so the list must be refilled before
        // notifyDataSetChanged is called, as httpBanner does.
        mBannerPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mBannerList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // optString yields an empty string when "image" is absent, and a click converts
                // the same JSON item to CourseDetailEntity with fastjson, so the detail page sees
                // only the course fields the banner item carries.
                JSONObject item = mBannerList.get(position);
                SimpleDraweeView image = new SimpleDraweeView(container.getContext());
                image.setImageURI(item.optString("image"));
                image.setOnClickListener(v -> CourseDetailActivity.start(getContext(),
                        JSON.parseObject(item.toString(), CourseDetailEntity.class)));
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view added in instantiateItem; the view itself is the key
                // object, matching isViewFromObject.
                container.removeView((View) object);
            }
        });

        mSmartRefreshLayout = view.findViewById(R.id.fh_srl);
        RecyclerView recyclerView = view.findViewById(R.id.fh_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new XRvDivider10(getContext(), R.color.basecolor));
        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout);
        mAdapter = new SearchAdapter(getContext());
        recyclerView.setAdapter(mAdapter);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears any earlier end-of-data state so load-more works again after a full
                // refresh.
                refreshLayout.setNoMoreData(false);
                isRefresh = true;
                mPageIndex = 0;
                httpData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                mPageIndex++;
                httpData();
            }
        });
        // 首页数据即课程详情, 直接打开详情
        mAdapter.setOnItemClickListener((v, holder, position) ->
                CourseDetailActivity.start(getContext(), mAdapter.getItem(position)));
        mAdapter.setSearchAdapterClickListener(this);
    }

    @Override
    protected void xLoad() {
        // Banner and list requests run independently; autoRefresh triggers onRefresh, which sets
        // page 0 and calls httpData.
        httpBanner();
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * 广告栏, para 为课程数组, image 为广告图片
     */
    private void httpBanner() {
        mBannerHttp.httpBanner().setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject object, String message, String code) {
                try {
                    // Reads para before clearing, so a response without a para array throws first
                    // and the previous banners stay shown.
                    JSONArray array = object.getJSONArray("para");
                    mBannerList.clear();
                    for (int i = 0; i < array.length(); i++) {
                        mBannerList.add(array.getJSONObject(i));
                    }
                    if (mBannerPager != null) {
                        mBannerPager.getAdapter().notifyDataSetChanged();
                        // Hides the pager when the new list is empty, e.g. para = [] leaves zero
                        // pages and a gone view.
                        mBannerPager.setVisibility(mBannerList.isEmpty() ? View.GONE : View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 课程列表, 与搜索结果相同读取 para.complaints
     */
    private void httpData() {
        // Requests the current mPageIndex; the result is read from para.complaints as
        // HomeCommonlyEntity rows.
        mRestHttp.httpHomeData("app/sortByWhere", AppStatic.HOME_TYPE_1, mPageIndex, mRefreshUtil).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject object, String message, String code) {
                try {
                    List<HomeCommonlyEntity> list = AppJson.getArray("complaints", object.getJSONObject("para"), HomeCommonlyEntity.class);
                    // Refresh replaces all rows and load-more appends, e.g. 10 rows from page 1
                    // after 10 from page 0 give 20.
                    if (isRefresh) {
                        mAdapter.setDatas(list, true);
                    } else {
                        mAdapter.addDatas(list, true);
                    }
                    // An empty page is reported as STATUS_NO_DATA, whether it is the first page or
                    // a later one.
                    if (list.size() > 0) {
                        mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
                    } else {
                        mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
                    }
                } catch (Exception e) {
                    // Parse failures go to the callback's onError, so a malformed body is handled
                    // like a request error.
                    onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onCollection(final int position, final int id, final boolean isCollection) {
        // Collecting requires a login; otherwise the login page opens and no request is sent.
        if (!CacheTask.getInstance().isLogin()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        AppProgressDialog.show(getContext(), "正在操作...");
        // isCollection 为 true 时取消收藏
        mRestHttp.httpCollection(id, isCollection).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject object, String message, String code) {
                AppProgressDialog.onDismissDelayed();
                // closeFragment nulls the adapter, so a response arriving after the fragment
                // closed is dropped here.
                if (mAdapter == null) {
                    return;
                }
                HomeCommonlyEntity entity = mAdapter.getItem(position);
                // Flips the local state instead of reloading: e.g. tab "1" with 5 collects becomes
                // "2" with 4, and tab "2" with 4 becomes "1" with 5.
                entity.setTab(isCollection ? "2" : "1");
                entity.setCollects(entity.getCollects() + (isCollection ? -1 : 1));
                mAdapter.notifyItemChanged(position);
                // This fragment also receives its own event, but refreshCollection skips the row
                // because its tab already equals the posted one.
                EventBus.getDefault().post(new RefreshCollecionBus(id, entity.getTab()));
            }
        });
    }

    @Override
    public void onUserDetail(HomeCommonlyEntity entity) {
        // The publisher's int id is passed in its String form.
        UserInfoActivity.start(getContext(), String.valueOf(entity.getUser_id()));
    }

    @Override
    public void onShare() {

    }

    /**
     * Eventbus - 其它页面改变了课程的收藏状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshCollection(RefreshCollecionBus bus) {
        // Events can arrive after closeFragment cleared the adapter; the null check drops them.
        if (mAdapter == null) {
            return;
        }
        List<HomeCommonlyEntity> datas = mAdapter.getDatas();
        for (int i = 0; i < datas.size(); i++) {
            HomeCommonlyEntity entity = datas.get(i);
            // Only rows whose tab differs change, so repeated or self-posted events never count
            // twice, and every row with that id is updated; e.g. tab "2" with 3 collects and bus
            // tab "1" becomes "1" with 4.
            if (entity.getId() == bus.getId() && !TextUtils.equals(entity.getTab(), bus.getTab())) {
                entity.setTab(bus.getTab());
                entity.setCollects(entity.getCollects() + (TextUtils.equals(bus.getTab(), "1") ? 1 : -1));
                mAdapter.notifyItemChanged(i);
            }
        }
    }

    /**
     * Eventbus - 登录状态改变后重新加载(收藏状态随用户变化)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLogin(LoginRefreshBus bus) {
        // Reloads the list from page 0 for both login and logout without reading the flag; the
        // banner is not requested again.
        if (mSmartRefreshLayout != null) {
            mSmartRefreshLayout.autoRefresh();
        }
    }

    @Override
    protected void closeFragment() {
        EventBus.getDefault().unregister(this);
        // Cancels pending banner requests by tag; unregistering first stops bus events from
        // reaching a closing fragment.
        RestHttp.cancelHttp(BANNER_TAG);
        mAdapter = null;
    }
}
