/*
 * Maps pager positions to new fragment instances and takes the page count and titles from the
 * varargs passed in.
 */
package com.briratia.function.find.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.briratia.function.find.view.CityFragment;
import com.briratia.function.find.view.FollowFragment;
import com.briratia.function.find.view.HotFragment;
import com.briratia.function.find.view.MarketFragment;

/**
 * 发现页面: 热门, 关注, 同城, 集市 (标题顺序与页面顺序一致)
 */
public class FindPagerAdapter extends FragmentPagerAdapter {

    private String[] mTitles;

    public FindPagerAdapter(FragmentManager fm, String... titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 2 are fixed; every other position falls to the default, so with five
        // titles positions 3 and 4 would both get a MarketFragment.
        switch (position) {
            case 0:
                return new HotFragment();
            case 1:
                return new FollowFragment();
            case 2:
                return new CityFragment();
            default:
                return new MarketFragment();
        }
    }

    @Override
    public int getCount() {
        // Count follows the titles, so passing only three titles leaves the market page
        // unreachable.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
