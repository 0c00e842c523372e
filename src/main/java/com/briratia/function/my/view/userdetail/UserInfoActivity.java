/*
 * Shows a user's profile header and a tabbed pager of their content, all fetched once by user id.
 * start puts the id in a bundle and opens the activity through XAppActivityManager. onInitData
 * requests the user detail, adds the tabs, feeds the pager adapter and fills the header views.
 * mUserDetail stays null until that response arrives, so the follow and message handlers check it
 * before they act. onFollow changes the follow state on the server, then updates the stored count
 * and the header text locally instead of fetching the profile again.
 */
package com.briratia.function.my.view.userdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.app.XAppActivityManager;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.HomeCommonlyEntity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.adapter.usertype.entity.UserDetailDiscoverInfoEntity;
import com.briratia.function.my.adapter.usertype.entity.UserDetailUserEntity;
import com.briratia.network.XRestCallback;
import com.briratia.utils.AppJson;
import com.briratia.utils.CacheTask;
import com.briratia.utils.FrescoUtil;
import com.briratia.utils.ToastUtil;
import com.briratia.utils.Utils;
import com.briratia.widget.dialog.AppProgressDialog;

import io.rong.imkit.RongIM;

import java.util.List;

import org.json.JSONObject;

public class UserInfoActivity extends XBaseActivity {

    /**
     * Written by start into the bundle and read back in onInitData as a string extra of the
     * intent.
     */
    private static final String USER_ID = "userId";

    public static void start(Context context, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString(USER_ID, userId);
        XAppActivityManager.getInstance().openInstanceActivity(context, UserInfoActivity.class, bundle);
    }

    private ViewPager mViewPager;

    private UserInfoFragmentPagerAdapter mFragmentPagerAdapter;

    private TabLayout mTabLayout;

    private SimpleDraweeView mUserHeadSdv;
    private TextView mUserNameTv;
    private TextView mUserInfoTv;
    private SimpleDraweeView mIdentitySdv;
    private TextView mFollowTv;
    private TextView mMessageTv;
    /**
     * Null until the detail response is parsed. After that, onFollow updates its follower count
     * and follow state in place.
     */
    private UserDetailUserEntity mUserDetail;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        return R.layout.activity_user_info;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        setTitle("用户");
        mViewPager = findViewById(R.id.aui_viewpager);
        mTabLayout = findViewById(R.id.aui_tabLayout);
        mTabLayout.setupWithViewPager(mViewPager);
        mUserHeadSdv = findViewById(R.id.aui_head);
        mUserNameTv = findViewById(R.id.aui_name);
        mUserInfoTv = findViewById(R.id.aui_info);
        mIdentitySdv = findViewById(R.id.aui_identity);
        mFollowTv = findViewById(R.id.aui_follow);
        mMessageTv = findViewById(R.id.aui_message);
        mFollowTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps before the profile has loaded and repeat taps within 800 ms. A
                // follow state of "1" means already followed, so true is passed and onFollow
                // unfollows.
                if (mUserDetail != null && !Utils.isFastDoubleClick(800)) {
                    onFollow(mUserDetail.getUser_id(), TextUtils.equals(mUserDetail.getIsFollow(), "1"));
                }
            }
        });
        mMessageTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the detail response there is no user id or name to start a chat with.
                if (mUserDetail == null) {
                    ToastUtil.showToast("网络较慢，请稍等");
                    return;
                }
                if (!CacheTask.getInstance().isLogin()) {
                    ToastUtil.showToast("请先登录");
                    startActivity(new Intent(UserInfoActivity.this, LoginActivity.class));
                } else {
                    // 融云跳转
                    if (RongIM.getInstance() != null) {
                        RongIM.getInstance().startPrivateChat(UserInfoActivity.this, String.valueOf(mUserDetail.getUser_id()), mUserDetail.getName());
                    }
                }
            }
        });
        // Keeps up to three pages on each side alive. With at most four tabs, every fragment stays
        // created while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void onSetListener() {
        // The adapter is attached empty here and gets its fragments only when refreshFragmentPager
        // runs after the detail response.
        mFragmentPagerAdapter = new UserInfoFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mFragmentPagerAdapter);
    }

    @Override
    protected void onInitData() {
        String userId = getIntent().getStringExtra(USER_ID);
        // An empty or missing id skips the request, leaving the header unfilled and the pager
        // empty.
        if (!TextUtils.isEmpty(userId)) {
            AppProgressDialog.show(this, "正在准备...");
            mRestHttp.httpUserDetail(userId).setxRestCallback(new XRestCallback() {
                @Override
                public void onSuccess(JSONObject response, String message, String code) {
                    try {
                        // The dismiss is scheduled before any parsing, so the progress dialog
                        // closes even if a later line throws into the catch.
                        AppProgressDialog.onDismissDelayed();
                        JSONObject paraJson = response.getJSONObject("para");
                        // Read as the follow state and stored into mUserDetail after the pager is
                        // filled.
                        String tab = paraJson.getString("tab");
                        List<HomeCommonlyEntity> courseRelease = AppJson.getArray(
                                "courseRelease", paraJson, HomeCommonlyEntity.class);
                        List<UserDetailDiscoverInfoEntity> result = AppJson.getArray(
                                "discoverInfo", paraJson, UserDetailDiscoverInfoEntity.class);
                        mUserDetail = AppJson.getObject(
                                "user", paraJson, UserDetailUserEntity.class);
                        // Tabs are added in this order: video, discover, goods only when the role
                        // is "3", then second-hand. Users with role "3" therefore get four tabs
                        // and everyone else gets three.
                        mTabLayout.addTab(mTabLayout.newTab().setText("视频"));
                        mTabLayout.addTab(mTabLayout.newTab().setText("发现"));
                        if (TextUtils.equals(mUserDetail.getRole(), "3")) {
                            mTabLayout.addTab(mTabLayout.newTab().setText("商品"));
                        }
                        mTabLayout.addTab(mTabLayout.newTab().setText("二手"));
                        // Passes the parsed user together with the "courseRelease" and
                        // "discoverInfo" lists that the pager's fragments display.
                        mFragmentPagerAdapter.refreshFragmentPager(mUserDetail, courseRelease, result);
                        // the "tab" field carries the follow state
                        mUserDetail.setIsFollow(tab);
                        // If the viewer is not logged in, the message button keeps its layout
                        // visibility. On the viewer's own profile it is hidden with INVISIBLE, so
                        // it still takes up its space.
                        if (CacheTask.getInstance().isLogin()) {
                            if (TextUtils.equals(
                                    CacheTask.getInstance().getUserId(), String.valueOf(mUserDetail.getUser_id()))) {
                                mMessageTv.setVisibility(View.INVISIBLE);
                            } else {
                                mMessageTv.setVisibility(View.VISIBLE);
                            }
                        }
                        mUserHeadSdv.setImageURI(mUserDetail.getHead_portrait());
                        mUserNameTv.setText(mUserDetail.getName());
                        // For example, city "X", id 12 and 5 followers give "X   |   ID:12   |
                        // 被关注:5". Without a city, the first segment and its separator are left
                        // out.
                        StringBuilder userInfo = new StringBuilder();
                        if (!TextUtils.isEmpty(mUserDetail.getCity())) {
                            userInfo.append(mUserDetail.getCity());
                            userInfo.append("   |   ");
                        }
                        userInfo.append("ID:").append(mUserDetail.getUser_id()).append("   |   ")
                                .append("被关注:").append(mUserDetail.getCollections());
                        mUserInfoTv.setText(userInfo.toString());
                        // Role "2" shows the ico_personal asset and role "3" shows
                        // ico_organization. Any other role sets setWillNotDraw(true), so the badge
                        // view draws nothing.
                        if (TextUtils.equals(mUserDetail.getRole(), "2")) {
                            mIdentitySdv.setWillNotDraw(false);
                            FrescoUtil.showAssetsToPng(mIdentitySdv, "ico_personal");
                        } else if (TextUtils.equals(mUserDetail.getRole(), "3")) {
                            mIdentitySdv.setWillNotDraw(false);
                            FrescoUtil.showAssetsToPng(mIdentitySdv, "ico_organization");
                        } else {
                            mIdentitySdv.setWillNotDraw(true);
                        }
                        // Only the value "1" counts as followed; any other value shows the follow
                        // label.
                        if (TextUtils.equals(mUserDetail.getIsFollow(), "1")) {
                            mFollowTv.setText("取消关注");
                        } else {
                            mFollowTv.setText("＋关注");
                        }
                    } catch (Exception e) {
                        onError(e);
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * isFollow is the state before the tap: true sends an unfollow request and false a follow
     * request. A logged-out user is sent to login before any dialog or request.
     */
    public void onFollow(int userId, boolean isFollow) {
        if (!CacheTask.getInstance().isLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        AppProgressDialog.show(this, "正在操作...");
        mRestHttp.httpFollowUser(String.valueOf(userId), isFollow).setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject response, String message, String code) {
                AppProgressDialog.onDismissDelayed();
                // The change is mirrored locally. Unfollowing stores "2" and lowers the count, for
                // example 5 to 4. Following stores "1" and raises it by one.
                if (isFollow) {
                    mUserDetail.setCollections(mUserDetail.getCollections() - 1);
                    mUserDetail.setIsFollow("2");
                    mFollowTv.setText("＋关注");
                } else {
                    mUserDetail.setCollections(mUserDetail.getCollections() + 1);
                    mUserDetail.setIsFollow("1");
                    mFollowTv.setText("取消关注");
                }
                // Rebuilds the header line in the same format as onInitData so that the new
                // follower count shows.
                StringBuilder userInfo = new StringBuilder();
                if (!TextUtils.isEmpty(mUserDetail.getCity())) {
                    userInfo.append(mUserDetail.getCity());
                    userInfo.append("   |   ");
                }
                userInfo.append("ID:").append(mUserDetail.getUser_id()).append("   |   ")
                        .append("被关注:").append(mUserDetail.getCollections());
                mUserInfoTv.setText(userInfo.toString());
            }
        });
    }

    @Override
    protected void onCloseActivity() {

    }
}
