/*
 * Hosts the three main tabs (home, find, my) and runs app-wide startup work: it caches the newest
 * known location, connects chat when a user is logged in, and checks for a newer app version that
 * it can download. Every page change goes through switchFragment, whether it comes from a tab tap
 * or a SwitchFragmentBus event, and mCurrentIndex records which page is shown. Login state travels
 * over EventBus: LoginRefreshBus connects or disconnects chat, and a RongBus with a true status
 * clears the cache and posts LoginRefreshBus(false), which this same class then receives. The
 * EventBus registration made in onSetContentView is undone in onCloseActivity.
 */
package com.briratia.function.main;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.briratia.R;
import com.briratia.app.base.XBaseActivity;
import com.briratia.function.entity.TabEntity;
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.entity.eventbus.RongBus;
import com.briratia.function.entity.eventbus.SwitchFragmentBus;
import com.briratia.function.find.FindFragment;
import com.briratia.function.home.HomeFragment;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.message.rong.RongYunUtil;
import com.briratia.function.my.MyFragment;
import com.briratia.network.XFileCallback;
import com.briratia.network.XRestCallback;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;
import com.briratia.widget.dialog.UploadFileDialog;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 主页面: 首页, 发现, 我的
 * 1.启动时检查新版本
 * 2.已登录时连接聊天
 * 3.账号在其他设备登录时退出登录
 * 4.启动时取最近一次的位置与城市
 */
public class MainActivity extends XBaseActivity {

    /**
     * Fragment tags are used both when adding the fragments and when finding them again after
     * recreation; their order must match mFragments and the tab entries.
     */
    private static final String[] TAGS = {"home", "find", "my"};

    private CommonTabLayout mTabLayout;
    /**
     * Index 0 is home, 1 is find and 2 is my; onSwitchFragment casts index 1 to FindFragment, so
     * that slot must hold one.
     */
    private Fragment[] mFragments = new Fragment[3];
    /**
     * Starts at -1 so that the first switchFragment(0) passes the same-index check and adds all
     * three fragments.
     */
    private int mCurrentIndex = -1;
    /**
     * Created on the first download and reused after that; onCloseActivity releases it and clears
     * the field.
     */
    private UploadFileDialog mUploadFileDialog;

    @Override
    protected int onSetContentView(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return R.layout.activity_main;
    }

    @Override
    protected void onInitView(Bundle savedInstanceState) {
        // 定位在fragment加载之前, 首页列表即带上位置; 权限结果(8003)在 onRequestPermissionsResult 中定位
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            cacheLocation();
        } else {
            // If the permission is denied, cacheLocation never runs and CacheTask keeps whatever
            // location it held before.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 8003);
        }
        setHeadVisibility(View.GONE);
        mTabLayout = findViewById(R.id.am_tab);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        tabEntities.add(new TabEntity("首页", 0, 0));
        tabEntities.add(new TabEntity("发现", 0, 0));
        tabEntities.add(new TabEntity("我的", 0, 0));
        mTabLayout.setTabData(tabEntities);

        // 页面重建时沿用已恢复的fragment
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < TAGS.length; i++) {
            mFragments[i] = fm.findFragmentByTag(TAGS[i]);
        }
        // Only empty slots get new instances, so a restored fragment keeps its state and is not
        // added a second time under the same tag.
        if (mFragments[0] == null) mFragments[0] = new HomeFragment();
        if (mFragments[1] == null) mFragments[1] = new FindFragment();
        if (mFragments[2] == null) mFragments[2] = new MyFragment();
        // Because mCurrentIndex is still -1, this call adds all three fragments and shows home.
        switchFragment(0);
    }

    @Override
    protected void onSetListener() {
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                switchFragment(position);
            }

            // Tapping the tab that is already shown does nothing.
            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    @Override
    protected void onInitData() {
        // No token is fetched while logged out; a later login reaches onLoginRefresh, which
        // fetches the token at that point.
        if (CacheTask.getInstance().isLogin()) {
            RongYunUtil.getInstance().getToken();
        }
        checkVersion();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The length check covers an interrupted request, which Android reports with empty arrays.
        if (requestCode == 8003 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            cacheLocation();
        }
    }

    /**
     * 取最近一次的位置及其所在城市, 存入 CacheTask; 没有位置时不变
     */
    private void cacheLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Location last = null;
        // Keeps the newest fix across the enabled providers by comparing fix times; for example,
        // gps at time 1000 and network at 1500 picks network. Providers that have no fix are
        // skipped.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        // When no provider had a fix, this returns before touching the cache, so an older cached
        // location stays.
        if (last == null) {
            return;
        }
        // The city stays empty when geocoding throws, finds no address, or returns an address with
        // no locality; the coordinates are cached either way.
        String city = "";
        try {
            // Asks for at most one address for the chosen coordinates.
            List<Address> addresses = new Geocoder(this).getFromLocation(last.getLatitude(), last.getLongitude(), 1);
            if (!addresses.isEmpty() && addresses.get(0).getLocality() != null) {
                city = addresses.get(0).getLocality();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Latitude and longitude are stored as decimal strings via String.valueOf.
        CacheTask.getInstance().cacheLocation(city, String.valueOf(last.getLatitude()), String.valueOf(last.getLongitude()));
    }

    /**
     * 显示指定的fragment, 隐藏其它; 首次调用时三个fragment一起添加, 以便都能收到Eventbus
     */
    private void switchFragment(int index) {
        // Selecting the page that is already shown does nothing, so no empty transaction is
        // committed.
        if (index == mCurrentIndex) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.length; i++) {
            Fragment fragment = mFragments[i];
            // Fragments restored after recreation are already added and are skipped; new ones go
            // in under their tag so that findFragmentByTag can find them later.
            if (!fragment.isAdded()) {
                ft.add(R.id.am_container, fragment, TAGS[i]);
            }
            if (i == index) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
        }
        // Commits synchronously, so isAdded is already true on the next call, and does not throw
        // if the state has already been saved.
        ft.commitNowAllowingStateLoss();
        // The index is recorded before setCurrentTab, so any tab callback that re-enters
        // switchFragment hits the same-index return.
        mCurrentIndex = index;
        // Keeps the tab bar in step when the switch came from an event rather than a tap.
        mTabLayout.setCurrentTab(index);
    }

    /**
     * Eventbus - 切换页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSwitchFragment(SwitchFragmentBus bus) {
        // Tags not matched below are ignored.
        switch (bus.getFragmentTag()) {
            case SwitchFragmentBus.tag_home:
                switchFragment(0);
                break;
            case SwitchFragmentBus.tag_find:
                switchFragment(1);
                ((FindFragment) mFragments[1]).switchTag(0);
                break;
            case SwitchFragmentBus.tag_find_market:
                switchFragment(1);
                ((FindFragment) mFragments[1]).switchTag(3);
                break;
        }
    }

    /**
     * Eventbus - 登录后连接聊天, 退出登录后断开, 下次登录以新账号连接
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRefresh(LoginRefreshBus bus) {
        // A true value fetches a chat token; a false value calls RongYunUtil.onExit before logging
        // out of RongIM.
        if (bus.isLogin()) {
            RongYunUtil.getInstance().getToken();
        } else {
            RongYunUtil.getInstance().onExit();
            RongIM.getInstance().logout();
        }
    }

    /**
     * Eventbus - 账号在其他设备登录, 清除登录信息并跳转登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRongStatus(RongBus bus) {
        // Only a true status acts here; MyFragment reads the same event with a false status as an
        // unread-count update.
        if (bus.getRongYunStatus()) {
            // The cache is cleared before the post. With ThreadMode.MAIN on the main thread,
            // subscribers run at once, so MyFragment's refresh and onLoginRefresh here already see
            // a logged-out CacheTask.
            CacheTask.getInstance().clearAllCache();
            EventBus.getDefault().post(new LoginRefreshBus(false));
            ToastUtil.showToast("账号已在其他设备登录,请重新登录");
            // This activity is not finished, so it stays under the login screen.
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * 检查最新版本: para 中的 versionCode 大于本机时提示更新
     */
    private void checkVersion() {
        mRestHttp.httpGetAppVersion().setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject object, String message, String code) {
                // A response with no para object shows no prompt.
                JSONObject para = object.optJSONObject("para");
                if (para == null) {
                    return;
                }
                // optInt gives 0 when the field is missing, and 0 is never greater than the
                // installed code, so no prompt is shown. For example, server 12 against installed
                // 10 with a non-empty url shows the dialog.
                int versionCode = para.optInt("versionCode");
                String url = para.optString("url");
                if (versionCode > getAppVersionCode() && !TextUtils.isEmpty(url)) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle("发现新版本 " + para.optString("versionName"))
                            .setMessage(para.optString("description"))
                            .setPositiveButton("更新", (dialog, which) -> downloadApk(url, versionCode))
                            .setNegativeButton("以后再说", null)
                            .create().show();
                }
            }
        });
    }

    /**
     * Returns 0 when the package lookup fails, which makes any positive server versionCode look
     * newer.
     */
    private int getAppVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 下载新版本, 进度显示在上传对话框中
     */
    private void downloadApk(String url, int versionCode) {
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files dir is used instead.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        // The file name carries the versionCode, so when a file for this version already exists it
        // is reported instead of downloaded again.
        final File apk = new File(dir, "briratia_" + versionCode + ".apk");
        if (apk.exists()) {
            ToastUtil.showToast("新版本已下载到:" + apk.getAbsolutePath());
            return;
        }
        // Created once and reused across downloads.
        if (mUploadFileDialog == null) {
            mUploadFileDialog = UploadFileDialog.newInstance(this);
        }
        mUploadFileDialog.showDialog();
        mUploadFileDialog.setTitle("正在下载新版本");
        // 关闭对话框即取消下载
        mUploadFileDialog.getUploadDialog().setOnDismissListener((DialogInterface dialog) -> mRestHttp.cancelHttp());
        // The target dir and the file name are passed separately; onSuccess reports the file that
        // was written.
        mRestHttp.httpDownloadApk(url, dir.getAbsolutePath(), apk.getName(), new XFileCallback() {
            @Override
            public void onSuccess(File file, int code, String message) {
                mUploadFileDialog.dismiss();
                ToastUtil.showToast("新版本已下载到:" + file.getAbsolutePath());
            }

            @Override
            public void onFailure(Exception exception, int code, String message) {
                // 删除未下载完的文件
                apk.delete();
                // The dialog stays open and shows the server message; dismissing it cancels the
                // download through the listener set above.
                mUploadFileDialog.setTitle(message);
            }

            @Override
            public void onError(Exception exception) {
                // Network error path: it does the same cleanup as onFailure but shows a fixed
                // message.
                apk.delete();
                mUploadFileDialog.setTitle("下载失败,请检查网络");
            }

            @Override
            public void inProgress(float progress, long total) {
                // Progress and total go straight to the dialog with a fixed prefix.
                mUploadFileDialog.refresProgress(progress, total, "正在下载:");
            }
        });
    }

    @Override
    protected void onCloseActivity() {
        // Pairs with the register call in onSetContentView; the dialog is released and the field
        // cleared.
        EventBus.getDefault().unregister(this);
        if (mUploadFileDialog != null) {
            mUploadFileDialog.release();
        }
        mUploadFileDialog = null;
    }
}
