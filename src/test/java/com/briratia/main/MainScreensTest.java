/*
 * Drives MainActivity under Robolectric against the test server, covering several areas: tab
 * switching by tap and by SwitchFragmentBus, the version-check dialog and download, the home list
 * and banner, and city-based listing from a shadowed location and geocoder. It also covers the my
 * tab's entries. Most tests build the screen through main(), which mainAt builds on, and check
 * tabs through shown. Data is seeded first through login and RestHttp calls awaited to completion,
 * and CacheTask is cleared where a screen must start without earlier cached state. The version
 * test swaps the briratia.server property to a second server and restores it in finally.
 */
package com.briratia.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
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
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.entity.eventbus.RongBus;
import com.briratia.function.entity.eventbus.SwitchFragmentBus;
import com.briratia.function.find.adapter.FindHotAdapter;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MainActivity's tabs and version check, the home tab and the my tab. */
public class MainScreensTest extends AppTestBase {


    /**
     * setup() creates, starts and resumes MainActivity. The following waitUntil gets a condition
     * that already holds, so it is called for whatever it does besides waiting.
     */
    static MainActivity main() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> true);
        return main;
    }

    /**
     * True when the fragment added under the tag is not hidden. If no fragment carries the tag,
     * findFragmentByTag gives null and this throws, so ask only about tabs already created, such
     * as "home", "my" and "find".
     */
    private static boolean shown(MainActivity main, String tag) {
        return !main.getSupportFragmentManager().findFragmentByTag(tag).isHidden();
    }

    @Test
    public void tabsSwitchByClickAndByBus() throws Exception {
        MainActivity main = main();
        ViewGroup tabs = main.findViewById(R.id.am_tab);
        // The first child of the tab bar is the home tab, and home is the fragment shown when the
        // screen opens.
        assertEquals("首页", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertTrue(shown(main, "home"));
        // Child 2 of the tab bar is the my tab; tapping it shows "my" and hides "home".
        tabs.getChildAt(2).performClick();
        assertTrue(shown(main, "my"));
        assertFalse(shown(main, "home"));

        // The asserts follow each post with no wait, so the tab switch is expected to be done by
        // the time post returns.
        EventBus.getDefault().post(new SwitchFragmentBus(SwitchFragmentBus.tag_find));
        assertTrue(shown(main, "find"));
        assertFalse(shown(main, "my"));
        EventBus.getDefault().post(new SwitchFragmentBus(SwitchFragmentBus.tag_home));
        assertTrue(shown(main, "home"));
        // tag_find_market opens the find tab and also moves its pager to page index 3, as the
        // pager check below expects.
        EventBus.getDefault().post(new SwitchFragmentBus(SwitchFragmentBus.tag_find_market));
        assertTrue(shown(main, "find"));
        ViewPager pager = main.findViewById(R.id.ff_viewpager);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void newerVersionIsAskedThenDownloadedWithItsProgress() throws Exception {
        // The three version properties are set only around BriratiaServer.start and cleared right
        // after, so they can bear on this start and not on servers started later.
        System.setProperty("briratia.version.code", "10");
        System.setProperty("briratia.version.name", "1.1.0");
        System.setProperty("briratia.version.description", "修复了若干问题");
        BriratiaServer newer = BriratiaServer.start(0);
        System.clearProperty("briratia.version.code");
        System.clearProperty("briratia.version.name");
        System.clearProperty("briratia.version.description");
        // Points the app at the newer server; finally puts back the base server's URL from sServer
        // and stops the newer one, even when an assert fails.
        System.setProperty("briratia.server", newer.getBaseUrl());
        try {
            main();
            // The prompt is the AppCompat AlertDialog: its title joins a prefix to the version
            // name, so "1.1.0" gives "发现新版本 1.1.0", and its message is the description.
            waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            TextView title = ask.findViewById(android.support.v7.appcompat.R.id.alertTitle);
            assertEquals("发现新版本 1.1.0", title.getText().toString());
            assertEquals("修复了若干问题", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
            // Confirming replaces the prompt with a progress dialog; waiting until the latest
            // dialog is no longer ask picks up that second dialog.
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitUntil(() -> ShadowDialog.getLatestDialog() != ask);
            Dialog progress = ShadowDialog.getLatestDialog();
            // The download is over once the toast with the prefix arrives. By then the progress
            // dialog is dismissed but keeps its last text, 100 of 100, and the rest of the toast
            // after the prefix is the saved file's path, which must hold bytes.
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
        // Fifty rounds of waitUntil plus a 20 ms sleep give the version check at least a second to
        // answer; with the base server's version, no dialog of any kind may appear.
        for (int i = 0; i < 50; i++) {
            waitUntil(() -> true);
            Thread.sleep(20);
        }
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void homeListsTheNewestCourseWithTheBannerAndOpensIt() throws Exception {
        // The user is verified as a teacher before releasing a course, and the same three-byte
        // temp file is uploaded as both pictures.
        String mobile = mobile();
        login(mobile, "123456");
        File picture = File.createTempFile("pic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[]{1, 2, 3});
        }
        await(new RestHttp("t").httpVerifyTeach("王老师", "110101199001011234", "", Collections.singletonMap("a.jpg", picture)));
        // A random suffix keeps this course's name apart from courses left on the server by other
        // tests, so the top row can be matched by name.
        String name = "陶艺" + new Random().nextInt(100000);
        await(new RestHttp("t").httpReleaseCourse(name, "简介", "120", "6-12岁", "小班", "3", "周六",
                "西湖区", "13800000000", "美术", Collections.singletonMap("b.jpg", picture)));
        CacheTask.getInstance().clearAllCache();

        MainActivity main = main();
        RecyclerView rv = main.findViewById(R.id.fh_rv);
        waitUntil(() -> row(rv, 0) != null);
        View row = row(rv, 0);
        assertEquals(name, text(row, R.id.isc_course_name));
        // The author's name is "用户" plus the mobile from index 7 on; for an eleven-digit number
        // like 13800001234 that is "用户1234".
        assertEquals("用户" + mobile.substring(7), text(row, R.id.isc_name));
        ViewPager banner = main.findViewById(R.id.fh_banner);
        waitUntil(() -> banner.getAdapter().getCount() > 0);

        // Tapping the row starts CourseDetailActivity with a COURSE_DETAIL string that holds the
        // course name; the search button then starts SearchActivity.
        row.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getStringExtra("COURSE_DETAIL").contains(name));
        main.findViewById(R.id.fh_search).performClick();
        assertEquals(SearchActivity.class.getName(), started(main));
    }

    /** The device's geocoder, which Robolectric answers per instance only: names the city placed at the coordinates. */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Keys are latitude and longitude joined by a comma through string concatenation, so 30.27
         * and 120.15 give "30.27,120.15". The map is static and never cleared, so earlier entries
         * stay, and an unknown key yields an address with a null locality.
         */
        static final Map<String, String> sCities = new HashMap<>();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setLocality(sCities.get(latitude + "," + longitude));
            return Collections.singletonList(address);
        }
    }

    /** Puts the device at the coordinates, in the city, and opens the main screen there. */
    private static MainActivity mainAt(double latitude, double longitude, String city) throws Exception {
        // Sets the last known GPS fix, stamped with the current time, then files the city under
        // the same key format the geocoder shadow reads.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        CityGeocoder.sCities.put(latitude + "," + longitude, city);
        return main();
    }

    @Test
    @Config(shadows = CityGeocoder.class)
    public void placeOfTheDeviceGoesWithLoginReleaseAndLists() throws Exception {
        // Each city name carries a fresh mobile(), so the names differ between tests and the city
        // list at the end cannot match posts from other runs.
        String first = "杭州" + mobile(), second = "上海" + mobile();
        // With fine location denied, opening the screen leaves the cached city empty and asks for
        // the permission. Granting it and delivering the result by hand lets the screen go on, and
        // the verification below sends whatever city the cache then holds.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity asking = mainAt(30.27, 120.15, first);
        assertEquals("", CacheTask.getInstance().getCity());
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        login(mobile(), "123456");
        Map<String, File> picture = Collections.singletonMap("a.jpg", File.createTempFile("pic", ".jpg"));
        await(new RestHttp("t").httpVerifyTeach("王老师", "110101199001011234", CacheTask.getInstance().getCity(), picture));
        String course = "书法" + mobile();
        await(new RestHttp("t").httpReleaseCourse(course, "简介", "120", "6-12岁", "小班", "3", "周六",
                "西湖区", "13800000000", "美术", picture));
        await(new RestHttp("t").httpReleaseFind("post in " + first, picture));
        CacheTask.getInstance().clearAllCache();

        // After the cache is cleared, a second user opens the screen 0.01 degrees of latitude
        // further north, in the second city. That user posts there, and LoginRefreshBus reloads
        // the home list.
        MainActivity main = mainAt(30.28, 120.15, second);
        login(mobile(), "123456");
        await(new RestHttp("t").httpReleaseFind("post in " + second, picture));
        EventBus.getDefault().post(new LoginRefreshBus(true));
        RecyclerView home = main.findViewById(R.id.fh_rv);
        waitUntil(() -> row(home, 0) != null
                && course.equals(text(row(home, 0), R.id.isc_course_name)));
        // 0.01 degrees of latitude is about 111.2 km divided by 100, which is 1112 m, the distance
        // shown next to the first user's course.
        assertEquals("适学年龄：6-12岁    距我约1112米", text(row(home, 0), R.id.isc_info));

        ((ViewGroup) main.findViewById(R.id.am_tab)).getChildAt(1).performClick();
        ((ViewGroup) main.findViewById(R.id.ff_stl)).getChildAt(2).performClick();
        // Tab 1 is find, and child 2 of its strip opens the list with fic_rv. That list must hold
        // exactly one post, the one from the second city, so the first city's post is left out.
        waitUntil(() -> main.findViewById(R.id.fic_rv) != null);
        FindHotAdapter city = (FindHotAdapter) ((RecyclerView) main.findViewById(R.id.fic_rv)).getAdapter();
        waitUntil(() -> city.getItemCount() == 1);
        assertEquals("post in " + second, city.getDatas().get(0).getContent());
    }

    @Test
    public void myTabSendsAGuestToLogin() throws Exception {
        // Clearing the cache leaves no logged-in user: the name shows the login prompt, and
        // collection goes to LoginActivity while about opens without login.
        CacheTask.getInstance().clearAllCache();
        MainActivity main = main();
        assertEquals("点击登录", text(main, R.id.fmy_name));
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
        // The logged-in name uses the same "用户" plus mobile-from-index-7 form as the home rows.
        assertEquals("用户" + mobile.substring(7), text(main, R.id.fmy_name));

        // ids and screens are parallel arrays of thirteen, matched by index; both the goods and
        // the second-hand release entries open ReleaseGoodsActivity.
        int[] ids = {R.id.fmy_info, R.id.fmy_verify, R.id.fmy_collection, R.id.fmy_follow, R.id.fmy_laud,
                R.id.fmy_course_manager, R.id.fmy_find_manager, R.id.fmy_goods_manager, R.id.fmy_old_manager,
                R.id.fmy_update_pass, R.id.fmy_release_goods, R.id.fmy_release_old, R.id.fmy_release_find};
        Class<?>[] screens = {CommonlyInfoActivity.class, VerifyActivity.class, MyCollectionsActivity.class,
                MyFollowActivity.class, MyLaudManagerActivity.class, MyCourseManagerActivity.class,
                MyFindManagerActivity.class, MyGoodsManagerActivity.class, MyOldManagerActivity.class,
                UpdatePassActivity.class, ReleaseGoodsActivity.class, ReleaseGoodsActivity.class, ReleaseFindActivity.class};
        for (int i = 0; i < ids.length; i++) {
            main.findViewById(ids[i]).performClick();
            // The one-slot array lets the lambda keep the started activity it saw, since a lambda
            // cannot assign a local; the assert then checks that same value instead of asking
            // started again.
            String[] next = new String[1];
            waitUntil(() -> (next[0] = started(main)) != null);
            assertEquals(screens[i].getName(), next[0]);
        }

        // A plain user's tap on course release only shows the verification toast and starts
        // nothing.
        main.findViewById(R.id.fmy_release_course).performClick();
        waitUntil(() -> "请先完成老师或机构认证".equals(latestToast()));
        assertNull(started(main));

        // A RongBus with unread count 2 relabels the messages entry to "我的消息 (2)", checked with no
        // wait.
        RongBus unread = new RongBus();
        unread.setMssageNumber(2);
        EventBus.getDefault().post(unread);
        assertEquals("我的消息 (2)", text(main, R.id.fmy_message));
    }

}
