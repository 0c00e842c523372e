/*
 * Supplies the tabbed pages of a user detail screen, with a set of titles that depends on the
 * user's role. refreshFragmentPager stores the user and both lists, picks three or four titles and
 * calls notifyDataSetChanged. getCount and getPageTitle read those titles, and getItem matches a
 * position's title to one of four fragments, which it builds lazily and keeps in fields. Until the
 * first refresh the title array is empty, so the pager shows no pages.
 */
package com.briratia.function.my.view.userdetail;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.TextUtils;

import com.briratia.function.entity.HomeCommonlyEntity;
import com.briratia.function.my.adapter.usertype.entity.UserDetailDiscoverInfoEntity;
import com.briratia.function.my.adapter.usertype.entity.UserDetailUserEntity;
import com.briratia.network.AppStatic;

import java.util.List;

public class UserInfoFragmentPagerAdapter extends FragmentPagerAdapter {
    private String[] mTitles = {};
    private UserDetailUserEntity mUserEntity;
    private List<HomeCommonlyEntity> mCourseList;
    private List<UserDetailDiscoverInfoEntity> mFindList;
    /**
     * Each fragment is created on its first request and then reused, so a later refresh does not
     * rebuild a fragment that already exists.
     */
    private UserDetailCourseFragment mCourseFragment;
    private UserDetailFindFragment mFindFragment;
    private UserDetailGoodsFragment mGoodsFragment;
    private UserDetailOldFragment mOldFragment;

    public UserInfoFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }


    public void refreshFragmentPager(UserDetailUserEntity item, List<HomeCommonlyEntity> list, List<UserDetailDiscoverInfoEntity> infoList) {
        // item must not be null, since its role is read here. Role ROLE_3 adds the goods tab,
        // giving four titles and a count of 4. Any other role gives three titles, so position 2
        // then maps to the last tab instead of the goods tab.
        if (TextUtils.equals(item.getRole(), AppStatic.ROLE_3)) {
            mTitles = new String[]{"课程", "发现", "商品", "二手"};
        } else {
            mTitles = new String[]{"课程", "发现", "二手"};
        }
        this.mCourseList = list;
        this.mUserEntity = item;
        this.mFindList = infoList;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        String name = mTitles[position];
        if (TextUtils.equals(name, "课程")) {
            // The course fragment is created only once the course list is non-null; while the list
            // is null, this branch returns null.
            if (null == mCourseFragment && null != mCourseList) {
                mCourseFragment = UserDetailCourseFragment.newInstance(mUserEntity, mCourseList);
            }
            return mCourseFragment;
        } else if (TextUtils.equals(name, "发现")) {
            if (null == mFindFragment) {
                mFindFragment = UserDetailFindFragment.newInstance(mUserEntity, mFindList);
            }
            return mFindFragment;
        } else if (TextUtils.equals(name, "商品")) {
            if (null == mGoodsFragment) {
                // The goods and last-tab fragments receive only the user id, as a decimal string.
                mGoodsFragment = UserDetailGoodsFragment.newInstance(Integer.toString(mUserEntity.getUser_id()));
            }
            return mGoodsFragment;
        } else if (TextUtils.equals(name, "二手")) {
            if (null == mOldFragment) {
                mOldFragment = UserDetailOldFragment.newInstance(Integer.toString(mUserEntity.getUser_id()));
            }
            return mOldFragment;
        }
        return null;
    }


    @Override
    public int getCount() {
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
