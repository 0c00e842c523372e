/*
 * Covers the app's chat and share paths through the IM library objects and the share panel. It
 * checks which user the IM connection is made for and when it ends, what the app answers for user
 * info, the location plugin and portrait taps, and the share text each detail screen produces.
 * imStatus reaches a private setStatus by reflection to report connection changes, and rongStatus
 * reads what the app saved about them. Each connection test first forces DISCONNECTED, so
 * connectedAs cannot pass on a connection left by an earlier test.
 */
package com.briratia.main;

import android.app.Activity;
import android.content.Context;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.briratia.R;
import com.briratia.function.entity.FindDetailEntity;
import com.briratia.function.entity.FindMark;
import com.briratia.function.entity.eventbus.LoginRefreshBus;
import com.briratia.function.find.view.FindDetailActivity;
import com.briratia.function.find.view.GoodsDetailActivity;
import com.briratia.function.home.view.CourseDetailActivity;
import com.briratia.function.login.LoginActivity;
import com.briratia.function.main.MainActivity;
import com.briratia.function.message.rong.MyRongExtensionModule;
import com.briratia.function.message.rong.MyRongLocationPlugin;
import com.briratia.function.message.rong.RongYunInit;
import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.network.RestHttp;
import com.briratia.utils.CacheTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtension;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import static com.briratia.main.MainScreensTest.main;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat through the IM stand-in, sharing through the share stand-in. */
public class ChatShareTest extends com.briratia.AppTestBase {

    /** What the IM server would report; the stand-in tells the app's status listener. */
    static void imStatus(ConnectionStatus status) throws Exception {
        // setStatus is private, so it is found and opened by reflection, and then invoked on the
        // shared instance.
        Method set = RongIM.class.getDeclaredMethod("setStatus", ConnectionStatus.class);
        set.setAccessible(true);
        set.invoke(RongIM.getInstance(), status);
    }

    static boolean connectedAs(String uid) {
        // Both parts are needed: a matching user id with a stale status must fail, and so must a
        // connection for another user.
        return uid.equals(RongIM.getInstance().getCurrentUserId())
                && RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED;
    }

    static String rongStatus() {
        // Reads the rong_status entry the app writes to its briratia_cache preferences; the result
        // is null when nothing was written.
        return RuntimeEnvironment.getApplication().getSharedPreferences("briratia_cache", Context.MODE_PRIVATE).getString("rong_status", null);
    }

    static Map<String, File> picture() throws Exception {
        File file = File.createTempFile("pic", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{1, 2, 3});
        }
        // One small file under the name a.jpg, in the map shape the upload calls take.
        return Collections.singletonMap("a.jpg", file);
    }

    /** Clicks the share control, picks WeChat on the share panel; returns what the stand-in logged. */
    static String share(View control) throws Exception {
        control.performClick();
        // The panel is the last alert dialog shown, and item 2 is the target the logged text
        // names. The toast and the closed panel confirm that the share ran.
        AlertDialog panel = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(panel).clickOnItem(2);
        assertEquals("分享成功啦", latestToast());
        assertFalse(panel.isShowing());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ShareAction");
        // Only the newest ShareAction log line is returned, so earlier shares in the same test do
        // not interfere.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void chatConnectsWithTheCachedTokenOfAReturningUser() throws Exception {
        imStatus(ConnectionStatus.DISCONNECTED);
        String mobile = mobile();
        String uid = login(mobile, "123456");
        // Asking for a token first and then logging in again puts a token into the cached login
        // entity before the main screen starts.
        call("app/getToken", "uid", uid);
        new RestHttp("t").httpLogin(mobile, "123456");
        waitUntil(() -> !CacheTask.getInstance().getLoginEntity().getToken().isEmpty());
        String token = CacheTask.getInstance().getLoginEntity().getToken();

        main();
        waitUntil(() -> connectedAs(uid));
        // The token is unchanged after connecting, so the app connected with the cached token
        // rather than fetching a new one.
        assertEquals(token, CacheTask.getInstance().getLoginEntity().getToken());
    }

    @Test
    public void newUserGetsATokenAndIsLoggedOutWhenKickedThenTheNextUserConnects() throws Exception {
        imStatus(ConnectionStatus.DISCONNECTED);
        String first = login(mobile(), "123456");
        MainActivity main = main();
        waitUntil(() -> connectedAs(first));
        // No token was asked for beforehand, so the app fetched one itself; it starts with the
        // user id and a colon.
        assertTrue(CacheTask.getInstance().getLoginEntity().getToken().startsWith(first + ":"));

        imStatus(ConnectionStatus.NETWORK_UNAVAILABLE);
        // A network loss is saved as JSON holding the status name and the user id.
        assertEquals("{\"status\":\"NETWORK_UNAVAILABLE\",\"userId\":\"" + first + "\"}", rongStatus());
        imStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        // Being kicked by another client logs out, shows the toast, starts the login screen and
        // resets the name on the my tab to 点击登录.
        assertFalse(CacheTask.getInstance().isLogin());
        assertEquals("账号已在其他设备登录,请重新登录", latestToast());
        assertEquals(LoginActivity.class.getName(), started(main));
        assertEquals("点击登录", ((android.widget.TextView) main.findViewById(R.id.fmy_name)).getText().toString());

        String next = login(mobile(), "123456");
        // The login refresh event is what makes the app connect again, now for the new user.
        EventBus.getDefault().post(new LoginRefreshBus(true));
        waitUntil(() -> connectedAs(next));
    }

    @Test
    public void passwordChangeEndsTheChatSoTheNextLoginChatsAsItsOwnUser() throws Exception {
        imStatus(ConnectionStatus.DISCONNECTED);
        String mobile = mobile();
        String first = login(mobile, "123456");
        main();
        waitUntil(() -> connectedAs(first));

        changePassword(mobile, "newpass");
        assertFalse(CacheTask.getInstance().isLogin());
        // Changing the password also drops the IM connection, so the next account does not inherit
        // the first one's chat.
        assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());

        String next = login(mobile(), "123456");
        EventBus.getDefault().post(new LoginRefreshBus(true));
        waitUntil(() -> connectedAs(next));
    }

    @Test
    public void userInfoForKnownAndUnknownIds() throws Exception {
        String mobile = mobile();
        String uid = login(mobile, "123456");
        UserInfo known = RongYunInit.getInstance().getUserInfo(uid);
        // A known user is named 用户 plus the last four digits of the eleven-digit mobile, and the
        // portrait is the server's base URL. Unknown ids get 陌生人.
        assertEquals("用户" + mobile.substring(7), known.getName());
        assertEquals(sServer.getBaseUrl(), known.getPortraitUri().toString());
        assertEquals("陌生人", RongYunInit.getInstance().getUserInfo("987654321").getName());
    }

    @Test
    public void extensionModuleLocationPluginAndPortraitClick() throws Exception {
        List<IExtensionModule> modules = RongExtensionManager.getInstance().getExtensionModules();
        // The app registers exactly one extension module, its own. The location plugin is the last
        // plugin it offers for private chats.
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof MyRongExtensionModule);
        List<IPluginModule> plugins = modules.get(0).getPluginModules(Conversation.ConversationType.PRIVATE);
        MyRongLocationPlugin plugin = (MyRongLocationPlugin) plugins.get(plugins.size() - 1);

        // A click for target 42, followed by a location result, makes the plugin send a
        // LocationMessage to that target with the coordinates and address from the result's
        // extras.
        plugin.onClick(null, new RongExtension(Conversation.ConversationType.PRIVATE, "42"));
        plugin.onActivityResult(125, Activity.RESULT_OK, new Intent().putExtra("latitude", 30.25)
                .putExtra("longitude", 120.16).putExtra("address", "西湖").putExtra("locationUri", "file:///map.png"));
        Message sent = RongIM.getInstance().getSentMessages().get(RongIM.getInstance().getSentMessages().size() - 1);
        assertEquals("42", sent.getTargetId());
        LocationMessage location = (LocationMessage) sent.getContent();
        assertEquals(30.25, location.getLat(), 0);
        assertEquals("西湖", location.getPoi());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Tapping a user's portrait opens that user's info screen.
        RongYunInit.getInstance().onUserPortraitClick(activity, Conversation.ConversationType.PRIVATE,
                new UserInfo("42", "x", Uri.parse("")));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void courseDetailChatsWithItsTeacherAndSharesItsPicture() throws Exception {
        String teacherMobile = mobile();
        String teacher = login(teacherMobile, "123456");
        // The teacher verifies and publishes a course with a picture. The cache is then cleared
        // and a different user logs in, so the chat targets someone else.
        await(new RestHttp("t").httpVerifyTeach("王老师", "110101199001011234", "", picture()));
        await(new RestHttp("t").httpReleaseCourse("围棋" + teacher, "简介", "80", "6-12岁", "小班", "3", "周日",
                "西湖区", "13800000000", "棋类", picture()));
        CacheTask.getInstance().clearAllCache();
        login(mobile(), "123456");

        MainActivity main = main();
        RecyclerView rv = main.findViewById(R.id.fh_rv);
        // The first home row is taken to be the course just published.
        waitUntil(() -> row(rv, 0) != null);
        row(rv, 0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();

        detail.findViewById(R.id.atd_chat).performClick();
        List<Conversation> chats = RongIM.getInstance().getStartedConversations();
        assertEquals(teacher, chats.get(chats.size() - 1).getTargetId());
        String name = "用户" + teacherMobile.substring(7);
        // The app looks up the teacher's info after the chat starts, and the RongIM log line shows
        // the name it resolved.
        waitUntil(() -> ShadowLog.getLogsForTag("RongIM").stream().anyMatch(l -> l.msg.equals("user " + teacher + " is " + name)));

        // The picture URL in the course JSON points under the server's files/ path. The share text
        // must end with the teacher's name and that URL.
        String picture = new JSONObject(intent.getStringExtra("COURSE_DETAIL")).getString("picture");
        assertTrue(picture.startsWith(sServer.getBaseUrl() + "files/"));
        String shared = share(detail.findViewById(R.id.xba_btn_right));
        assertTrue(shared, shared.startsWith("share to WEIXIN: ") && shared.endsWith("--" + name + " " + picture));
    }

    @Test
    public void goodsAndPostDetailsShareTheirPicture() throws Exception {
        login(mobile(), "123456");
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("user_id", CacheTask.getInstance().getUserId());
        params.put("mark", "1");
        params.put("name", "画板");
        params.put("price", "9");
        JSONObject goods = await(new RestHttp("t").httpReleaseGoods(params, picture())).getJSONObject("para");
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The goods JSON from the upload answer is turned into a FindMark, the type start() takes,
        // and the detail is built from the intent that start() recorded.
        GoodsDetailActivity.start(from, JSON.parseObject(goods.toString(), FindMark.class));
        Intent intent = shadowOf(from).getNextStartedActivity();
        GoodsDetailActivity goodsDetail = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
        RecyclerView rows = goodsDetail.findViewById(R.id.agd_rv);
        waitUntil(() -> rows.getAdapter().getItemCount() > 0);
        // The goods share ends with the uploaded picture's URL.
        assertTrue(share(goodsDetail.findViewById(R.id.xba_btn_right)).endsWith(" " + goods.getString("picture")));

        JSONObject post = await(new RestHttp("t").httpReleaseFind("今天画了一只猫", picture())).getJSONObject("para");
        // The post detail takes a FindDetailEntity filled from the publish answer's pid, user id,
        // name and picture.
        FindDetailEntity entity = new FindDetailEntity();
        entity.setPid(post.getInt("pid"));
        entity.setUserId(post.getInt("user_id"));
        entity.setUserName(post.getString("name"));
        entity.setPicture(post.getString("picture"));
        FindDetailActivity.start(from, entity);
        intent = shadowOf(from).getNextStartedActivity();
        FindDetailActivity postDetail = Robolectric.buildActivity(FindDetailActivity.class, intent).setup().get();
        // The post is shared from the detail's own share control, and the text ends with the
        // post's picture URL.
        assertTrue(share(postDetail.findViewById(R.id.ifdti_share_layout)).endsWith(" " + post.getString("picture")));
    }
}
