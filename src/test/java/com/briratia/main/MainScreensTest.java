package com.briratia.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratia.AppTestBase;
import com.briratia.R;
import com.briratia.function.add.view.ReleaseFindActivity;
import com.briratia.function.add.view.ReleaseGoodsActivity;
import com.briratia.function.entity.eventbus.RongBus;
import com.briratia.function.entity.eventbus.SwitchFragmentBus;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.home.view.SearchActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.main.MainActivity;
import com.briratia.function.my.view.CommonlyInfoActivity;
import com.briratia.function.my.view.MyAboutActivity;
import com.briratia.function.my.view.MyCollectionsActivity;
import com.briratia.function.my.view.MyCourseManagerActivity;
import com.briratia.function.my.view.MyFindManagerActivity;
import com.briratia.function.my.view.MyFollowActivity;
import com.briratia.function.my.view.MyGoodsManagerActivity;
import com.briratia.function.my.view.MyLaudManagerActivity;
import com.briratia.function.my.view.MyOldManagerActivity;
import com.briratia.function.my.view.UpdatePassActivity;
import com.briratia.function.my.view.VerifyActivity;
import com.briratia.network.RestHttp;
import com.briratia.server.BriratiaServer;
import com.briratia.utils.CacheTask;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: MainActivity's tabs and version check, the home tab and the my tab. */
public class MainScreensTest extends AppTestBase {


    static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> true);
        return main;
    }

    static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static boolean shown(MainActivity main, String tag) {
        return !main.getSupportFragmentManager().findFragmentByTag(tag).isHidden();
    }

    @Test
    public void tabsSwitchByClickAndByBus() throws Exception {
        MainActivity main = main();
        ViewGroup tabs = main.findViewById(R.id.am_tab);
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(shown(main, "home"));
        tabs.getChildAt(2).performClick();
        assertTrue(shown(main, "my"));
        assertFalse(shown(main, "home"));

        EventBus.getDefault().post(new SwitchFragmentBus(SwitchFragmentBus.tag_find));
        assertTrue(shown(main, "find"));
        assertFalse(shown(main, "my"));
        EventBus.getDefault().post(new SwitchFragmentBus(SwitchFragmentBus.tag_home));
        assertTrue(shown(main, "home"));
        EventBus.getDefault().post(new SwitchFragmentBus(SwitchFragmentBus.tag_find_market));
        assertTrue(shown(main, "find"));
        ViewPager pager = main.findViewById(R.id.ff_viewpager);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void newerVersionIsAskedThenDownloadedWithItsProgress() throws Exception {
        System.setProperty("briratia.version.code", "10");
        System.setProperty("briratia.version.name", "1.1.0");
        BriratiaServer newer = BriratiaServer.start(0);
        System.clearProperty("briratia.version.code");
        System.clearProperty("briratia.version.name");
        System.setProperty("briratia.server", newer.getBaseUrl());
        try {
            main();
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView title = ask.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            assertEquals("发现新版本 1.1.0", title.getText().toString());
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != ask);
            Dialog progress = ShadowDialog.getLatestDialog();
            waitUntil(() -> latestToast() != null && latestToast().startsWith("新版本已下载到:"));
            assertFalse(progress.isShowing());
            assertEquals("正在下载:100/100", ((TextView) progress.findViewById(R.id.du_content)).getText().toString());
            File apk = new File(latestToast().substring("新版本已下载到:".length()));
            assertTrue(apk.length() > 0);
        } finally {
            System.setProperty("briratia.server", sServer.getBaseUrl());
            newer.stop();
        }
    }

    @Test
    public void sameVersionAsksNothing() throws Exception {
        main();
        for (int i = 0; i < 50; i++) {
            waitUntil(() -> true);
            Thread.sleep(20);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeListsTheNewestCourseWithTheBannerAndOpensIt() throws Exception {
        String mobile = mobile();
        login(mobile, "123456");
        File picture = File.createTempFile("pic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        await(new RestHttp("t").httpVerifyTeach("王老师", "110101199001011234", "", Collections.singletonMap("a.jpg", picture)));
        String name = "陶艺" + new Random().nextInt(100000);
        await(new RestHttp("t").httpReleaseCourse(name, "简介", "120", "6-12岁", "小班", "3", "周六",
                "西湖区", "13800000000", "美术", Collections.singletonMap("b.jpg", picture)));
        CacheTask.getInstance().clearAllCache();

        MainActivity main = main();
        RecyclerView rv = main.findViewById(R.id.fh_rv);
        waitUntil(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 1080, 20000);
            return rv.findViewHolderForAdapterPosition(0) != null;
        });
        View row = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(name, ((TextView) row.findViewById(R.id.isc_course_name)).getText().toString());
        assertEquals("用户" + mobile.substring(7), ((TextView) row.findViewById(R.id.isc_name)).getText().toString());
        ViewPager banner = main.findViewById(R.id.fh_banner);
        waitUntil(() -> banner.getAdapter().getCount() > 0);

        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("COURSE_DETAIL").contains(name));
        main.findViewById(R.id.fh_search).performClick();
        assertEquals(SearchActivity.class.getName(), started(main));
    }

    @Test
    public void myTabSendsAGuestToLogin() throws Exception {
        CacheTask.getInstance().clearAllCache();
        MainActivity main = main();
        assertEquals("点击登录", ((TextView) main.findViewById(R.id.fmy_name)).getText().toString());
        main.findViewById(R.id.fmy_collection).performClick();
        assertEquals(LoginActivity.class.getName(), started(main));
        main.findViewById(R.id.fmy_about).performClick();
        assertEquals(MyAboutActivity.class.getName(), started(main));
    }

    @Test
    public void myTabOpensEachEntryForAUserAndRefusesCourseReleaseToAPlainUser() throws Exception {
        String mobile = mobile();
        login(mobile, "123456");
        MainActivity main = main();
        assertEquals("用户" + mobile.substring(7), ((TextView) main.findViewById(R.id.fmy_name)).getText().toString());

        int[] ids = {R.id.fmy_info, R.id.fmy_verify, R.id.fmy_collection, R.id.fmy_follow, R.id.fmy_laud,
                R.id.fmy_course_manager, R.id.fmy_find_manager, R.id.fmy_goods_manager, R.id.fmy_old_manager,
                R.id.fmy_update_pass, R.id.fmy_release_goods, R.id.fmy_release_old, R.id.fmy_release_find};
        Class<?>[] screens = {CommonlyInfoActivity.class, VerifyActivity.class, MyCollectionsActivity.class,
                MyFollowActivity.class, MyLaudManagerActivity.class, MyCourseManagerActivity.class,
                MyFindManagerActivity.class, MyGoodsManagerActivity.class, MyOldManagerActivity.class,
                UpdatePassActivity.class, ReleaseGoodsActivity.class, ReleaseGoodsActivity.class, ReleaseFindActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            String[] next = new String[1];
            waitUntil(() -> (next[0] = started(main)) != null);
            assertEquals(screens[i].getName(), next[0]);
        }

        main.findViewById(R.id.fmy_release_course).performClick();
        waitUntil(() -> "请先完成老师或机构认证".equals(latestToast()));
        assertNull(started(main));

        RongBus unread = new RongBus();
        unread.setMssageNumber(2);
        EventBus.getDefault().post(unread);
        assertEquals("我的消息 (2)", ((TextView) main.findViewById(R.id.fmy_message)).getText().toString());
    }

}
