/*
 * Shows one user's courses in a list. The user and the course list reach the fragment as JSON
 * strings in its arguments and are parsed back in xLoad. Tapping a row copies the course and its
 * owner's details into a CourseDetailEntity and opens CourseDetailActivity. Tapping the collect
 * control first requires a login, then sends the request. On success the fragment flips the row's
 * tab flag, adjusts its count, redraws that row and posts a RefreshCollecionBus event.
 */
package com.briratia.function.my.view.userdetail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.briratia.R;
import com.briratia.app.base.XBaseFragment;
import com.briratia.function.entity.CourseDetailEntity;
import com.briratia.function.entity.HomeCommonlyEntity;
import com.briratia.function.entity.eventbus.RefreshCollecionBus;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.adapter.usertype.entity.UserDetailUserEntity;
import com.briratia.network.XRestCallback;
import com.briratia.utils.CacheTask;
import com.briratia.widget.dialog.AppProgressDialog;
import com.xz.xadapter.XRvPureAdapter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 用户详情，课程界面
 */
public class UserDetailCourseFragment extends XBaseFragment {
    /**
     * These argument keys are written by newInstance and read by xLoad, so both must use the same
     * names.
     */
    private static final String DATA_JSON = "data_json";
    private static final String DATA_USER_JSON = "data_user_json";

    public static UserDetailCourseFragment newInstance(UserDetailUserEntity userDetailUserEntity,
                                                       List<HomeCommonlyEntity> courseList) {
        Bundle args = new Bundle();
        // Both entities are stored as fastjson strings, so the fragment can rebuild its data from
        // the Bundle alone.
        args.putString(DATA_USER_JSON, JSON.toJSONString(userDetailUserEntity));
        args.putString(DATA_JSON, JSON.toJSONString(courseList));
        UserDetailCourseFragment fragment = new UserDetailCourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Created in initView. xLoad calls it without a null check, so initView must run before xLoad.
     */
    private UserDetailCourseAdapter mAdapter;
    /**
     * Parsed in xLoad. The item click reads the owner fields from it, so it has to be loaded
     * before a row is tapped.
     */
    private UserDetailUserEntity mUserDetail;

    @Override
    protected void initView(View view) {
        RecyclerView recyclerView = find(R.id.fudv_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new UserDetailCourseAdapter(getContext());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnCoureseClickListener(new UserDetailCourseAdapter.OnUserDetailCoureseClickListener() {

            @Override
            public void onCollection(int position, int courseId, boolean isCollection) {
                // Collect taps from the adapter are forwarded unchanged to onCollect.
                onCollect(position, courseId, isCollection);
            }
        });

        mAdapter.setOnItemClickListener(new XRvPureAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The course fields come from the tapped row's item. The portrait, name,
                // occupation, role and seniority come from mUserDetail.
                HomeCommonlyEntity commonlyEntity = mAdapter.getItem(position);
                CourseDetailEntity courseDetailEntity = new CourseDetailEntity();
                courseDetailEntity.setId(commonlyEntity.getId());
                courseDetailEntity.setRightAge(commonlyEntity.getRightAge());
                courseDetailEntity.setClasses(commonlyEntity.getClasses());
                courseDetailEntity.setClassFee(commonlyEntity.getClassFee());
                courseDetailEntity.setCourseName(commonlyEntity.getCourseName());
                courseDetailEntity.setFirstFrame(commonlyEntity.getFirstFrame());
                courseDetailEntity.setHead_portrait(mUserDetail.getHead_portrait());
                courseDetailEntity.setName(mUserDetail.getName());
                courseDetailEntity.setOccupation(mUserDetail.getOccupation());
                courseDetailEntity.setContactNumber(commonlyEntity.getContactNumber());
                courseDetailEntity.setPicture(commonlyEntity.getPicture());
                courseDetailEntity.setRole(mUserDetail.getRole());
                courseDetailEntity.setSeniority(mUserDetail.getSeniority());
                courseDetailEntity.setSynopsis(commonlyEntity.getSynopsis());
                courseDetailEntity.setTeachingAddress(commonlyEntity.getTeachingAddress());
                courseDetailEntity.setTeachingDate(commonlyEntity.getTeachingDate());
                courseDetailEntity.setUser_id(commonlyEntity.getUser_id());
                courseDetailEntity.setVideo(commonlyEntity.getVideo());
                courseDetailEntity.setTeachingNumber(commonlyEntity.getTeachingNumber());
                courseDetailEntity.setTab(commonlyEntity.getTab());
                courseDetailEntity.setCollects(commonlyEntity.getCollects());
                courseDetailEntity.setCategory(commonlyEntity.getCategory());

                CourseDetailActivity.start(getContext(), courseDetailEntity);
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_user_detail_course;
    }

    @Override
    protected void closeFragment() {

    }

    @Override
    protected void xLoad() {
        // These strings are the ones newInstance put into the arguments.
        String userJsonStr = getArguments().getString(DATA_USER_JSON);
        String dataJsonStr = getArguments().getString(DATA_JSON);

        mUserDetail = JSON.parseObject(userJsonStr, UserDetailUserEntity.class);
        List<HomeCommonlyEntity> list = JSON.parseArray(dataJsonStr, HomeCommonlyEntity.class);
        // The user is handed to the adapter before the list, so the first bind of each row already
        // has the owner fields.
        mAdapter.setUserEntity(mUserDetail);
        mAdapter.setDatas(list, true);
    }

    public void onCollect(int position, int courseId, boolean isCollection) {
        //判断是否有登录,没有则跳转到登录页面
        if (!CacheTask.getInstance().isLogin()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }


        AppProgressDialog.show(getContext(), "正在操作...");
        // httpCollection receives the course id and the state before the toggle. Only onSuccess is
        // handled here, and it also dismisses the dialog.
        mRestHttp.httpCollection(courseId, isCollection)
                .setxRestCallback(new XRestCallback() {
                    @Override
                    public void onSuccess(JSONObject object, String msg, String code) {
                        try {
                            AppProgressDialog.onDismissDelayed();
                            if (mAdapter != null) {
                                // The position is the one captured at tap time, and the item at
                                // that index is changed in place.
                                HomeCommonlyEntity homeCommonlyEntity = mAdapter.getDatas().get(position);

                                // A collected course becomes tab "2" with one fewer collect, and
                                // an uncollected one becomes tab "1" with one more. For example,
                                // an uncollected row with 5 collects turns into 6 with the filled
                                // icon.
                                if (isCollection) {
                                    homeCommonlyEntity.setTab("2");
                                    homeCommonlyEntity.setCollects(homeCommonlyEntity.getCollects() - 1);
                                } else {
                                    homeCommonlyEntity.setTab("1");
                                    homeCommonlyEntity.setCollects(homeCommonlyEntity.getCollects() + 1);
                                }
                                // Only this row is rebound, so its icon and count show the new
                                // values.
                                mAdapter.notifyItemChanged(position);

                                //传递消息
                                EventBus.getDefault().post(new RefreshCollecionBus(courseId, homeCommonlyEntity.getTab()));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

}
