/*
 * Tests the discover section of the main screen through the helpers of FindTestBase. The tests
 * cover keeping the tabs and pager in step, and laud counts in the hot list shown again in the
 * city list. They cover a guest being sent to login, the follow list limited to followed users,
 * and hot paging with a reload on a login event. The post detail tests cover a failure with no
 * post, a video post with paged comments, adding and refusing comments, laud, chat and the
 * picture.
 */
package com.briratia.find;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.briratia.R;
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.find.FindFragment;
import com.briratia.function.find.view.FindDetailActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.main.MainActivity;
import com.briratia.function.main.view.CompletePictureActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.flyco.tablayout.CommonTabLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The discover tabs, the hot, follow and city lists, a post's detail, comments and lauds. */
public class FindFeedTest extends FindTestBase {

    @Test
    public void tabsAndPagerKeepInStep() {
        // openFind(2) opens on index 2, as the pager check shows.
        MainActivity main = openFind(2);
        ViewPager pager = main.findViewById(R.id.ff_viewpager);
        CommonTabLayout tabs = main.findViewById(R.id.ff_stl);
        assertEquals(2, pager.getCurrentItem());
        // Moving the pager moves the tab strip too. switchTag moves both once idle() has run the
        // queued work.
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getCurrentTab());
        ((FindFragment) main.getSupportFragmentManager().findFragmentByTag("find")).switchTag(3);
        idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(3, tabs.getCurrentTab());
        assertNotNull(main.findViewById(R.id.fm_rv));
    }

    @Test
    public void hotRowLaudTogglesCountAndCityFollowsByBus() throws Exception {
        String uid = login(mobile(), "123456");
        String content = "hot " + mobile();
        post(content, "pic.jpg");
        MainActivity main = openFind(2);
        RecyclerView city = main.findViewById(R.id.fic_rv);
        // The screen opens on the city list (index 2), so the test waits for the post there before
        // switching to hot.
        waitUntil(() -> row(city, content) != null);
        tab(main, 0);
        RecyclerView hot = main.findViewById(R.id.fih_rv);
        waitUntil(() -> row(hot, content) != null);
        assertEquals("0", text(row(hot, content), R.id.ifh_laud_number));

        // Lauding in hot also updates the matching row in the city list, which is checked right
        // after each toggle.
        click(row(hot, content), R.id.ifh_laud_layout);
        waitUntil(() -> "1".equals(text(row(hot, content), R.id.ifh_laud_number)));
        assertEquals("1", text(row(city, content), R.id.ifh_laud_number));
        click(row(hot, content), R.id.ifh_laud_layout);
        waitUntil(() -> "0".equals(text(row(hot, content), R.id.ifh_laud_number)));
        assertEquals("0", text(row(city, content), R.id.ifh_laud_number));

        // The head tap opens the poster's page with the poster's id as userId.
        click(row(hot, content), R.id.ifh_head);
        assertEquals(uid, started(main, UserInfoActivity.class).getStringExtra("userId"));
        row(hot, content).performClick();
        // The detail's FIND_DETAIL_ENTITY extra carries the post as text that holds its content.
        assertTrue(started(main, FindDetailActivity.class).getStringExtra("FIND_DETAIL_ENTITY").contains(content));
    }

    @Test
    public void guestSeesHotButIsSentToLoginAndFollowAsksForLogin() throws Exception {
        String content = "guest " + mobile();
        // The post is published straight to the server, and no one logs in through the app.
        call("app/publish", "user_id", user(), "content", content);
        MainActivity main = openFind(0);
        RecyclerView hot = main.findViewById(R.id.fih_rv);
        waitUntil(() -> row(hot, content) != null);
        // A guest's laud starts login and leaves the count at 0.
        click(row(hot, content), R.id.ifh_laud_layout);
        started(main, LoginActivity.class);
        assertEquals("0", text(row(hot, content), R.id.ifh_laud_number));

        // The follow tab shows a not-logged-in prompt instead of a list, and its click area starts
        // login.
        tab(main, 1);
        View prompt = main.findViewById(R.id.no_data);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        assertEquals("暂未登录,请先登陆", text(prompt, R.id.no_datamin));
        click(prompt, R.id.no_click_ll);
        started(main, LoginActivity.class);
    }

    @Test
    public void followListsPostsOfFollowedUsers() throws Exception {
        String author = user();
        String content = "followed " + mobile();
        call("app/publish", "user_id", author, "content", content);
        // A second user's post must not appear, so the follow list holds exactly one row.
        call("app/publish", "user_id", user(), "content", "not followed " + content);
        String me = login(mobile(), "123456");
        call("app/addAttentionInfo", "user_id", me, "byuser_id", author);
        MainActivity main = openFind(1);
        RecyclerView follow = main.findViewById(R.id.fif_rv);
        waitUntil(() -> row(follow, content) != null);
        assertEquals(1, follow.getAdapter().getItemCount());
        click(row(follow, content), R.id.iff_head_image);
        assertEquals(author, started(main, UserInfoActivity.class).getStringExtra("userId"));
        row(follow, content).performClick();
        assertTrue(started(main, FindDetailActivity.class).getStringExtra("FIND_DETAIL_ENTITY").contains(content));
    }

    @Test
    public void hotPagesOnLoadMoreAndRefreshesOnLogin() throws Exception {
        String uid = user();
        // Eleven posts give a first page of ten, and with newest first, page 0 arrives only on
        // load-more.
        for (int i = 0; i < 11; i++) call("app/publish", "user_id", uid, "content", "page " + i);
        MainActivity main = openFind(0);
        RecyclerView hot = main.findViewById(R.id.fih_rv);
        waitUntil(() -> hot.getAdapter().getItemCount() == 10);
        assertNull(row(hot, "page 0"));
        scrollToEnd(hot);
        waitUntil(() -> hot.getAdapter().getItemCount() > 10);
        assertNotNull(row(hot, "page 0"));
        // A LoginRefreshBus event reloads hot from the first page, so the count falls back to ten
        // and page 10 shows.
        EventBus.getDefault().post(new LoginRefreshBus(true));
        waitUntil(() -> hot.getAdapter().getItemCount() == 10);
        assertNotNull(row(hot, "page 10"));
    }

    /** Opens the post's detail from its hot row. */
    static FindDetailActivity detail(MainActivity main, String content) throws Exception {
        RecyclerView hot = main.findViewById(R.id.fih_rv);
        waitUntil(() -> row(hot, content) != null);
        row(hot, content).performClick();
        Intent intent = started(main, FindDetailActivity.class);
        FindDetailActivity detail = Robolectric.buildActivity(FindDetailActivity.class, intent).setup().get();
        // The screen's calls share one callback, so taps wait until the comments have loaded.
        SwipeRefreshLayout comments = detail.findViewById(R.id.afi_sfl);
        waitUntil(() -> !comments.isRefreshing());
        return detail;
    }

    @Test
    public void detailWithoutItsPostShowsTheFailure() throws Exception {
        // With no post in the intent, the screen shows the failure toast and keeps one row once
        // refreshing stops.
        FindDetailActivity detail = Robolectric.buildActivity(FindDetailActivity.class).setup().get();
        assertEquals("获取失败,请稍后再试", latestToast());
        SwipeRefreshLayout comments = detail.findViewById(R.id.afi_sfl);
        waitUntil(() -> !comments.isRefreshing());
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.afi_rv)).getAdapter().getItemCount());
    }

    @Test
    public void detailShowsVideoPostPagesCommentsAndAddsOne() throws Exception {
        String uid = login(mobile(), "123456");
        String content = "video " + mobile();
        // The post carries a video and its cover image, and the returned pid is used to add eleven
        // comments.
        String pid = post(content, "clip.mp4", "videoImageFile_1.jpg");
        for (int i = 0; i < 11; i++) call("app/addComment", "user_id", uid, "pid", pid, "content", "comment " + i);
        FindDetailActivity detail = detail(openFind(0), content);
        RecyclerView rv = detail.findViewById(R.id.afi_rv);
        // The first page shows the newest comments, including comment 10. One more row arrives on
        // load-more, bringing comment 0.
        waitUntil(() -> rv.getAdapter().getItemCount() == 12);
        assertNotNull(row(rv, content).findViewById(R.id.ifdtv_video));
        assertNotNull(row(rv, "comment 10"));
        scrollToEnd(rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 13);
        assertNotNull(row(rv, "comment 0"));

        // The comment layout opens a dialog. Its text is set and sent like a user's.
        click(detail.findViewById(android.R.id.content), R.id.afi_comment_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dete_edit)).setText("my comment");
        dialog.findViewById(R.id.dete_btn).performClick();
        waitUntil(() -> "评论成功".equals(latestToast()));
        // After success the dialog closes, the comment shows in the list, and the server lists it
        // for the post.
        assertFalse(dialog.isShowing());
        assertNotNull(row(rv, "my comment"));
        assertTrue(call("app/getCommentList", "pid", pid, "page", "0").contains("my comment"));
    }

    @Test
    public void commentRefusedWhenLoggedOutOrEmpty() throws Exception {
        String content = "quiet " + mobile();
        // The pid is read from the publish response's para object.
        String pid = new org.json.JSONObject(call("app/publish", "user_id", user(), "content", content))
                .getJSONObject("para").getString("pid");
        FindDetailActivity detail = detail(openFind(0), content);
        click(detail.findViewById(android.R.id.content), R.id.afi_comment_layout);
        // Logged out, the tap toasts, starts login and opens no dialog.
        assertEquals("请先登录", latestToast());
        started(detail, LoginActivity.class);
        assertNull(ShadowDialog.getLatestDialog());

        login(mobile(), "123456");
        click(detail.findViewById(android.R.id.content), R.id.afi_comment_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dete_edit)).setText("   ");
        dialog.findViewById(R.id.dete_btn).performClick();
        idle();
        assertEquals("内容不能为空", latestToast());
        assertTrue(dialog.isShowing());
        assertFalse(call("app/getCommentList", "pid", pid, "page", "0").contains("content"));
    }

    @Test
    public void detailLaudsChatsAndOpensPicture() throws Exception {
        String author = login(mobile(), "123456");
        String content = "picture " + mobile();
        post(content, "pic.jpg");
        // A second login switches to a viewer, so laud and chat act on another user's post.
        login(mobile(), "123456");
        MainActivity main = openFind(0);
        RecyclerView hot = main.findViewById(R.id.fih_rv);
        FindDetailActivity detail = detail(main, content);
        View screen = detail.findViewById(android.R.id.content);
        RecyclerView rv = detail.findViewById(R.id.afi_rv);
        waitUntil(() -> row(rv, content) != null);

        click(screen, R.id.afi_laud_layout);
        waitUntil(() -> "1".equals(text(row(rv, content), R.id.ifdti_laud_number)));
        // A laud in the detail also reaches the hot row of the main screen that opened it.
        waitUntil(() -> row(hot, content) != null && "1".equals(text(row(hot, content), R.id.ifh_laud_number)));

        click(screen, R.id.afi_message_chat);
        // Chat starts a conversation whose target is the post's author.
        assertEquals(author, RongIM.getInstance().getStartedConversations().get(RongIM.getInstance().getStartedConversations().size() - 1).getTargetId());
        click(row(rv, content), R.id.ifdti_image);
        // The image tap opens the picture screen with a URL naming the uploaded file.
        assertTrue(started(detail, CompletePictureActivity.class).getStringExtra("IMAGE_URL").contains("pic.jpg"));
    }
}
