/*
 * Makes one shared object the Rong IM handler for conversation and conversation-list clicks and
 * its user info provider. It also swaps the SDK's default input extension module for
 * MyRongExtensionModule, which adds the location plugin. init creates the instance at most once,
 * and the constructor is what registers everything, so getInstance returns null until init has
 * run. getUserInfo fetches names and avatars with a blocking request to the app server and falls
 * back to a placeholder name on an empty id, a mismatched reply or any exception.
 */
package com.briratia.function.message.rong;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.briratia.function.my.view.userdetail.UserInfoActivity;
import com.briratia.network.Rest;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import okhttp3.Response;

import org.json.JSONObject;

public class RongYunInit implements RongIM.ConversationBehaviorListener,
        RongIM.ConversationListBehaviorListener,
        RongIM.UserInfoProvider {
    /**
     * Assigned only by init; null before init is called.
     */
    private static RongYunInit rongYunInitInstance;

    public static RongYunInit getInstance() {
        return rongYunInitInstance;
    }

    /**
     * Double-checked locking means concurrent first calls create the instance, and so register the
     * listeners, only once.
     */
    public static void init() {
        if (rongYunInitInstance == null) {
            synchronized (RongYunInit.class) {
                if (rongYunInitInstance == null) {
                    rongYunInitInstance = new RongYunInit();
                }
            }
        }
    }

    /**
     * Creating an instance registers it with RongIM as a side effect.
     */
    public RongYunInit() {
        initListener();
    }

    /**
     * 初始化融云监听事件
     */
    private void initListener() {

        RongIM.setConversationBehaviorListener(this);
        RongIM.setConversationListBehaviorListener(this);
        // The true flag asks RongIM to cache the returned info, so a user already cached need not
        // be looked up again.
        RongIM.setUserInfoProvider(this,true);
        setInputProvider();


    }


    /**
     * 用自定义扩展模块替换默认扩展模块
     */
    private void setInputProvider() {
        // Only the first DefaultExtensionModule found is replaced. If the manager returns no list
        // or has no such module, nothing is registered and the location plugin does not appear in
        // the input panel.
        List<IExtensionModule> moduleList = RongExtensionManager.getInstance().getExtensionModules();
        IExtensionModule defaultModule = null;
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new MyRongExtensionModule());
            }
        }
    }

    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {//头像点击
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getUserId())) {
            UserInfoActivity.start(context, userInfo.getUserId());
        }
        // True is returned even when userInfo is null or has no id, so the SDK's own handling is
        // skipped for those clicks as well.
        return true;//消息不再向下传递
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo) {//头像长按
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {//消息点击
        return true;//消息不再向下传递
    }

    /**
     * A false return here and in the list handlers below leaves the event to RongIM's default
     * behaviour.
     */
    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {//消息长按
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s) {//消息链接点击
        return false;
    }

    @Override
    public boolean onConversationClick(Context context, View view, UIConversation uiConversation) {//会话列表界面
        return false;
    }

    @Override
    public boolean onConversationLongClick(Context context, View view, UIConversation uiConversation) {//会话列表界面长按
        return false;
    }

    /**
     * Conversation portrait clicks are consumed with no action.
     */
    @Override
    public boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String s) {//会话头像点击
        return true;
    }

    @Override
    public boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String s) {
        return true;//会话头像长按 不处理
    }


    @Override
    public UserInfo getUserInfo(String userId) {
        // Blocks the calling thread until the server answers, because the request is synchronous.
        try {
            // A null or empty id skips the request and returns the placeholder name with an empty
            // avatar Uri.
            if (TextUtils.isEmpty(userId)) {
                return new UserInfo(userId, "陌生人", Uri.parse(""));
            } else {
                Rest rest = new Rest("app/takeForIm");
                rest.addParam("user_id", userId);
                Response response = rest.getSync("RongYunInit");
                // A bad body, invalid JSON or a missing field throws and ends in the catch below
                // with the placeholder.
                JSONObject object = new JSONObject(response.body().string());
                int user_id = object.getInt("user_id");
                String name = object.getString("name");
                String head_portrait = object.getString("head_portrait");
                // The server's integer id is compared as text with the requested id. For example,
                // a request for "42" and a reply of 42 match, but a request for "042" does not,
                // and the placeholder is returned.
                if (TextUtils.equals(String.valueOf(user_id), userId)) {
                    // The avatar Uri is the server base, taken from the briratia.server system
                    // property or the built-in default, with head_portrait appended directly, so
                    // head_portrait has to be a path relative to that base.
                    return new UserInfo(userId, name, Uri.parse(System.getProperty("briratia.server", "http://203.0.113.10:8080/") + head_portrait));
                } else {
                    return new UserInfo(userId, "陌生人", Uri.parse(""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new UserInfo(userId, "陌生人", Uri.parse(""));
        }
    }
}
