/*
 * Searches courses by a typed keyword and pages the results into a list, and shows stored search
 * history as tappable chips while the search box is empty. A tap on the search button checks the
 * keyword, stores it in mContentStr, records it in the history cache, hides the history panel and
 * starts a refresh. Refresh and load-more both go through searchData, which reads mContentStr and
 * mPageIndex; its callback uses isRefresh to either replace or append results. Tapping a result
 * copies its fields into a CourseDetailEntity and opens CourseDetailActivity. The collect button
 * toggles the item's collection state, redraws that row and posts a RefreshCollecionBus event.
 */
package com.briratia.function.home.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.briratia.R;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.CourseDetailEntity;
import com.briratia.function.entity.HomeCommonlyEntity;
import com.briratia.function.entity.eventbus.RefreshCollecionBus;
import com.briratia.function.home.adapter.SearchAdapter;
import com.briratia.function.home.adapter.SearchRecordAdapter;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.network.XRestCallback;
import com.briratia.utils.CacheTask;
import com.briratia.utils.FrescoUtil;
import com.briratia.utils.ToastUtil;
import com.briratia.utils.refreshload.SmartRefreshUtil;
import com.briratia.widget.dialog.AppProgressDialog;
import com.briratia.widget.divider.XRvDivider10;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xz.xadapter.XRvDataAdapter;
import com.xz.xadapter.XRvPureAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchActivity extends XBaseActivity implements XRvDataAdapter.OnItemClickListener, SearchAdapter.SearchAdapterClickListener {

    private SmartRefreshLayout mSmartRefreshLayout;
    private SmartRefreshUtil mRefreshUtil;
    private EditText mSearchEdit;
    private TextView mSearchText;
    private SearchAdapter mAdapter;
    private TextView mNoContent;


    private SimpleDraweeView mSearchClearIco;
    private RelativeLayout mSearchLayout;
    private SearchRecordAdapter mSearchRecordAdapter;

    /**
     * Set by the refresh or load-more listener before searchData runs, and read in its callback to
     * choose between replacing and appending results.
     */
    private boolean isRefresh = false;
    /**
     * Zero-based page number. A refresh resets it to 0 and each load-more adds one, so two
     * load-mores after a search request page 2.
     */
    private int mPageIndex = 0;
    /**
     * Keyword of the list currently shown; searchData sends this value, not the live text in the
     * box.
     */
    private String mContentStr;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_search;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("搜索");

        mSearchEdit = findViewById(R.id.as_edit);
        mSearchText = findViewById(R.id.as_btn);
        mNoContent = findViewById(R.id.as_no_content);
        mSmartRefreshLayout = findViewById(R.id.as_srl);
        RecyclerView recyclerView = findViewById(R.id.as_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new XRvDivider10(this, R.color.basecolor));
        mRefreshUtil = new SmartRefreshUtil(mSmartRefreshLayout);
        mAdapter = new SearchAdapter(this);
        recyclerView.setAdapter(mAdapter);

        mSearchLayout = findViewById(R.id.as_search_layout);
        mSearchClearIco = findViewById(R.id.as_search_clear_ico);
        FrescoUtil.showAssetsToPng(mSearchClearIco, "ico_recycle");
        RecyclerView searchRecyclerView = findViewById(R.id.as_search_rv);
        mSearchRecordAdapter = new SearchRecordAdapter();
        // History chips flow left to right, wrap onto new rows and are packed to the start.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        searchRecyclerView.setLayoutManager(layoutManager);
        searchRecyclerView.setAdapter(mSearchRecordAdapter);
    }

    @Override
    protected void onSetListener() {

        mSearchClearIco.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 清空搜索记录
                        CacheTask.getInstance().clearSearchRecord();
                        mSearchRecordAdapter.getDatas().clear();
                        mSearchRecordAdapter.notifyDataSetChanged();
                    }
                });


        mSearchText.setOnClickListener((View view) ->
        {
            // The text is trimmed, so a query of only spaces counts as empty and is refused.
            String contentStr = mSearchEdit.getText().toString().trim();
            if (TextUtils.isEmpty(contentStr)) {
                ToastUtil.showToast("搜索内容不能为空");
                return;
            }
            // A refused query leaves the one whose results are shown, for their load-more.
            mContentStr = contentStr;

            // 清空布局,并放入历史记录
            CacheTask.getInstance().saveSearchRecord(mContentStr);
            mSearchRecordAdapter.getDatas().clear();
            mSearchRecordAdapter.notifyDataSetChanged();
            mSearchLayout.setVisibility(View.GONE);

            hideKeyBord();
            // autoRefresh fires onRefresh in the listener below, which resets paging and calls
            // searchData with the new mContentStr.
            mSmartRefreshLayout.autoRefresh();
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only a fully emptied box brings back the history panel, with records read fresh
                // from the cache, and hides both the result list and the no-content text. Partial
                // edits leave the screen as it is until the next search.
                if (editable.toString().length() == 0) {
                    mSearchLayout.setVisibility(View.VISIBLE);
                    mSearchRecordAdapter.setDatas(CacheTask.getInstance().getSearchRecord(), true);
                    mNoContent.setVisibility(View.GONE);
                    mSmartRefreshLayout.setVisibility(View.GONE);
                }
            }
        };

        mSearchEdit.addTextChangedListener(textWatcher);

        mSmartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Clears the finished-loading state so load-more works again for the new query.
                refreshLayout.setLoadmoreFinished(false);
                isRefresh = true;
                mPageIndex = 0;
                searchData();
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isRefresh = false;
                // The page is advanced before searchData reads it.
                mPageIndex += 1;
                searchData();
            }
        });

        mAdapter.setOnItemClickListener(this);

        mAdapter.setSearchAdapterClickListener(this);

        mSearchRecordAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // A tapped history chip fills the box and reuses the search button's click path,
                // so the check, the history saving and the refresh all run the same way.
                mSearchEdit.setText(mSearchRecordAdapter.getItem(i));
                mSearchText.performClick();
                hideKeyBord();
            }
        });
    }

    @Override
    protected void onInitData() {
        mSearchRecordAdapter.setDatas(CacheTask.getInstance().getSearchRecord(), true);
    }

    private void searchData() {
        // mRefreshUtil goes along with the request, and the success callback calls stopRefrshLoad
        // on it to end the refresh or load animation.
        mRestHttp.httpHomeSearch(mContentStr, mPageIndex, mRefreshUtil).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject object, String msg, String code) {
                try {
                    AppProgressDialog.onDismissDelayed();

                    // Results are read from the complaints array inside the para object. If either
                    // key is missing, the exception is caught below and passed to onError.
                    JSONObject jsonObject = object.getJSONObject("para");
                    List<HomeCommonlyEntity> list = JSON.parseArray(jsonObject.getJSONArray("complaints").toString(), HomeCommonlyEntity.class);
                    if (isRefresh) {
                        //刷新
                        mAdapter.setDatas(list, true);
                    } else {
                        //加载
                        mAdapter.addDatas(list, true);
                    }
                    // The status depends on the size of this page only: an empty load-more page
                    // reports no data while earlier rows stay on screen.
                    if (list.size() > 0) {
                        mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
                    } else {
                        mRefreshUtil.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
                    }
                    // Visibility depends on the whole list, so the no-content text appears only
                    // when nothing has been loaded at all, for example when a refresh returns zero
                    // rows.
                    if (mAdapter.getDatas().size() > 0) {
                        mSmartRefreshLayout.setVisibility(View.VISIBLE);
                        mNoContent.setVisibility(View.GONE);
                    } else {
                        mSmartRefreshLayout.setVisibility(View.GONE);
                        mNoContent.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    onError(e);
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Copies the search item field by field into a CourseDetailEntity, the type
        // CourseDetailActivity.start takes. A field not copied here would be missing on the detail
        // screen.
        HomeCommonlyEntity entity = mAdapter.getItem(position);
        CourseDetailEntity bean = new CourseDetailEntity();
        bean.setId(entity.getId());
        bean.setRightAge(entity.getRightAge());
        bean.setClasses(entity.getClasses());
        bean.setClassFee(entity.getClassFee());
        bean.setCourseName(entity.getCourseName());
        bean.setFirstFrame(entity.getFirstFrame());
        bean.setHead_portrait(entity.getHead_portrait());
        bean.setName(entity.getName());
        bean.setOccupation(entity.getOccupation());
        bean.setContactNumber(entity.getContactNumber());
        bean.setPicture(entity.getPicture());
        bean.setRole(entity.getRole());
        bean.setSeniority(entity.getSeniority());
        bean.setSynopsis(entity.getSynopsis());
        bean.setTeachingAddress(entity.getTeachingAddress());
        bean.setTeachingDate(entity.getTeachingDate());
        bean.setUser_id(entity.getUser_id());
        bean.setVideo(entity.getVideo());
        bean.setTeachingNumber(entity.getTeachingNumber());
        bean.setTab(entity.getTab());
        bean.setCollects(entity.getCollects());
        bean.setCategory(entity.getCategory());

        CourseDetailActivity.start(this, bean);
    }

    @Override
    public void onCollection(final int position, final int id, final boolean isCollection) {
        // A logged-out tap opens login and also closes this search screen.
        if (!CacheTask.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        AppProgressDialog.show(this, "正在操作...");

        // isCollection is the state before the tap and decides which way the row flips on success.
        mRestHttp.httpCollection(id, isCollection).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject object, String msg, String code) {

                try {
                    AppProgressDialog.onDismissDelayed();

                    if (mAdapter != null) {
                        // Looks the row up by the position captured at tap time once the reply
                        // arrives. Example: isCollection true with 3 collects becomes tab "2" with
                        // 2.
                        HomeCommonlyEntity entity = mAdapter.getDatas().get(position);
                        if (isCollection) {
                            entity.setTab("2");
                            entity.setCollects(entity.getCollects() - 1);
                        } else {
                            entity.setTab("1");
                            entity.setCollects(entity.getCollects() + 1);
                        }
                        // Only this row is redrawn, showing its new tab and count.
                        mAdapter.notifyItemChanged(position);

                        // CourseDetailActivity posts the same event type, here carrying this
                        // item's id and new tab.
                        EventBus.getDefault().post(new RefreshCollecionBus(
                                id, entity.getTab()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onUserDetail(HomeCommonlyEntity entity) {
        // Opens the author's profile, passing the item's numeric user id as a string.
        UserInfoActivity.start(this, String.valueOf(entity.getUser_id()));

    }

    @Override
    public void onShare() {

    }

    private void hideKeyBord() {
        /*隐藏软键盘*/
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                mSearchEdit.getWindowToken(), 0);
    }

    @Override
    protected void onCloseActivity() {
        // Dismisses any progress dialog left over from a collection request when the screen
        // closes.
        AppProgressDialog.onDismiss();
    }
}
