package com.briratia.add;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.briratia.AppTestBase;
import com.briratia.R;
import com.briratia.function.entity.eventbus.SwitchFragmentBus;
import com.briratia.network.RestHttp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the release tests share: picked files, pickers, the upload dialog and the switch event. */
public abstract class ReleaseBase extends AppTestBase {
    protected final List<Integer> mSwitched = new ArrayList<>();

    @Before
    public void listen() {
        EventBus.getDefault().register(this);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onSwitch(SwitchFragmentBus bus) {
        mSwitched.add(bus.getFragmentTag());
    }


    /** A new user who became a teacher through the app's own verification call. */
    static String teacher() throws Exception {
        String uid = login(mobile(), "123456");
        await(new RestHttp("verify").httpVerifyTeach("张老师", "330100199001011234", "杭州",
                Collections.singletonMap("id.png", image("id"))));
        return uid;
    }

    static File image(String name) throws Exception {
        File file = File.createTempFile("img" + name, ".png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static File file(String name, int size) throws Exception {
        File file = new File(File.createTempFile("tmp", "").getParentFile(), System.nanoTime() + name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /** Taps a tile of the media grid and answers the system picker it opens with the file. */
    static void pick(Activity activity, int id, int position, File file) {
        RecyclerView grid = activity.findViewById(id);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, intent.getAction());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    static String uploadTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View title = dialog == null ? null : dialog.findViewById(R.id.du_title);
        return title == null ? null : ((TextView) title).getText().toString();
    }

    static int uploadProgress() {
        return ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.du_progress)).getProgress();
    }

    /** Lets the success title stay its 900 ms, after which the screen switches and closes. */
    static void afterSuccessDelay() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Points the app at a port where nothing listens, as when the network is gone. */
    static void networkDown() {
        System.setProperty("briratia.server", "http://127.0.0.1:1/");
    }
}
