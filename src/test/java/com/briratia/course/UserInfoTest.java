/*
 * Exercises a user's page. open() launches it through UserInfoActivity.start on the application
 * context and waits for the tabs, and tabs() joins their titles. The tests check the header text
 * and the tabs for a teacher and an organization. They check starting a chat and the message
 * button hidden on the user's own page. They check the follow toggle in the header count and in
 * the server's data, the course and discover tabs, and paging of the goods and second-hand tabs.
 */
package com.briratia.course;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briratia.R;
import com.briratia.function.find.view.FindDetailActivity;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.utils.CacheTask;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserInfoTest extends CourseTestSupport {

    /** Opens the user's page through UserInfoActivity.start, once the header has loaded. */
    static UserInfoActivity open(int userId) throws Exception {
        // start() is given the application context, so the started intent is read from the
        // application's shadow rather than from an activity.
        UserInfoActivity.start(RuntimeEnvironment.getApplication(), String.valueOf(userId));
        UserInfoActivity page = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), UserInfoActivity.class);
        // The tabs are added only once the page data has loaded, so a non-zero tab count means the
        // header is filled.
        waitUntil(() -> ((TabLayout) page.findViewById(R.id.aui_tabLayout)).getTabCount() > 0);
        return page;
    }

    /**
     * Tab titles joined by "|", in the same form texts() uses for rows.
     */
    static String tabs(UserInfoActivity page) {
        TabLayout tabs = page.findViewById(R.id.aui_tabLayout);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            out.append(tabs.getTabAt(i).getText()).append('|');
        }
        return out.toString();
    }

    @Test
    public void headerTabsAndChat() throws Exception {
        int teacher = author("2");
        newUser();
        UserInfoActivity page = open(teacher);
        // The city is the one author() sent in verification, and a new teacher has no followers
        // yet.
        assertEquals("杭州   |   ID:" + teacher + "   |   被关注:0", text(page, R.id.aui_info));
        // A teacher shows three tabs, while the organization test below expects four, with goods
        // added.
        assertEquals("课程|发现|二手|", tabs(page));
        assertEquals("＋关注", text(page, R.id.aui_follow));
        page.findViewById(R.id.aui_message).performClick();
        List<Conversation> chats = RongIM.getInstance().getStartedConversations();
        assertEquals(String.valueOf(teacher), chats.get(chats.size() - 1).getTargetId());

        // On the user's own page the message button is INVISIBLE.
        UserInfoActivity own = open(Integer.parseInt(CacheTask.getInstance().getUserId()));
        assertEquals(View.INVISIBLE, own.findViewById(R.id.aui_message).getVisibility());
    }

    @Test
    public void followToggleAndGuestSentToLogin() throws Exception {
        int teacher = author("2");
        // The viewer id is kept so the server query below can ask about this pair of users.
        String viewer = newUser();
        UserInfoActivity page = open(teacher);
        tap(page.findViewById(R.id.aui_follow));
        waitUntil(() -> text(page, R.id.aui_follow).equals("取消关注"));
        assertTrue(text(page, R.id.aui_info).endsWith("被关注:1"));
        // After following, the server's discover data for this viewer and teacher holds tab "1",
        // and after unfollowing it holds "2".
        assertTrue(call("app/queryUserAllDiscover", "user_id", viewer, "byuser_id", "" + teacher).contains("\"tab\":\"1\""));
        tap(page.findViewById(R.id.aui_follow));
        waitUntil(() -> text(page, R.id.aui_follow).equals("＋关注"));
        assertTrue(text(page, R.id.aui_info).endsWith("被关注:0"));
        assertTrue(call("app/queryUserAllDiscover", "user_id", viewer, "byuser_id", "" + teacher).contains("\"tab\":\"2\""));

        CacheTask.getInstance().clearAllCache();
        UserInfoActivity guest = open(teacher);
        // With the login cleared, both follow and message start login.
        tap(guest.findViewById(R.id.aui_follow));
        next(guest, LoginActivity.class);
        guest.findViewById(R.id.aui_message).performClick();
        next(guest, LoginActivity.class);
    }

    @Test
    public void courseTabCollectsAndOpensCoursePostTabOpensPost() throws Exception {
        int teacher = author("2");
        String key = "u" + System.nanoTime();
        course(key, 1);
        // The post is released while the teacher is still logged in, so it lands on the teacher's
        // discover tab.
        post(key + "帖子");
        newUser();
        UserInfoActivity page = open(teacher);
        RecyclerView courses = page.findViewById(R.id.fudv_rv);
        tap(row(courses, 0).findViewById(R.id.iudc_collection_layout));
        // The row's last text is its collection count, which the tap raises to 1.
        waitUntil(() -> texts(row(courses, 0)).endsWith("|1|"));
        assertTrue(collections().contains(key));
        row(courses, 0).performClick();
        CourseDetailActivity detail = next(page, CourseDetailActivity.class);
        assertTrue(texts(row(detail.findViewById(R.id.atd_rv), 1)).startsWith("课程：" + key + "|"));

        RecyclerView posts = page.findViewById(R.id.fudf_rv);
        assertTrue(texts(row(posts, 0)).startsWith(key + "帖子|"));
        row(posts, 0).performClick();
        FindDetailActivity find = next(page, FindDetailActivity.class);
        // The detail's whole view tree is read, since the post text may sit in any view.
        assertTrue(texts(find.getWindow().getDecorView()).contains(key + "帖子"));
    }

    @Test
    public void organizationShowsGoodsAndSecondHandPaged() throws Exception {
        int organization = author("3");
        // Eleven items with mark "1" and eleven with mark "2" fill the goods and second-hand tabs,
        // so each has a second page.
        for (int i = 0; i < 11; i++) {
            goods("1", "goods" + i);
            goods("2", "old" + i);
        }
        newUser();
        UserInfoActivity page = open(organization);
        assertEquals("课程|发现|商品|二手|", tabs(page));
        for (int id : new int[]{R.id.fudg_rv, R.id.fudo_rv}) {
            RecyclerView rv = page.findViewById(id);
            waitUntil(() -> rv.getAdapter().getItemCount() == 10);
            scrollToEnd(rv);
            waitUntil(() -> rv.getAdapter().getItemCount() == 11);
            // Newest come first, so row 10, loaded by the second page, is the first item released:
            // goods0 or old0.
            assertTrue(texts(row(rv, 10)).startsWith(id == R.id.fudg_rv ? "goods0|" : "old0|"));
        }
    }
}
