package com.briratia.my;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.briratia.AppTestBase;
import com.briratia.network.RestHttp;

import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Collections;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests of the my screens. */
public abstract class MyScreensSupport extends AppTestBase {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");


    /** A small real PNG in a temp file. */
    static File png() throws Exception {
        File file = File.createTempFile("pic", ".png");
        Files.write(file.toPath(), PNG);
        return file;
    }

    static Map<String, File> pictures() throws Exception {
        return Collections.singletonMap("pic.png", png());
    }


    /** Logs a new user in and verifies them as a teacher; returns the user id. */
    static String teacher(String mobile) throws Exception {
        String uid = login(mobile, "123456");
        await(new RestHttp("t").httpVerifyTeach("张老师", "110101199001011234", "", pictures()));
        return uid;
    }

    static <T extends Activity> T open(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Lays the list out until it shows the given number of rows. */
    static RecyclerView rows(Activity activity, int id, int count) throws Exception {
        RecyclerView rv = activity.findViewById(id);
        waitUntil(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 1600);
            return rv.getAdapter().getItemCount() == count && rv.getChildCount() == count;
        });
        return rv;
    }

    /** A view of a row, or the row itself for id 0. */
    static View row(RecyclerView rv, int position, int id) {
        View item = rv.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }
}
