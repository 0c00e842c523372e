/*
 * Runs the app from its splash screen under Robolectric and prints the visible texts of the splash
 * and of the screen it opens next. If the splash shows its guide list, the test scrolls to the
 * last page, lays the list out and taps that page's button. Otherwise it lets three seconds of
 * main-looper time pass. It then builds whatever activity the splash asked for, lets two seconds
 * pass, and prints that screen.
 */
package com.briratia;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratia.function.login.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): launches the manifest's launcher activity with App in Robolectric, against
 * the server stand-in named by briratia.server, and prints the screens it reaches.
 */
public class AppStart extends AppTestBase {

    @Override
    public void startServer() {
        // The server is the one the README starts; briratia.server points at it.
    }

    @Test
    public void start() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash);
        RecyclerView guide = (RecyclerView) splash.findViewById(R.id.as_rv);
        if (guide != null) {
            // The first start: page to the guide's last page and tap its button.
            guide.scrollToPosition(guide.getAdapter().getItemCount() - 1);
            // Forcing measure and layout gives the scrolled-to row a view holder for the lookup
            // below.
            guide.measure(0, 0);
            guide.layout(0, 0, 1080, 1920);
            View button = guide.findViewHolderForAdapterPosition(guide.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.is_tv);
            button.performClick();
        } else {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<Activity> nextClass = (Class<Activity>) Class.forName(next.getComponent().getClassName());
        ActivityController<Activity> controller = Robolectric.buildActivity(nextClass, next).setup();
        waitUntil(() -> true);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        print(controller.get());
    }

    private static void print(Activity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("Screen: " + activity.getClass().getSimpleName() + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        // Hidden and gone branches are skipped whole, so only what the screen shows is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
