/*
 * Shows a user's discover posts in a vertical list and opens a detail screen when one is tapped.
 * newInstance stores the user and the post list as fastjson strings in the fragment arguments.
 * xLoad parses them back, gives the user to the adapter and fills the list. The click handler
 * builds a FindDetailEntity from fields of the tapped post plus the author fields held in
 * mUserDetail, so it depends on xLoad having run before any item can be tapped.
 */
package com.briratia.function.my.view.userdetail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.briratia.R;
import com.briratia.app.base.XBaseFragment;
import com.briratia.function.entity.FindDetailEntity;
import com.briratia.function.find.view.FindDetailActivity;
import com.briratia.function.my.adapter.usertype.entity.UserDetailDiscoverInfoEntity;
import com.briratia.function.my.adapter.usertype.entity.UserDetailUserEntity;
import com.xz.xadapter.XRvPureAdapter;

import java.util.List;

public class UserDetailFindFragment extends XBaseFragment {

    private static final String DATA_USER_JSON = "data_user_json";
    private static final String DATA_JSON = "data_json";

    /**
     * Both objects travel as JSON text rather than as Parcelables, so the entity classes only need
     * to be mappable by fastjson to survive the trip through the Bundle.
     */
    public static UserDetailFindFragment newInstance(UserDetailUserEntity user,
                                                     List<UserDetailDiscoverInfoEntity> result) {
        Bundle bundle = new Bundle();
        bundle.putString(DATA_USER_JSON, JSON.toJSONString(user));
        bundle.putString(DATA_JSON, JSON.toJSONString(result));
        UserDetailFindFragment userDetailFindFragment = new UserDetailFindFragment();
        userDetailFindFragment.setArguments(bundle);
        return userDetailFindFragment;
    }

    private UserDetailFindAdapter mAdapter;
    /**
     * Assigned only in xLoad. The click handler reads the author's id, avatar, role and name from
     * it, because the post entities do not carry them.
     */
    private UserDetailUserEntity mUserDetail;

    @Override
    protected int getContentView() {
        return R.layout.fragment_user_detail_find;
    }

    @Override
    protected void initView(View view) {
        RecyclerView mRecyclerView = find(R.id.fudf_rv);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new UserDetailFindAdapter(getContext());
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // The position indexes the adapter's own data, which is the list passed to
                // setDatas in xLoad.
                UserDetailDiscoverInfoEntity discoverInfoEntity = mAdapter.getItem(position);
                // Post fields (content, media, pid, tab, thumbs) come from the tapped item, while
                // author fields come from the profile user, since every post in this list belongs
                // to that one user.
                FindDetailEntity detailEntity = new FindDetailEntity();
                detailEntity.setUserId(mUserDetail.getUser_id());
                detailEntity.setContent(discoverInfoEntity.getContent());
                detailEntity.setFirstFrame(discoverInfoEntity.getFirstFrame());
                detailEntity.setHead_portrait(mUserDetail.getHead_portrait());
                detailEntity.setPicture(discoverInfoEntity.getPicture());
                detailEntity.setPid(Integer.valueOf(discoverInfoEntity.getPid()));
                detailEntity.setRole(mUserDetail.getRole());
                detailEntity.setTab(discoverInfoEntity.getTab());
                detailEntity.setThumbNo(discoverInfoEntity.getThumbNo());
                detailEntity.setUserName(mUserDetail.getName());
                detailEntity.setVideo(discoverInfoEntity.getVideo());
                FindDetailActivity.start(getContext(), detailEntity);
            }
        });
    }

    @Override
    protected void xLoad() {
        // mAdapter is created in initView and used below, so initView must have run before this
        // method.
        String userStr = getArguments().getString(DATA_USER_JSON);
        String dataStr = getArguments().getString(DATA_JSON);
        mUserDetail = JSON.parseObject(userStr, UserDetailUserEntity.class);
        List<UserDetailDiscoverInfoEntity> result =
                JSON.parseArray(dataStr, UserDetailDiscoverInfoEntity.class);
        // The adapter gets the user before the items, so rows bound by setDatas already have the
        // author data.
        mAdapter.setUserEntity(mUserDetail);
        mAdapter.setDatas(result, true);
    }

    @Override
    protected void closeFragment() {

    }
}
