/*
 * Manages the Rong IM session for the login held in CacheTask. getToken connects with the cached
 * token, or asks the app server for one through getServerToken, whose reply is stored in the login
 * entity before getToken runs again to connect. A successful connect installs
 * MyConnectionStatusListener and one unread-count observer that posts each private-conversation
 * count as a RongBus on EventBus, and onExit removes that observer. The isRefreshToken flag blocks
 * repeat token requests while a fetched token is in use.
 */
package com.briratia.function.message.rong;

import android.app.ActivityManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.briratia.app.App;
import com.briratia.function.entity.LoginEntity;
import com.briratia.function.entity.RongTokenEntity;
import com.briratia.function.entity.eventbus.RongBus;
import com.briratia.network.Rest;
import com.briratia.network.XCallback;
import com.briratia.utils.AppJson;
import com.briratia.utils.CacheTask;
import com.briratia.utils.ToastUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class RongYunUtil {
    /**
     * Set when a token reply arrives, even before it is parsed, and cleared when a connect succeeds,
     * when getToken finds the chat already connected, and on onExit. While true, getServerToken
     * returns without sending a request.
     */
    private boolean isRefreshToken = false;

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static RongYunUtil rongyunutil;
    /**
     * Observer installed by the latest successful connect; null before the first one.
     */
    private IUnReadMessageObserver mIUnReadMessageObserver;

    public static RongYunUtil getInstance() {
        if (rongyunutil == null) {
            rongyunutil = new RongYunUtil();
        }
        return rongyunutil;
    }

    private RongYunUtil() {
    }


    /**
     * 连接融云服务器
     */
    private void connectRong(String token) {
        // Connects only when the current process name equals the package name, which is the app's
        // main process. In any other process, or when the name cannot be found, nothing happens.
        if (App.sAppContext.getApplicationInfo().packageName.equals(getCurProcessName(App.sAppContext))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    /*
                     * Token 错误,需要向 App Server 重新请求一个新的 Token
                     */
                    ToastUtil.showToast("登陆过期,请重新登陆");
                    // If this token came from a server reply, isRefreshToken is still true and
                    // this call returns at once, so a bad fetched token does not cause a request
                    // loop.
                    getServerToken();
                }

                /*
                 * 连接融云成功
                 * @param s 当前 token 对应的用户 id
                 */
                @Override
                public void onSuccess(String s) {
                    isRefreshToken = false;
                    // The observer of an earlier connect is removed first, so one observer posts
                    // the unread count and onExit removes it.
                    RongIM.setConnectionStatusListener(new MyConnectionStatusListener());
                    RongIM.getInstance().removeUnReadMessageCountChangedObserver(mIUnReadMessageObserver);
                    mIUnReadMessageObserver = new IUnReadMessageObserver() {
                        @Override
                        public void onCountChanged(int count) {
                            RongBus rongBus=new RongBus();
                            // The count covers the private conversations the observer was
                            // registered for below.
                            rongBus.setMssageNumber(count);
                            EventBus.getDefault().post(rongBus);
                        }
                    };

                    RongIM.getInstance().addUnReadMessageCountChangedObserver(mIUnReadMessageObserver, Conversation.ConversationType.PRIVATE);
                }

                /*
                 * 连接融云失败
                 *
                 * @param e 错误码
                 */
                @Override
                public void onError(RongIMClient.ErrorCode e) {
                    ToastUtil.showToast(e.getMessage());
                    // Any other error code only shows the toast, with no retry.
                    if (e.getValue()==31002){//app服务端token已经过期,需要再次获取
                        getServerToken();
                    }
                }
            });

        }

    }

    /**
     * Synchronized because both outside callers and the token reply callback enter here.
     */
    public synchronized void getToken() {
        LoginEntity loginEntity = CacheTask.getInstance().getLoginEntity();
        // With no cached login there is nothing to connect, so the call does nothing.
        if (loginEntity == null) {
            return;
        }
        // Without a stored token one is fetched. Otherwise it connects only when not already
        // CONNECTED, so repeated calls while connected only clear the refresh flag.
        if (loginEntity.getToken() == null || TextUtils.isEmpty(loginEntity.getToken())) {
            getServerToken();
        } else {
            // Statuses are compared by their numeric values.
            if (RongIM.getInstance().getCurrentConnectionStatus().getValue() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED.getValue()) {
                connectRong(loginEntity.getToken());
            } else {
                isRefreshToken = false;
            }
        }
    }

    /**
     * Sends the cached login's name, id and avatar to app/getToken. The reply callback stores the
     * new token and calls getToken to connect.
     */
    private void getServerToken() {
        if (isRefreshToken){
            return;
        }
        Rest rest = new Rest("app/getToken");
        LoginEntity loginEntity = CacheTask.getInstance().getLoginEntity();
        rest.addParam("uname", loginEntity.getName());
        rest.addParam("uid", loginEntity.getUser_id());
        rest.addParam("headPotrait", loginEntity.getHead_portrait());
        rest.post("RongYunUtil", new XCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject, String message, String code) {
                try {
                    isRefreshToken=true;
                    RongTokenEntity tokenEntity = AppJson.getObject("token", jsonObject.getJSONObject("para"), RongTokenEntity.class);
                    // A reply with no usable token leaves the stored token unchanged and attempts
                    // no connect.
                    if (tokenEntity == null || TextUtils.isEmpty(tokenEntity.getToken())) {
                        return;
                    }
                    LoginEntity loginEntity = CacheTask.getInstance().getLoginEntity();
                    loginEntity.setToken(tokenEntity.getToken());
                    CacheTask.getInstance().cacheLoginEntity(loginEntity);
                    // getToken now finds the stored token and connects unless the status is
                    // already CONNECTED.
                    getToken();
                } catch (Exception e) {
                    // A parsing exception shows the same network-error toast as a failed request.
                    onError(e);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(JSONObject jsonObject, String message, String code) {
                // A server-side failure shows the server's message and leaves isRefreshToken
                // unchanged, so a later call can request again.
                ToastUtil.showToast(message);
            }

            @Override
            public void onError(Exception e) {
                ToastUtil.showToast("网络错误,获取聊天Token失败");
            }
        });
    }

    /**
     * Finds this process's name by matching its pid among the running processes, and returns null
     * if none matches.
     */
    private static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * 融云刷新用户信息
     *
     * @param id
     * @param name
     * @param head_portrait
     */
    public void setRefreshUser(String id, String name, String head_portrait) {
        // An empty id is ignored. Otherwise the given name and avatar replace RongIM's cached info
        // for that user.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        RongIM.getInstance().refreshUserInfoCache(new UserInfo(id, name, Uri.parse(head_portrait)));
    }

    public void onExit() {
        // Removes the observer added by the last successful connect, so unread counts stop being
        // posted.
        RongIM.getInstance().removeUnReadMessageCountChangedObserver(mIUnReadMessageObserver);
        // The next login fetches its own token.
        isRefreshToken = false;
    }

}
