/*
 * Drives the course release screen under Robolectric and reads the results back from the server
 * through call. The full test attaches a picture and answers the permission request from a long
 * press on the video tile. It then records a video through a camera activity registered in the
 * shadow package manager, fills the form and submits. It then waits for the upload title 发布成功,
 * expects one switch to the home tab and a finishing screen, and finds the course through
 * app/manageForCourse and app/sortByWhere. The other tests check refusals: an empty form or one
 * without media is refused by toast before any upload, and an account not verified as a teacher
 * gets the server's refusal.
 */
package com.briratia.add;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;

import com.briratia.R;
import com.briratia.function.add.view.ReleaseCourseActivity;
import com.briratia.function.entity.eventbus.SwitchFragmentBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test here runs with a screen 2000dp high.
 */
@Config(qualifiers = "h2000dp")
public class ReleaseCourseTest extends ReleaseBase {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and are
     * attached before the tests type into them.
     */
    private static ReleaseCourseActivity open() {
        return Robolectric.buildActivity(ReleaseCourseActivity.class).setup().get();
    }

    /**
     * Fills each text field and chooser the submit check reads, leaving only the media to the
     * caller; the chooser positions are the ones the first test expects back as rightAge 3~5岁,
     * category 舞蹈, teachingNumber 5人 and teachingDate 19:00~20:00.
     */
    private static void fill(ReleaseCourseActivity a, String name) {
        type(a, R.id.ircte_name, name);
        type(a, R.id.ircte_synopsis, "少儿拉丁启蒙");
        type(a, R.id.ircte_money, "120");
        choose(a, R.id.ircts_age_layout, 1);
        choose(a, R.id.ircts_class_layout, 1);
        choose(a, R.id.ircts_number_layout, 4);
        choose(a, R.id.ircts_time_layout, 7);
        type(a, R.id.irctb_address, "文三路1号");
        type(a, R.id.irctb_phone, "13800000000");
        choose(a, R.id.irctb_type_layout, 0);
    }

    @Test
    public void teacherReleasesCourseWithPictureAndRecordedVideo() throws Exception {
        // teacher() yields a user id for an account whose course upload the server accepts, unlike
        // the plain login in the last test.
        String uid = teacher();
        ReleaseCourseActivity a = open();
        // Puts the picture in slot 1 of the media list; slot 0 is the video tile long-pressed
        // below.
        pick(a, R.id.ircte_rv, 1, image("course"));

        // Long-press the video tile, grant the permissions, record with the camera app.
        ((RecyclerView) a.findViewById(R.id.ircte_rv)).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // The long press asks for runtime permissions with request code 8002, and the test answers
        // that request itself.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertEquals(8002, request.requestCode);
        // Registers an activity for ACTION_VIDEO_CAPTURE in the shadow package manager, so the
        // capture intent has an app to resolve to.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Record";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        // Grants every requested permission, one result per name in the same order, as
        // onRequestPermissionsResult expects.
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        a.onRequestPermissionsResult(8002, request.requestedPermissions, granted);
        // Once permissions are granted the screen starts the capture for a result; receiving the
        // result below needs this intent.
        Intent record = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, record.getAction());
        File video = file("clip.mp4", 4096);
        // Registers a 32x24 frame at time 0 for the file's path so MediaMetadataRetriever can read
        // a first frame, which the server later holds as firstFrame.
        ShadowMediaMetadataRetriever.addFrame(video.getAbsolutePath(), 0, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
        // Hands the screen the recorded file as the capture's OK result.
        shadowOf(a).receiveResult(record, ReleaseCourseActivity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        // The user id in the name makes the course unique, so the later queries find this run's
        // course.
        fill(a, "拉丁舞入门" + uid);
        click(a, R.id.arc_submit);
        waitUntil(() -> "发布成功".equals(uploadTitle()));
        assertEquals(100, uploadProgress());
        // After the success delay the screen posts exactly one switch to the home tab and
        // finishes.
        afterSuccessDelay();
        assertEquals(Collections.singletonList(SwitchFragmentBus.tag_home), mSwitched);
        assertTrue(a.isFinishing());

        String mine = call("app/manageForCourse", "user_id", uid);
        assertTrue(mine, mine.contains("\"courseName\":\"拉丁舞入门" + uid + "\""));
        assertTrue(mine, mine.contains("\"rightAge\":\"3~5岁\"") && mine.contains("\"teachingDate\":\"19:00~20:00\"")
                && mine.contains("\"category\":\"舞蹈\"") && mine.contains("\"teachingNumber\":\"5人\""));
        // Both the picture and the first frame must come back as http URLs, and the video's file
        // name must appear.
        assertTrue(mine, mine.matches("(?s).*\"picture\":\"http[^\"]+\".*") && mine.contains("clip.mp4")
                && mine.matches("(?s).*\"firstFrame\":\"http[^\"]+\".*"));
        String home = call("app/sortByWhere", "type", "1", "page", "0");
        assertTrue(home.contains("拉丁舞入门" + uid));
    }

    @Test
    public void missingFieldOrMediaIsRefused() throws Exception {
        ReleaseCourseActivity a = open();
        // Fields are checked before media: an empty form is refused for its name, a filled one
        // without media for the media, and neither starts an upload.
        click(a, R.id.arc_submit);
        assertEquals("请输入课程名称", latestToast());
        fill(a, "声乐");
        click(a, R.id.arc_submit);
        assertEquals("请录制视屏或者上传图片", latestToast());
        assertEquals(null, uploadTitle());
    }

    @Test
    public void uploadRefusedByServerIsShown() throws Exception {
        // This account's upload reaches the server and is refused; the screen reports 上传失败,服务器错误,
        // stays open and switches no tab.
        String uid = login(mobile(), "123456"); // not verified as a teacher
        ReleaseCourseActivity a = open();
        fill(a, "未认证课程");
        pick(a, R.id.ircte_rv, 1, image("ok"));
        click(a, R.id.arc_submit);
        waitUntil(() -> "上传失败,服务器错误".equals(uploadTitle()));
        assertFalse(a.isFinishing());
        assertTrue(mSwitched.isEmpty());
        // The refused course was not stored for that user.
        assertFalse(call("app/manageForCourse", "user_id", uid).contains("未认证课程"));
    }
}
