/*
 * Checks AMUtils' phone and e-mail format checks against passing and failing samples. Also checks
 * DownTimer's countdown ticks and single finish, on the main looper's clock.
 */
package com.briratia.login;

import android.os.Looper;

import com.briratia.utils.AMUtils;
import com.briratia.utils.downtime.DownTimer;
import com.briratia.utils.downtime.DownTimerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account format rules and the verify-code countdown the account screens rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void mobileIsElevenDigitsStartingWithOne() {
        // One valid number, then each way to break it: the first digit, ten and twelve digits, a
        // letter, empty and null.
        assertTrue(AMUtils.isMobile("13812345678"));
        assertFalse(AMUtils.isMobile("23812345678"));
        assertFalse(AMUtils.isMobile("1381234567"));
        assertFalse(AMUtils.isMobile("138123456789"));
        assertFalse(AMUtils.isMobile("1381234567a"));
        assertFalse(AMUtils.isMobile(""));
        assertFalse(AMUtils.isMobile(null));
    }

    @Test
    public void emailNeedsANameADomainAndATopLevel() {
        // Dots and a plus in the name and a two-level domain still pass. A missing top level, a
        // missing @, a space and null all fail.
        assertTrue(AMUtils.isEmail("a.b+c@mail.example.cn"));
        assertFalse(AMUtils.isEmail("a.b@example"));
        assertFalse(AMUtils.isEmail("example.com"));
        assertFalse(AMUtils.isEmail("a b@example.com"));
        assertFalse(AMUtils.isEmail(null));
    }

    @Test
    public void downTimerTicksEverySecondThenFinishesOnce() {
        final List<Long> ticks = new ArrayList<>();
        // A one-element array, so the anonymous listener can change the count.
        final int[] finished = {0};
        DownTimer timer = new DownTimer();
        timer.setListener(new DownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division turns the milliseconds left into whole seconds, so ticks near
                // 3000, 2000 and 1000 ms record 3, 2 and 1.
                ticks.add(millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                finished[0]++;
            }
        });
        timer.startDown(3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // At 2.5 s of 3 s the timer must not have finished.
        assertEquals(0, finished[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[3, 2, 1]", ticks.toString());
        // After 7.5 s in all there are three ticks and one finish: no tick at 0, and no second
        // finish.
        assertEquals(1, finished[0]);
    }
}
