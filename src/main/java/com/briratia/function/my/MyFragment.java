/*
 * Shows the cached user's avatar and name on the My tab and routes each entry tap to its screen.
 * onClick lets About through for everyone, sends every other tap to login when logged out, and
 * otherwise opens the target. Release entries first go through issueCheck, which opens the release
 * page only after the server check succeeds. Three EventBus handlers keep the header in step with
 * profile edits, login changes and unread counts; the registration in getContentView is undone in
 * closeFragment.
 */
package com.briratia.function.my;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.briratia.R;
import com.briratia.app.base.XBaseFragment;
import com.briratia.function.add.view.ReleaseCourseActivity;
import com.briratia.function.add.view.ReleaseFindActivity;
import com.briratia.function.add.view.ReleaseGoodsActivity;
import com.briratia.function.entity.LoginEntity;
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.entity.eventbus.MyRefreshBus;
import com.briratia.function.entity.eventbus.RongBus;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.view.CommonlyInfoActivity;
import com.briratia.function.my.view.MyAboutActivity;
import com.briratia.function.my.view.MyCollectionsActivity;
import com.briratia.function.my.view.MyCourseManagerActivity;
import com.briratia.function.my.view.MyFindManagerActivity;
import com.briratia.function.my.view.MyFollowActivity;
import com.briratia.function.my.view.MyGoodsManagerActivity;
import com.briratia.function.my.view.MyLaudManagerActivity;
import com.briratia.function.my.view.MyOldManagerActivity;
import com.briratia.function.my.view.OrganizationInfoActivity;
import com.briratia.function.my.view.TeacherInfoActivity;
import com.briratia.function.my.view.UpdatePassActivity;
import com.briratia.function.my.view.VerifyActivity;
import com.briratia.network.AppStatic;
import com.briratia.network.RestHttp;
import com.briratia.network.XRestCallback;
import com.briratia.utils.CacheTask;
import com.briratia.widget.dialog.AppProgressDialog;

import io.rong.imkit.RongIM;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的: 用户信息与各功能入口
 */
public class MyFragment extends XBaseFragment implements View.OnClickListener {

    /**
     * Each id here gets this fragment as its click listener in initView. An entry handled in
     * onClick must be listed here, and every id must exist in fragment_my. fmy_message is both an
     * entry and the unread-count text.
     */
    private static final int[] ENTRY_IDS = {R.id.fmy_user_layout, R.id.fmy_info, R.id.fmy_verify,
            R.id.fmy_collection, R.id.fmy_follow, R.id.fmy_laud, R.id.fmy_message,
            R.id.fmy_course_manager, R.id.fmy_find_manager, R.id.fmy_goods_manager, R.id.fmy_old_manager,
            R.id.fmy_release_course, R.id.fmy_release_goods, R.id.fmy_release_old, R.id.fmy_release_find,
            R.id.fmy_update_pass, R.id.fmy_about};

    private SimpleDraweeView mHeadImg;
    private TextView mNameTv, mMessageTv;

    @Override
    protected int getContentView() {
        // Registration happens before the views exist, which is why the handlers below check their
        // views for null.
        EventBus.getDefault().register(this);
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) {
        mHeadImg = view.findViewById(R.id.fmy_head);
        mNameTv = view.findViewById(R.id.fmy_name);
        mMessageTv = view.findViewById(R.id.fmy_message);
        for (int id : ENTRY_IDS) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    protected void xLoad() {
        // Fills the header from the cache.
        refreshUser();
    }

    /**
     * 显示缓存的用户, 未登录时显示登录入口
     */
    private void refreshUser() {
        LoginEntity login = CacheTask.getInstance().getLoginEntity();
        // Both the login flag and a cached entity are needed; if either is missing, the logged-out
        // header is shown.
        if (CacheTask.getInstance().isLogin() && login != null) {
            mHeadImg.setImageURI(login.getHead_portrait());
            mNameTv.setText(login.getName());
        } else {
            // Passing null clears the avatar, and the unread count is reset along with the name.
            mHeadImg.setImageURI((String) null);
            mNameTv.setText("点击登录");
            mMessageTv.setText("我的消息");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 关于我们无需登录
        if (id == R.id.fmy_about) {
            startActivity(new Intent(getContext(), MyAboutActivity.class));
            return;
        }
        // Every entry other than About needs login; when logged out, each one opens LoginActivity
        // instead.
        if (!CacheTask.getInstance().isLogin()) {
            startActivity(new Intent(getContext(), LoginActivity.class));
            return;
        }
        switch (id) {
            case R.id.fmy_user_layout:
            // The header and the info row both open the role-based info page.
            case R.id.fmy_info:
                openInfo();
                break;
            case R.id.fmy_verify:
                startActivity(new Intent(getContext(), VerifyActivity.class));
                break;
            case R.id.fmy_collection:
                startActivity(new Intent(getContext(), MyCollectionsActivity.class));
                break;
            case R.id.fmy_follow:
                startActivity(new Intent(getContext(), MyFollowActivity.class));
                break;
            case R.id.fmy_laud:
                MyLaudManagerActivity.start(getContext());
                break;
            case R.id.fmy_message:
                // Skips opening the conversation list when RongIM has no instance.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startConversationList(getContext());
                }
                break;
            case R.id.fmy_course_manager:
                startActivity(new Intent(getContext(), MyCourseManagerActivity.class));
                break;
            case R.id.fmy_find_manager:
                MyFindManagerActivity.start(getContext());
                break;
            case R.id.fmy_goods_manager:
                MyGoodsManagerActivity.start(getContext());
                break;
            case R.id.fmy_old_manager:
                MyOldManagerActivity.start(getContext());
                break;
            case R.id.fmy_release_course:
                // Each release entry builds its check request here and passes in the page to open
                // on success.
                issueCheck(mRestHttp.httpIssueCheckToCourse(),
                        () -> startActivity(new Intent(getContext(), ReleaseCourseActivity.class)));
                break;
            case R.id.fmy_release_goods:
                issueCheck(mRestHttp.httpIssueCheckToGoods(), () -> ReleaseGoodsActivity.startGoods(getContext()));
                break;
            case R.id.fmy_release_old:
                // The second-hand release uses the same goods check as goods and differs only in
                // the start method.
                issueCheck(mRestHttp.httpIssueCheckToGoods(), () -> ReleaseGoodsActivity.startOld(getContext()));
                break;
            case R.id.fmy_release_find:
                issueCheck(mRestHttp.httpIssueCheckToFind(),
                        () -> startActivity(new Intent(getContext(), ReleaseFindActivity.class)));
                break;
            case R.id.fmy_update_pass:
                startActivity(new Intent(getContext(), UpdatePassActivity.class));
                break;
        }
    }

    /**
     * 资料页按角色: 2 教师, 3 机构, 其它为普通用户
     */
    private void openInfo() {
        LoginEntity login = CacheTask.getInstance().getLoginEntity();
        // A missing entity or a null role falls through to the common info page, since
        // TextUtils.equals handles null.
        String role = login == null ? null : login.getRole();
        if (TextUtils.equals(role, AppStatic.ROLE_2)) {
            startActivity(new Intent(getContext(), TeacherInfoActivity.class));
        } else if (TextUtils.equals(role, AppStatic.ROLE_3)) {
            startActivity(new Intent(getContext(), OrganizationInfoActivity.class));
        } else {
            startActivity(new Intent(getContext(), CommonlyInfoActivity.class));
        }
    }

    /**
     * 发布前检查审核状态: 允许时打开发布页, 否则提示服务器的信息
     */
    private void issueCheck(RestHttp restHttp, Runnable openRelease) {
        AppProgressDialog.show(getContext(), "正在检查...");
        restHttp.setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject object, String message, String code) {
                // Only success is handled here: the dialog is dismissed after a delay, then the
                // release page opens.
                AppProgressDialog.onDismissDelayed();
                openRelease.run();
            }
        });
    }

    /**
     * Eventbus - 未读消息数量
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMessage(RongBus bus) {
        // A true status means the account was signed in elsewhere, which MainActivity handles; a
        // false status carries the unread count. The null check also skips events that arrive
        // before initView.
        if (mMessageTv == null || bus.getRongYunStatus()) {
            return;
        }
        int number = bus.getMssageNumber();
        // For example, 3 shows 我的消息 (3), while 0 or less shows plain 我的消息.
        mMessageTv.setText(number > 0 ? "我的消息 (" + number + ")" : "我的消息");
    }

    /**
     * Eventbus - 资料修改
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMy(MyRefreshBus bus) {
        // A null name view means initView has not run yet, and refreshUser would otherwise touch
        // null views.
        if (mNameTv != null) {
            refreshUser();
        }
    }

    /**
     * Eventbus - 登录状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshLogin(LoginRefreshBus bus) {
        // Both login and logout arrive here, including the logout MainActivity posts when the
        // account is signed in elsewhere.
        if (mNameTv != null) {
            refreshUser();
        }
    }

    @Override
    protected void closeFragment() {
        // Pairs with the register call in getContentView.
        EventBus.getDefault().unregister(this);
    }
}
