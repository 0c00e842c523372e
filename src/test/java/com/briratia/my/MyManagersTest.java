/*
 * Checks the my-tab manager screens for courses, posts, goods, second-hand goods, follows and
 * lauds, plus the about screen. Each test seeds data through RestHttp or direct server calls,
 * opens the screen and acts on its rows. It then asks the server whether the data is still there.
 * Post, goods and second-hand deletes go through confirmDelete's dialog, while the course screen
 * deletes on one tap.
 */
package com.briratia.my;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briratia.R;
import com.briratia.function.find.view.FindDetailActivity;
import com.briratia.function.find.view.GoodsDetailActivity;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.view.MyAboutActivity;
import com.briratia.function.my.view.MyCourseManagerActivity;
import com.briratia.function.my.view.MyFindManagerActivity;
import com.briratia.function.my.view.MyFollowActivity;
import com.briratia.function.my.view.MyGoodsManagerActivity;
import com.briratia.function.my.view.MyLaudManagerActivity;
import com.briratia.function.my.view.MyOldManagerActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.network.RestHttp;
import com.briratia.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyManagersTest extends MyScreensSupport {

    @Test
    public void courseManagerBroadcastKeepsTheCourseAndDeleteRemovesIt() throws Exception {
        // The owner is verified as a teacher through teacher() and then releases one course.
        String uid = teacher(mobile());
        await(new RestHttp("t").httpReleaseCourse("舞蹈入门", "简介", "100", "5-8岁", "舞蹈", "10",
                "周六", "校区", "13800000000", "舞蹈", pictures()));
        MyCourseManagerActivity activity = open(MyCourseManagerActivity.class);
        RecyclerView rv = rows(activity, R.id.acm_rv, 1);

        // Broadcasting only raises exposure: the toast appears and the server still lists the
        // course.
        row(rv, 0, R.id.icm_broadcast).performClick();
        waitUntil(() -> "课程曝光度已增加".equals(latestToast()));
        assertTrue(call("app/manageForCourse", "user_id", uid).contains("舞蹈入门"));

        row(rv, 0, 0).performClick();
        assertEquals(CourseDetailActivity.class.getName(), started(activity));

        // On this row the edit view deletes without a dialog; the list empties and the server
        // drops the course.
        View delete = row(rv, 0, R.id.icm_edit);
        delete.performClick();
        waitUntil(() -> "删除成功".equals(latestToast()));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertFalse(call("app/manageForCourse", "user_id", uid).contains("舞蹈入门"));
        // A second tap on the row while it is being removed sends nothing.
        delete.performClick();
    }

    @Test
    public void courseManagerSendsAGuestToLogin() {
        // With nobody logged in, opening the screen shows the login toast, starts LoginActivity
        // and finishes the screen.
        MyCourseManagerActivity activity = open(MyCourseManagerActivity.class);
        assertEquals("请先登陆", latestToast());
        assertEquals(LoginActivity.class.getName(), started(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void discoverManagerOpensAndDeletesAPost() throws Exception {
        String uid = login(mobile(), "123456");
        // An empty file map releases a post with no picture.
        await(new RestHttp("t").httpReleaseFind("今天的练习", new HashMap<>()));
        MyFindManagerActivity activity = open(MyFindManagerActivity.class);
        RecyclerView rv = rows(activity, R.id.ammf_rv, 1);
        assertEquals("今天的练习", ((TextView) row(rv, 0, R.id.immf_title)).getText().toString());

        row(rv, 0, 0).performClick();
        assertEquals(FindDetailActivity.class.getName(), started(activity));

        // After the confirmed delete, the list must come down to zero rows and the server must
        // drop the post.
        confirmDelete(row(rv, 0, R.id.immf_edit));
        rows(activity, R.id.ammf_rv, 0);
        assertFalse(call("app/manageForDiscover", "user_id", uid).contains("今天的练习"));
    }

    @Test
    public void goodsAndSecondHandManagersListOpenAndDeleteTheirOwnKind() throws Exception {
        String uid = login(mobile(), "123456");
        // Marks "1" and "2" file the two items under the goods and second-hand screens. After each
        // delete, the server check filters by the same value as submark.
        await(new RestHttp("t").httpReleaseGoods(goods(uid, "1", "新书包"), pictures()));
        await(new RestHttp("t").httpReleaseGoods(goods(uid, "2", "旧单车"), pictures()));
        Object[][] screens = {
                {MyGoodsManagerActivity.class, R.id.ammg_rv, "新书包", "1"},
                {MyOldManagerActivity.class, R.id.ammo_rv, "旧单车", "2"}};
        for (Object[] screen : screens) {
            Activity activity = open((Class<? extends Activity>) screen[0]);
            RecyclerView rv = rows(activity, (Integer) screen[1], 1);
            assertEquals(screen[2], ((TextView) row(rv, 0, R.id.immgo_title)).getText().toString());

            row(rv, 0, 0).performClick();
            assertEquals(GoodsDetailActivity.class.getName(), started(activity));

            confirmDelete(row(rv, 0, R.id.immgo_edit));
            rows(activity, (Integer) screen[1], 0);
            assertFalse(call("app/queryGoods", "page", "0", "mark", "3", "user_id", uid,
                    "submark", (String) screen[3]).contains((String) screen[2]));
        }
    }

    @Test
    public void goodsAndSecondHandManagersLoadTheirNextPage() throws Exception {
        String uid = login(mobile(), "123456");
        // Eleven items of each mark go straight to the server. The first page brings ten, and
        // scrolling to the end must fetch the eleventh, so 10 plus 1 gives 11.
        for (int i = 0; i < 11; i++) {
            call("app/goodsIssue", "user_id", uid, "mark", "1", "name", "书包" + i);
            call("app/goodsIssue", "user_id", uid, "mark", "2", "name", "单车" + i);
        }
        Object[][] screens = {{MyGoodsManagerActivity.class, R.id.ammg_rv}, {MyOldManagerActivity.class, R.id.ammo_rv}};
        for (Object[] screen : screens) {
            RecyclerView rv = open((Class<? extends Activity>) screen[0]).findViewById((Integer) screen[1]);
            waitUntil(() -> rv.getAdapter().getItemCount() == 10);
            // The list gets an exact 480 by 1600 size and a layout so it has children and can
            // scroll; scrolling by 100000 pixels reaches its end whatever the row height.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 1600);
            rv.scrollBy(0, 100000);
            waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        }
    }

    @Test
    public void followsOpenTheUserAndUnfollow() throws Exception {
        String other = mobile();
        // The other user's id comes from the register reply's para object.
        JSONObject user = new JSONObject(register(other, "123456")).getJSONObject("para");
        String otherId = String.valueOf(user.getInt("user_id"));
        String uid = login(mobile(), "123456");
        await(new RestHttp("t").httpFollowUser(otherId, false));
        MyFollowActivity activity = open(MyFollowActivity.class);
        RecyclerView rv = rows(activity, R.id.amf_rv, 1);
        assertEquals(user.getString("name"), ((TextView) row(rv, 0, R.id.imf_name)).getText().toString());

        // Tapping the avatar opens UserInfoActivity with that id in the userId extra.
        row(rv, 0, R.id.imf_head).performClick();
        android.content.Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(otherId, opened.getStringExtra("userId"));

        // Zeroes Utils' static sLastClickTime so the avatar tap just made does not bear on the
        // unfollow tap.
        ReflectionHelpers.setStaticField(Utils.class, "sLastClickTime", 0L);
        // After the toast, the row is gone and the server's follow list no longer has the name.
        row(rv, 0, R.id.imf_if_follow).performClick();
        waitUntil(() -> "取消成功".equals(latestToast()));
        assertEquals(0, rv.getAdapter().getItemCount());
        assertFalse(call("app/queryMyAttentionInfo", "user_id", uid, "page", "0").contains(user.getString("name")));
    }

    @Test
    public void laudAndAboutScreensShowTheirContent() throws Exception {
        // A fresh test with no login sees the laud title and the empty-state text.
        MyLaudManagerActivity laud = open(MyLaudManagerActivity.class);
        assertEquals("我的点赞", laud.getTitle().toString());
        assertTrue(shows(laud.getWindow().getDecorView(), "暂无点赞记录"));

        MyAboutActivity about = open(MyAboutActivity.class);
        assertEquals("关于我们", about.getTitle().toString());
        ImageView bg = about.findViewById(R.id.ama_bg);
        // Each check advances the main looper by 20 ms, letting delayed work run until the
        // background image is set.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return bg.getDrawable() != null;
        });
    }

    /**
     * Release parameters for one item of the given mark, priced "20".
     */
    private static ArrayMap<String, String> goods(String uid, String mark, String name) {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_id", uid);
        params.put("mark", mark);
        params.put("name", name);
        params.put("price", "20");
        return params;
    }

    /** Taps delete and confirms in the dialog (its negative button is the confirm one). */
    private static void confirmDelete(View delete) {
        delete.performClick();
        // The dialog is read straight after the click, so the delete control must show it before
        // performClick returns.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }
}
