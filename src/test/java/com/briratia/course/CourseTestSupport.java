package com.briratia.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briratia.AppTestBase;
import com.briratia.R;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.home.view.SearchActivity;
import com.briratia.network.RestHttp;
import com.briratia.utils.CacheTask;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Users, courses, posts and goods made through the app's own calls; reading what a screen shows. */
abstract class CourseTestSupport extends AppTestBase {

    /** Logs a new user in (dropping the one logged in before); returns the user id. */
    static String newUser() throws Exception {
        CacheTask.getInstance().clearAllCache();
        return login(mobile(), "123456");
    }

    /** A new user verified as teacher (role "2") or organization ("3"), left logged in. */
    static int author(String role) throws Exception {
        String id = newUser();
        RestHttp http = new RestHttp("t");
        if (role.equals("2")) {
            http.httpVerifyTeach("王老师", "110101199001011234", "杭州", files(1));
        } else {
            http.httpVerifyOrganization("星星美术", "美术", "杭州", files(1));
        }
        await(http);
        return Integer.parseInt(id);
    }

    /** Releases a course of the logged-in author through the app's release call; returns its id. */
    static int course(String name, int pictures) throws Exception {
        RestHttp http = new RestHttp("t").httpReleaseCourse(name, name + "简介", "120", "6-12岁", "小班",
                "3", "周六上午", "西湖区", "13800000000", "美术", files(pictures));
        return await(http).getJSONObject("para").getInt("id");
    }

    static void post(String content) throws Exception {
        await(new RestHttp("t").httpReleaseFind(content, files(1)));
    }

    static void goods(String mark, String name) throws Exception {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_id", CacheTask.getInstance().getUserId());
        params.put("mark", mark);
        params.put("name", name);
        params.put("price", "9");
        await(new RestHttp("t").httpReleaseGoods(params, files(1)));
    }

    static Map<String, File> files(int n) throws Exception {
        Map<String, File> files = new HashMap<>();
        for (int i = 0; i < n; i++) {
            File f = File.createTempFile("pic", ".jpg");
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{1, 2, 3});
            }
            files.put(f.getName(), f);
        }
        return files;
    }


    /** Starts the activity that the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        return start(shadowOf(from).getNextStartedActivity(), expected);
    }

    static <T extends Activity> T start(Intent intent, Class<T> expected) throws Exception {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(expected, intent).setup().get();
        waitUntil(() -> true);
        return activity;
    }

    /** Scrolls a screen-high list to its end, as a user does to load the next page. */
    static void scrollToEnd(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.scrollBy(0, 100000);
    }

    /** The texts shown in a view, joined by "|". */
    static String texts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Searches the key on the search screen, as typed and sent by a user. */
    static SearchActivity search(String key) throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        type(search, R.id.as_edit, key);
        search.findViewById(R.id.as_btn).performClick();
        RecyclerView rv = search.findViewById(R.id.as_rv);
        waitUntil(() -> rv.getAdapter().getItemCount() > 0 || search.findViewById(R.id.as_no_content).isShown());
        return search;
    }

    /** Opens the detail of the newest course found for the key, from its search row. */
    static CourseDetailActivity openDetail(String key) throws Exception {
        SearchActivity search = search(key);
        row(search.findViewById(R.id.as_rv), 0).performClick();
        return next(search, CourseDetailActivity.class);
    }

    /** A tap on a button that drops taps coming within 800 ms of the one before. */
    static void tap(View view) throws Exception {
        Thread.sleep(850);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(850));
        view.performClick();
    }

    /** What the stand-in holds as the logged-in user's collections. */
    static String collections() throws Exception {
        return call("app/queryMyCollections", "user_id", CacheTask.getInstance().getUserId());
    }
}
