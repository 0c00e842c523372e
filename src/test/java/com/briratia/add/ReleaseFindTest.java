/*
 * Covers the post release screen. A post with text and a picture, once uploaded, finishes the
 * screen, sends the live MainActivity to the find tab and shows up in its hot feed and in
 * app/queryDiscoverAll. An empty text is refused by toast without starting an upload, and an
 * upload with the network down reports failure and leaves nothing on the server.
 */
package com.briratia.add;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.briratia.R;
import com.briratia.function.add.view.ReleaseFindActivity;
import com.briratia.function.entity.eventbus.SwitchFragmentBus;
import com.briratia.function.find.adapter.FindHotAdapter;
import com.briratia.function.main.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ReleaseFindTest extends ReleaseBase {

    @Test
    public void releasesPostWithTextAndPictureThenShowsTheFeed() throws Exception {
        String uid = login(mobile(), "123456");
        // MainActivity is built first so it receives the SwitchFragmentBus event and its feed can
        // be inspected; moving it to the market tab and clearing mSwitched leaves only the
        // release's own switch recorded.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EventBus.getDefault().post(new SwitchFragmentBus(SwitchFragmentBus.tag_find_market));
        mSwitched.clear();
        ReleaseFindActivity a = Robolectric.buildActivity(ReleaseFindActivity.class).setup().get();
        type(a, R.id.aarf_content, "今天的舞蹈课 " + uid);
        pick(a, R.id.aarf_rv, 1, image("post"));
        click(a, R.id.aarf_submit);
        waitUntil(() -> "发布成功".equals(uploadTitle()));
        assertEquals(100, uploadProgress());
        afterSuccessDelay();
        assertTrue(a.isFinishing());
        assertEquals(Collections.singletonList(SwitchFragmentBus.tag_find), mSwitched);
        // The switch to the find tab leaves its pager on the first page.
        assertEquals(0, ((ViewPager) main.findViewById(R.id.ff_viewpager)).getCurrentItem());
        FindHotAdapter feed = (FindHotAdapter) ((RecyclerView) main.findViewById(R.id.fih_rv)).getAdapter();
        // The feed fills after the switch, so the test waits for the new post to appear among its
        // data.
        waitUntil(() -> feed.getDatas().stream().anyMatch(p -> p.getContent().equals("今天的舞蹈课 " + uid)));

        String hot = call("app/queryDiscoverAll", "user_id", uid, "page", "0");
        // [^}]* keeps the match inside one post object, so the picture URL must belong to the post
        // with this content.
        assertTrue(hot, hot.matches("(?s).*\"content\":\"今天的舞蹈课 " + uid + "\"[^}]*\"picture\":\"http[^\"]+\".*"));
    }

    @Test
    public void emptyTextIsRefusedAndFailedUploadShown() throws Exception {
        String uid = login(mobile(), "123456");
        ReleaseFindActivity a = Robolectric.buildActivity(ReleaseFindActivity.class).setup().get();
        click(a, R.id.aarf_submit);
        assertEquals("请输入要发布的内容", latestToast());
        assertEquals(null, uploadTitle());

        type(a, R.id.aarf_content, "断网 " + uid);
        // With the network down the upload fails with 上传失败,请检查网络; startServer brings the server
        // back so the check below can query it.
        networkDown();
        click(a, R.id.aarf_submit);
        waitUntil(() -> "上传失败,请检查网络".equals(uploadTitle()));
        startServer();
        assertFalse(a.isFinishing());
        // The post never reached the server.
        assertFalse(call("app/queryDiscoverAll", "page", "0").contains("断网 " + uid));
    }
}
