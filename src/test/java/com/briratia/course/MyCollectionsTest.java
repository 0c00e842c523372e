/*
 * Checks the collections screen of a logged-in user. open() has an organization release two
 * courses and switches to a fresh user, who collects both through RestHttp. It then builds
 * MyCollectionsActivity and waits for two rows. The tests cover cancelling from a row, the user
 * and course taps, a reload on resume after uncollecting in the detail, and a guest being sent to
 * login.
 */
package com.briratia.course;

import android.support.v7.widget.RecyclerView;

import com.briratia.R;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.my.view.MyCollectionsActivity;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.network.RestHttp;
import com.briratia.utils.CacheTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyCollectionsTest extends CourseTestSupport {

    /**
     * Kept so tests can reach the screen and pause or resume it to trigger a reload.
     */
    private ActivityController<MyCollectionsActivity> mController;

    /** A new user who has collected two new courses, a then b; the collections screen opened. */
    private RecyclerView open(String a, String b) throws Exception {
        author("3");
        int first = course(a, 1), second = course(b, 1);
        newUser();
        // With false as the second argument, both calls add the course, which the wait for two
        // rows below relies on.
        await(new RestHttp("t").httpCollection(first, false));
        await(new RestHttp("t").httpCollection(second, false));
        mController = Robolectric.buildActivity(MyCollectionsActivity.class).setup();
        RecyclerView rv = mController.get().findViewById(R.id.ac_rv);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        return rv;
    }

    @Test
    public void cancelRemovesTheRowAndRowsOpenUserAndCourse() throws Exception {
        String a = "ma" + System.nanoTime(), b = "mb" + System.nanoTime();
        RecyclerView rv = open(a, b);
        MyCollectionsActivity screen = mController.get();
        // Row 0 holds b, the course collected last, so rows run newest first.
        assertTrue(texts(row(rv, 0)).contains("课程：" + b));
        // tap() waits out the 800 ms window, so the cancel is not dropped as a repeat tap.
        tap(row(rv, 0).findViewById(R.id.imc_cancel_collection));
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("取消成功", latestToast());
        assertFalse(collections().contains(b));

        row(rv, 0).findViewById(R.id.imc_head_image).performClick();
        next(screen, UserInfoActivity.class);
        // A pause and resume makes the screen reload. One row still shows, so the cancel also
        // removed b on the server.
        mController.pause().resume();
        assertEquals(1, rv.getAdapter().getItemCount());
        row(rv, 0).performClick();
        CourseDetailActivity detail = next(screen, CourseDetailActivity.class);
        assertTrue(texts(row(detail.findViewById(R.id.atd_rv), 1)).startsWith("课程：" + a + "|"));
    }

    @Test
    public void unCollectedInDetailIsGoneOnReturn() throws Exception {
        String a = "na" + System.nanoTime(), b = "nb" + System.nanoTime();
        RecyclerView rv = open(a, b);
        row(rv, 1).performClick();
        // The screen is paused before the detail opens, so resume() below is what brings the
        // changed list back.
        mController.pause();
        CourseDetailActivity detail = next(mController.get(), CourseDetailActivity.class);
        detail.findViewById(R.id.atd_collection_layout).performClick();
        waitUntil(() -> "取消收藏成功".equals(latestToast()));
        mController.resume();
        // Row 1 was a, the older course. Uncollecting it in the detail leaves only b after the
        // reload.
        assertEquals(1, rv.getAdapter().getItemCount());
        assertTrue(texts(row(rv, 0)).contains("课程：" + b));

        CacheTask.getInstance().clearAllCache();
        MyCollectionsActivity guest = Robolectric.buildActivity(MyCollectionsActivity.class).setup().get();
        // With the login cleared, opening the screen starts login and finishes itself.
        next(guest, LoginActivity.class);
        assertTrue(guest.isFinishing());
    }
}
