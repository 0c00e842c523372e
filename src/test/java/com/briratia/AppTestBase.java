package com.briratia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.briratia.function.my.view.UpdatePassActivity;
import com.briratia.network.RestHttp;
import com.briratia.network.XRestCallback;
import com.briratia.server.BriratiaServer;
import com.briratia.utils.CacheTask;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in once, points the server address setting at it, and waits for the
 * answers that okhttp delivers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BriratiaServer sServer;

    @Before
    public void startServer() throws Exception {
        if (sServer == null) {
            sServer = BriratiaServer.start(0);
        }
        System.setProperty("briratia.server", sServer.getBaseUrl());
        // The device has let the app locate it, so the main screen asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Gives each test its own EventBus, so that screens earlier tests left open hear none of its events. */
    @Before
    public void newEventBus() throws Exception {
        Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
        defaultBus.setAccessible(true);
        defaultBus.set(null, null);
    }

    /** Lets the calls a test started answer within it, so that no answer reaches the next test. */
    @After
    public void finishCalls() throws Exception {
        Dispatcher dispatcher = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
        waitUntil(() -> dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in time", condition.call());
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens a picker row and picks the option at index. */
    public static void choose(Activity activity, int layoutId, int index) {
        activity.findViewById(layoutId).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Whether the view or one of its children shows the text. */
    public static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** The class name of the screen the activity started last, or null. */
    public static String started(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Types the mobile, asks for a code and waits until the stand-in has sent it. */
    public static String sendCode(Activity activity, int accountId, int sendId, String mobile) throws Exception {
        type(activity, accountId, mobile);
        activity.findViewById(sendId).performClick();
        waitUntil(() -> sServer.getSentCode(mobile) != null);
        return sServer.getSentCode(mobile);
    }

    /** Changes the password on UpdatePassActivity, with a code sent to the mobile; returns the closed screen. */
    public static Activity changePassword(String mobile, String password) throws Exception {
        Activity update = Robolectric.buildActivity(UpdatePassActivity.class).setup().get();
        type(update, R.id.aup_code, sendCode(update, R.id.aup_account, R.id.aup_send_code, mobile));
        type(update, R.id.aup_password, password);
        type(update, R.id.aup_password_again, password);
        update.findViewById(R.id.aup_submit).performClick();
        waitFinishing(update);
        return update;
    }

    /** Lets the screen's delayed steps run until it closes. */
    public static void waitFinishing(Activity activity) throws Exception {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return activity.isFinishing();
        });
    }

    /** Lays the list out tall enough for every row and returns the row's view, or null while there is none. */
    public static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 40000);
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** Calls the stand-in directly, to set up what a test starts from. */
    public static String call(String path, String... params) throws Exception {
        StringBuilder query = new StringBuilder();
        for (int i = 0; i < params.length; i += 2) {
            query.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(sServer.getBaseUrl() + path + "?" + query).openConnection();
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
        }
    }

    /** A mobile number no test has used, since the stand-in keeps its users for the JVM. */
    public static String mobile() {
        return "13" + String.format("%09d", new Random().nextInt(1000000000));
    }

    /** Waits for the success answer of an app call made for setup and returns it. */
    public static JSONObject await(RestHttp http) throws Exception {
        JSONObject[] answer = new JSONObject[1];
        http.setxRestCallback(new XRestCallback() {
            @Override
            public void onSuccess(JSONObject object, String message, String code) {
                answer[0] = object;
            }
        });
        waitUntil(() -> answer[0] != null);
        return answer[0];
    }

    /** Registers a mobile number with the code the stand-in logged; returns the answer. */
    public static String register(String mobile, String password) throws Exception {
        call("app/checkCaptcha", "mobile", mobile);
        return call("app/regist", "mobile", mobile, "passwd", password, "cap", sServer.getSentCode(mobile), "flag", "0");
    }

    /** Registers a new user and logs in through the app's own call; returns the user id. */
    public static String login(String mobile, String password) throws Exception {
        register(mobile, password);
        new RestHttp("test").httpLogin(mobile, password);
        waitUntil(() -> CacheTask.getInstance().isLogin());
        return CacheTask.getInstance().getUserId();
    }

    /** The text of the latest toast, or null. */
    public static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
