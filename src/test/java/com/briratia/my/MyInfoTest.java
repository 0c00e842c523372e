/*
 * Checks the profile, teacher and organization info screens and the verification screen. Each test
 * works their widgets, then compares three things: CacheTask's login entity, the server's record
 * read back by a fresh login, and the events caught on EventBus. Buses is registered before each
 * test and unregistered after, so its lists hold only the MyRefreshBus and RefreshTeacherStatusBus
 * events posted during that test, in order of arrival. pickPicture feeds the verification grid a
 * picture through a faked picker result.
 */
package com.briratia.my;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.briratia.R;
import com.briratia.function.entity.LoginEntity;
import com.briratia.function.entity.eventbus.MyRefreshBus;
import com.briratia.function.entity.eventbus.RefreshTeacherStatusBus;
import com.briratia.function.my.view.CommonlyInfoActivity;
import com.briratia.function.my.view.OrganizationInfoActivity;
import com.briratia.function.my.view.TeacherInfoActivity;
import com.briratia.function.my.view.VerifyActivity;
import com.briratia.network.RestHttp;
import com.briratia.utils.CacheTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyInfoTest extends MyScreensSupport {

    /**
     * Records every event of the two kinds as it arrives; the tests assert on the counts and on
     * the fields of the status events.
     */
    public static class Buses {
        final List<MyRefreshBus> my = new ArrayList<>();
        final List<RefreshTeacherStatusBus> status = new ArrayList<>();

        @Subscribe
        public void onMy(MyRefreshBus bus) {
            my.add(bus);
        }

        @Subscribe
        public void onStatus(RefreshTeacherStatusBus bus) {
            status.add(bus);
        }
    }

    /**
     * JUnit makes a new test instance for each test, so each test starts with empty lists.
     */
    private final Buses mBuses = new Buses();

    @Before
    public void listen() {
        EventBus.getDefault().register(mBuses);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(mBuses);
    }

    @Test
    public void profileIsFilledFromTheCacheEditedAndSubmitted() throws Exception {
        String uid = login(mobile(), "123456");
        CommonlyInfoActivity activity = open(CommonlyInfoActivity.class);
        assertEquals(CacheTask.getInstance().getLoginEntity().getName(), text(activity, R.id.aci_name));

        // Option index 1 of the sex picker is "女", read back from the sex text.
        choose(activity, R.id.aci_sex_layout, 1);
        assertEquals("女", text(activity, R.id.aci_sex));
        type(activity, R.id.aci_name, "小明");
        type(activity, R.id.aci_age, "28");
        activity.findViewById(R.id.aci_submit).performClick();
        waitUntil(() -> "修改成功".equals(latestToast()));

        LoginEntity cached = CacheTask.getInstance().getLoginEntity();
        assertEquals("小明", cached.getName());
        assertEquals("女", cached.getGender());
        assertEquals("28", cached.getAge());
        assertEquals(1, mBuses.my.size());
        // The new name reaches the server's chat-user lookup, and it also reaches RongIM's private
        // mUserInfoCache under the uid, which is read by reflection.
        assertTrue(call("app/takeForIm", "user_id", uid).contains("小明"));
        Map<String, UserInfo> chat = ReflectionHelpers.getField(RongIM.getInstance(), "mUserInfoCache");
        assertEquals("小明", chat.get(uid).getName());
    }

    @Test
    public void teacherInfoPostsTheStatusBusOnlyWhenTheStatusChanged() throws Exception {
        String mobile = mobile();
        String uid = teacher(mobile);
        TeacherInfoActivity activity = open(TeacherInfoActivity.class);
        assertEquals(CacheTask.getInstance().getLoginEntity().getName(), text(activity, R.id.ati_name));

        // Indices as picked: course 2 gives "美术老师", seniority 9 gives "10年以上" and status 0 gives
        // "可约课".
        choose(activity, R.id.ati_course_layout, 2);
        choose(activity, R.id.ati_seniority_layout, 9);
        choose(activity, R.id.ati_status_layout, 0);
        activity.findViewById(R.id.ati_submit).performClick();
        // Waiting for the refresh event is enough, because by then exactly one status event must
        // already be there, carrying the uid and the new status.
        waitUntil(() -> mBuses.my.size() == 1);
        assertEquals(1, mBuses.status.size());
        assertEquals(uid, String.valueOf(mBuses.status.get(0).getUserId()));
        assertEquals("可约课", mBuses.status.get(0).getTeachStatus());
        LoginEntity cached = CacheTask.getInstance().getLoginEntity();
        assertEquals("美术老师", cached.getCourses());
        assertEquals("10年以上", cached.getSeniority());
        assertEquals("可约课", user(mobile).getString("teach_status"));

        // A second submit with nothing changed posts another refresh event but no status event, so
        // the status count stays at one.
        activity.findViewById(R.id.ati_submit).performClick();
        waitUntil(() -> mBuses.my.size() == 2);
        assertEquals(1, mBuses.status.size());
    }

    @Test
    public void organizationInfoSubmitsItsOwnFields() throws Exception {
        String mobile = mobile();
        login(mobile, "123456");
        // The organization is verified, with an empty city, before its info screen is opened.
        await(new RestHttp("t").httpVerifyOrganization("星光艺校", "舞蹈", "", pictures()));
        OrganizationInfoActivity activity = open(OrganizationInfoActivity.class);

        // Course index 1 gives "声乐" and status 0 gives "营业中". The teacher count goes into the
        // cache, and both counts reach the server under teacher_amount and average_age.
        choose(activity, R.id.acoui_course_layout, 1);
        choose(activity, R.id.acoui_status_layout, 0);
        type(activity, R.id.acoui_teacher_number, "12");
        type(activity, R.id.acoui_teacher_age, "35");
        activity.findViewById(R.id.acoui_submit).performClick();
        waitUntil(() -> mBuses.my.size() == 1);

        assertEquals("营业中", mBuses.status.get(0).getTeachStatus());
        LoginEntity cached = CacheTask.getInstance().getLoginEntity();
        assertEquals("声乐", cached.getCourses());
        assertEquals("12", cached.getTeacher_amount());
        JSONObject user = user(mobile);
        assertEquals("35", user.getString("average_age"));
        assertEquals("12", user.getString("teacher_amount"));
    }

    @Test
    public void infoScreensRefuseAnEmptyName() throws Exception {
        login(mobile(), "123456");
        String name = CacheTask.getInstance().getLoginEntity().getName();
        Object[][] screens = {
                {CommonlyInfoActivity.class, R.id.aci_name, R.id.aci_submit},
                {TeacherInfoActivity.class, R.id.ati_name, R.id.ati_submit},
                {OrganizationInfoActivity.class, R.id.acoui_name, R.id.acoui_submit}};
        // Each row names a screen, its name field and its submit button. The toast is checked
        // right after the click with no dialog up, so the empty name is refused before any request
        // starts.
        for (Object[] screen : screens) {
            Activity activity = open((Class<? extends Activity>) screen[0]);
            type(activity, (Integer) screen[1], "");
            activity.findViewById((Integer) screen[2]).performClick();
            assertEquals("请设置姓名", latestToast());
            assertNull(ShadowDialog.getLatestDialog());
        }
        // The 300 ms sleep and a main-looper idle let any late reply land before checking that no
        // refresh event came and that the cached name is unchanged.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mBuses.my.isEmpty());
        assertEquals(name, CacheTask.getInstance().getLoginEntity().getName());
    }

    @Test
    public void verifyAsTeacherNeedsAPictureAndSendsIt() throws Exception {
        login(mobile(), "123456");
        VerifyActivity activity = open(VerifyActivity.class);
        type(activity, R.id.av_name, "张三");
        type(activity, R.id.av_id_card, "110101199001011234");
        // Without a picture, the submit is refused at once with the upload toast.
        activity.findViewById(R.id.av_submit).performClick();
        assertEquals("请上传认证图片", latestToast());

        pickPicture(activity);
        activity.findViewById(R.id.av_submit).performClick();
        waitUntil(() -> "提交成功,请等待审核".equals(latestToast()));
        // A successful teacher submit closes the screen, sets the cached role to "2" and posts one
        // refresh event; the teacher screen then shows "可约课".
        assertTrue(activity.isFinishing());
        assertEquals("2", CacheTask.getInstance().getLoginEntity().getRole());
        assertEquals(1, mBuses.my.size());
        assertEquals("可约课", text(open(TeacherInfoActivity.class), R.id.ati_status));
    }

    @Test
    public void verifyAsOrganizationAsksForCoursesAndSendsThem() throws Exception {
        String mobile = mobile();
        login(mobile, "123456");
        VerifyActivity activity = open(VerifyActivity.class);
        // Choosing organization hides the ID card field and shows courses, which must be filled
        // even once a picture is chosen. Success sets role "3", and the courses reach both the
        // server and the organization screen.
        activity.findViewById(R.id.av_organization).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.av_id_card).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.av_courses).getVisibility());
        type(activity, R.id.av_name, "星光艺校");
        pickPicture(activity);
        activity.findViewById(R.id.av_submit).performClick();
        assertEquals("请输入教授的课程", latestToast());

        type(activity, R.id.av_courses, "舞蹈");
        activity.findViewById(R.id.av_submit).performClick();
        waitUntil(() -> "提交成功,请等待审核".equals(latestToast()));
        assertEquals("3", CacheTask.getInstance().getLoginEntity().getRole());
        assertEquals("舞蹈", user(mobile).getString("courses"));
        assertEquals("舞蹈", text(open(OrganizationInfoActivity.class), R.id.acoui_course));
    }

    /** Taps the add tile and hands a real picture back as the picker's result. */
    private static void pickPicture(Activity activity) throws Exception {
        GridView grid = activity.findViewById(R.id.av_gv);
        // The add tile is the grid's last one, so its position is the count minus one; tapping it
        // must start an ACTION_GET_CONTENT picker.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The result carries a file URI from png(); afterwards the grid has two tiles.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png())));
        assertEquals(2, grid.getAdapter().getCount());
    }



    /** The user as the stand-in keeps them, read through a fresh login. */
    private static JSONObject user(String mobile) throws Exception {
        // Logs in again with the password these tests use, "123456", and returns the para object
        // of the login reply.
        return new JSONObject(call("app/login", "name", mobile, "pwd", "123456")).getJSONObject("para");
    }
}
