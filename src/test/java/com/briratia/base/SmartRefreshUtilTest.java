/*
 * Checks SmartRefreshUtil.stopRefrshLoad on a SmartRefreshLayout wrapping a 30-row RecyclerView.
 * The layout's listener only counts loads, and scrollToEndLoadsMore tells whether reaching the
 * list's end started a new one. Before each code the test sets the layout refreshing, then checks
 * that the refresh has ended and probes whether loading more still works.
 */
package com.briratia.base;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratia.utils.refreshload.SmartRefreshUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The three codes the list screens end a refresh or a load with: 123 a page with data, 122 a failed
 * call, 121 no more data. Each ends the refresh; only 121 stops further loading at the list's end.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartRefreshUtilTest {
    /**
     * Counts onLoadMore calls; scrollToEndLoadsMore compares it before and after a scroll.
     */
    private int mLoads;
    private SmartRefreshLayout mLayout;
    private RecyclerView mList;

    @Test
    public void eachCodeEndsTheRefreshAndOnly121StopsLoadingMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mLayout = new SmartRefreshLayout(activity);
        mList = new RecyclerView(activity);
        mList.setLayoutManager(new LinearLayoutManager(activity));
        // 30 rows of 200 px give 6000 px of content, more than the screen, so the list has an end
        // to scroll to.
        mList.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                row.setHeight(200);
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        mLayout.addView(mList);
        mLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mLoads++;
            }
        });
        activity.setContentView(mLayout);
        // Idling the main looper lets layout run, so the list has a size before the util is made
        // and scrolling starts.
        shadowOf(Looper.getMainLooper()).idle();
        SmartRefreshUtil util = new SmartRefreshUtil(mLayout, mList);

        mLayout.setRefreshing(true);
        util.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
        assertFalse(mLayout.isRefreshing());
        assertTrue(scrollToEndLoadsMore());
        // Right after a load starts, reaching the end again starts no second load.
        assertFalse("a load is running", scrollToEndLoadsMore());

        mLayout.setRefreshing(true);
        util.stopRefrshLoad(SmartRefreshUtil.STATUS_FAILURE);
        assertFalse(mLayout.isRefreshing());
        // A load starts again here, so 122 also ended the load the first check left running; after
        // 123 or 122 loading stays possible.
        assertTrue(scrollToEndLoadsMore());

        mLayout.setRefreshing(true);
        util.stopRefrshLoad(SmartRefreshUtil.STATUS_NO_DATA);
        assertFalse(mLayout.isRefreshing());
        // After 121 reaching the end starts no load.
        assertFalse("no more data", scrollToEndLoadsMore());

        // A later 123 turns loading back on after 121.
        util.stopRefrshLoad(SmartRefreshUtil.STATUS_HAS_DATA);
        assertTrue(scrollToEndLoadsMore());
    }

    /**
     * Scrolling far up and then far down reaches the end afresh each time; idling delivers the
     * load event, and the count tells whether onLoadMore ran.
     */
    private boolean scrollToEndLoadsMore() {
        int before = mLoads;
        mList.scrollBy(0, -100000);
        mList.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        return mLoads > before;
    }
}
