/*
 * Drives SplashActivity through its two start paths. With no guide info cached, or a version code
 * below 9, it shows a two-page guide whose button appears only on the last page. Clicking that
 * button caches guide version 9 and opens MainActivity. With version 9 cached it shows an image
 * that fades in over about two seconds, then opens MainActivity and finishes, unless back and
 * destroy come first. frames advances the main looper clock in 16 ms steps for the timed checks.
 */
package com.briratia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briratia.AppTestBase;
import com.briratia.R;
import com.briratia.function.entity.GuideInfoEntity;
import com.briratia.function.login.SplashActivity;
import com.briratia.function.main.MainActivity;
import com.briratia.utils.CacheTask;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the guide on the first start, the two-second fade on a later one, then MainActivity.
 */
public class SplashTest extends AppTestBase {

    @Test
    public void firstStartGuideButtonOnLastPageCachesGuideAndOpensMain() throws Exception {
        // No guide info is cached yet, so the guide list appears and the splash image does not.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        RecyclerView guide = splash.findViewById(R.id.as_rv);
        assertNull(splash.findViewById(R.id.ass_sdv));
        // The guide binds after layout, so the test waits for a width and a bound first page.
        waitUntil(() -> guide.getWidth() > 0 && guide.findViewHolderForAdapterPosition(0) != null);
        assertEquals(2, guide.getAdapter().getItemCount());
        assertEquals(View.GONE, button(guide, 0).getVisibility());

        // Scrolling one full width moves to the second page.
        guide.scrollBy(guide.getWidth(), 0);
        waitUntil(() -> guide.findViewHolderForAdapterPosition(1) != null);
        View button = button(guide, 1);
        assertEquals(View.VISIBLE, button.getVisibility());
        // Nothing opens before the button is clicked.
        assertNull(shadowOf(splash).getNextStartedActivity());
        button.performClick();

        assertEquals(9, CacheTask.getInstance().getGuideInfo().getVersionCode());
        assertOpensMain(splash);
    }

    @Test
    public void laterStartFadesForTwoSecondsThenOpensMain() {
        // Guide info at version 9 skips the guide.
        CacheTask.getInstance().cacheGuideInfo(new GuideInfoEntity(9, "1.0.9", 1));
        // Frames follow the clock (one per 16 ms step), not each idle of the looper.
        ShadowChoreographer.setPaused(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(splash.findViewById(R.id.as_rv));
        View image = splash.findViewById(R.id.ass_sdv);
        assertNotNull(image);

        // About 1.5 s in, the image is partly faded and nothing has opened; 800 ms more, about 2.3
        // s in all, is past the two seconds.
        frames(1500);
        assertTrue(image.getAlpha() > 0f && image.getAlpha() < 1f);
        assertNull(shadowOf(splash).getNextStartedActivity());
        frames(800);
        assertOpensMain(splash);
    }

    @Test
    public void backDuringTheFadeOpensNothing() {
        CacheTask.getInstance().cacheGuideInfo(new GuideInfoEntity(9, "1.0.9", 1));
        ShadowChoreographer.setPaused(true);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back about half a second in, then pause, stop and destroy; the next 2 s would cover the
        // rest of the fade, yet nothing opens.
        frames(500);
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        frames(2000);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void guideCachedBelowVersionNineShowsTheGuideAgain() {
        // Version 8 is below 9, so the guide shows again and, with no click, nothing opens within
        // 3 s.
        CacheTask.getInstance().cacheGuideInfo(new GuideInfoEntity(8, "1.0.8", 1));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(splash.findViewById(R.id.as_rv));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /**
     * Steps the clock 16 ms at a time, rounding up to whole steps: 1500 runs i from 0 to 1488, 94
     * steps or 1504 ms, while 800 runs exactly 50 steps.
     */
    private static void frames(int millis) {
        for (int i = 0; i < millis; i += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static View button(RecyclerView guide, int position) {
        // The guide button is is_tv inside the item view of the page at that position.
        return guide.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.is_tv);
    }

    private static void assertOpensMain(Activity splash) {
        // Passes only if the next started intent names MainActivity and the splash is finishing.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
