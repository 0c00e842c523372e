package com.briratia.find;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;

import com.briratia.AppTestBase;
import com.briratia.R;
import com.briratia.function.main.MainActivity;
import com.briratia.network.RestHttp;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Helpers for the discover and market tests: content made through the app's calls, and screen reading. */
abstract class FindTestBase extends AppTestBase {


    /** Registers a user without logging in; returns its id. */
    static String user() throws Exception {
        return new JSONObject(register(mobile(), "123456")).getJSONObject("para").getString("user_id");
    }

    static Map<String, File> files(String... names) throws Exception {
        Map<String, File> map = new LinkedHashMap<>();
        for (String name : names) {
            File f = new File(File.createTempFile("find", "").getParentFile(), name);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[]{1, 2, 3});
            }
            map.put(name, f);
        }
        return map;
    }

    /** Waits for the call's answer and returns its para. */
    static JSONObject para(RestHttp http) throws Exception {
        return await(http).optJSONObject("para");
    }

    /** A post of the logged-in user through app/publish, with the given files; returns its pid. */
    static String post(String content, String... files) throws Exception {
        return para(new RestHttp("t").httpReleaseFind(content, files(files))).getString("pid");
    }

    /** Goods of the seller through app/goodsIssue; returns the gid. */
    static String goods(String seller, String name, String classes, String... files) throws Exception {
        ArrayMap<String, String> p = new ArrayMap<>();
        p.put("user_id", seller);
        p.put("mark", "1");
        p.put("name", name);
        p.put("description", "desc of " + name);
        p.put("price", "12");
        p.put("classes", classes);
        p.put("tb_site", "tb");
        p.put("phone", "555");
        p.put("address", "road 1");
        p.put("getway", "post");
        return para(new RestHttp("t").httpReleaseGoods(p, files(files))).getString("gid");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    /** Starts the app's main screen and opens 发现 on the given tab. */
    static MainActivity openFind(int tab) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.am_tab)).getChildAt(1).performClick();
        idle();
        tab(main, tab);
        return main;
    }

    static void tab(MainActivity main, int tab) {
        ((ViewGroup) main.findViewById(R.id.ff_stl)).getChildAt(tab).performClick();
        idle();
    }

    /** The shown row holding a text view with that text, scrolling the list to it; null if none. */
    static View row(RecyclerView rv, String text) {
        for (int p = 0; p < rv.getAdapter().getItemCount(); p++) {
            rv.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(p);
            if (holder != null && shows(holder.itemView, text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** Taps the view; waits first, as the rows drop taps within 800 ms of the last one (real time). */
    static void click(View view, int id) throws InterruptedException {
        Thread.sleep(850);
        view.findViewById(id).performClick();
        idle();
    }

    static Intent started(android.app.Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Scrolls the list to its end, which asks for the next page. */
    static void scrollToEnd(RecyclerView rv) {
        rv.scrollToPosition(0);
        idle();
        rv.scrollBy(0, 100000);
        idle();
    }
}
