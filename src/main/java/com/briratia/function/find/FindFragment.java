/*
 * Builds a four-page discovery screen: initView attaches a pager adapter and a tab bar built from
 * the same four titles in the same order, and links them both ways so a page swipe moves the tab
 * and a tab tap moves the page. switchTag lets outside code jump to a page by index once the view
 * exists. xLoad and closeFragment do nothing here.
 */
package com.briratia.function.find;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.briratia.R;
import com.briratia.app.base.XBaseFragment;
import com.briratia.function.entity.TabEntity;
import com.briratia.function.find.adapter.FindPagerAdapter;

import java.util.ArrayList;

/**
 * 切换发现页面
 */
public class FindFragment extends XBaseFragment {

    private ViewPager mViewPager;
    private CommonTabLayout mTabLayout;

    @Override
    protected int getContentView() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initView(View view) {

        mTabLayout = view.findViewById(R.id.ff_stl);
        mViewPager = view.findViewById(R.id.ff_viewpager);
        FindPagerAdapter adapter = new FindPagerAdapter(getChildFragmentManager(),"热门","关注","同城","集市");
        mViewPager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive, so with four pages, moving
        // between neighbours doesn't rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tab order must match the adapter's page order, since both listeners map positions
        // one-to-one; index 2, for example, is the third title in each.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("热门",0,0));
        tabEntities.add(new TabEntity("关注",0,0));
        tabEntities.add(new TabEntity("同城",0,0));
        tabEntities.add(new TabEntity("集市",0,0));
        mTabLayout.setTabData(tabEntities);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

    }

    /**
     * 切换fragment页面
     * @param i
     */
    public void switchTag(int i){
        // Ignores indexes outside 0 to 3 and calls made before initView has set the pager;
        // switchTag(5) does nothing.
        if (i >= 0 && i < 4 && mViewPager != null){
            mViewPager.setCurrentItem(i);
        }
    }

    @Override
    protected void xLoad() {

    }

    @Override
    protected void closeFragment() {

    }
}
