/*
 * Drives the course detail screen through the app's own calls. Each test has a teacher release a
 * course under a key made unique by nanoTime, and usually switches to another user before opening
 * the detail from the course's search row. The tests check the text of the detail rows and where
 * taps on the picture and the teacher's head lead. They check the collect toggle both in its
 * toasts and in the user's collections on the server. With the cache cleared, they check that chat
 * and collect send the user to login.
 */
package com.briratia.course;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briratia.R;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.main.view.CompletePictureActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.utils.CacheTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CourseDetailTest extends CourseTestSupport {

    @Test
    public void rowsShowTheCourseAndOpenPictureAndTeacher() throws Exception {
        // author("2") leaves the teacher logged in, so course() releases under the teacher, and
        // newUser() then switches to a viewer.
        int teacher = author("2");
        String key = "d" + System.nanoTime();
        course(key, 2);
        newUser();
        CourseDetailActivity detail = openDetail(key);
        RecyclerView rv = detail.findViewById(R.id.atd_rv);
        assertEquals(7, rv.getAdapter().getItemCount());
        assertTrue(texts(row(rv, 0)).endsWith("|教师|"));
        // Job and teaching age are empty because verification gave only name, id number, city and
        // files; phone and address are the ones course() passed.
        assertEquals("课程：" + key + "|职业：|教龄：|电话：13800000000|地址：西湖区|", texts(row(rv, 1)));
        assertEquals("课程简介|" + key + "简介|", texts(row(rv, 2)));
        // Each value comes from course(): price "120" shows as "￥120", then class, age, time and
        // category.
        assertEquals("￥120|课程：" + key + "|班级：小班|适学年龄：6-12岁|上课时间：周六上午|分类：美术|", texts(row(rv, 3)));

        row(rv, 6).performClick();
        String url = next(detail, CompletePictureActivity.class).getIntent().getStringExtra(CompletePictureActivity.IMAGE_URL);
        // The URL is passed as the message so a failure shows it. It must sit under the server's
        // files/ path and hold no comma, so it is a single address.
        assertTrue(url, url.startsWith(sServer.getBaseUrl() + "files/") && !url.contains(","));
        row(rv, 0).findViewById(R.id.ittt_head).performClick();
        // The intent is only read, not launched, since only its target class and the userId extra
        // are checked.
        Intent user = shadowOf(detail).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(String.valueOf(teacher), user.getStringExtra("userId"));
    }

    @Test
    public void collectToggle() throws Exception {
        author("2");
        String key = "t" + System.nanoTime();
        course(key, 1);
        newUser();
        CourseDetailActivity detail = openDetail(key);
        detail.findViewById(R.id.atd_collection_layout).performClick();
        // The collect call is asynchronous, so the test polls until its toast shows before it asks
        // the server.
        waitUntil(() -> "收藏成功".equals(latestToast()));
        assertTrue(collections().contains(key));
        detail.findViewById(R.id.atd_collection_layout).performClick();
        waitUntil(() -> "取消收藏成功".equals(latestToast()));
        assertFalse(collections().contains(key));
    }

    @Test
    public void chatWithTheTeacherAndGuestSentToLogin() throws Exception {
        int teacher = author("2");
        String key = "g" + System.nanoTime();
        course(key, 1);
        // The teacher is still logged in after course(), and on their own course the chat button
        // is GONE.
        assertEquals(View.GONE, openDetail(key).findViewById(R.id.atd_chat).getVisibility());

        newUser();
        openDetail(key).findViewById(R.id.atd_chat).performClick();
        List<Conversation> chats = RongIM.getInstance().getStartedConversations();
        assertEquals(String.valueOf(teacher), chats.get(chats.size() - 1).getTargetId());

        // Clearing the cache drops the login, so the next detail is opened as a guest.
        CacheTask.getInstance().clearAllCache();
        CourseDetailActivity guest = openDetail(key);
        guest.findViewById(R.id.atd_chat).performClick();
        next(guest, LoginActivity.class);
        guest.findViewById(R.id.atd_collection_layout).performClick();
        next(guest, LoginActivity.class);
        // Both taps send the guest to login, and the detail is then finishing.
        assertTrue(guest.isFinishing());
    }
}
