/*
 * Stand-in for RongCloud IM's RongIM (the IM SDK is not served by any registry). There is no IM
 * server and the IM's own screens are not rebuilt: connect accepts any non-empty token and takes
 * the user id it carries (the text before its first ':', or the whole token when it has none);
 * the connection status, the current user, the user info cache, the conversations started and
 * the messages sent are kept and logged, so the app's code and tests can read them.
 */
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import io.rong.imkit.manager.IUnReadMessageObserver;
import io.rong.imkit.model.UIConversation;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIM {
    private static final String TAG = "RongIM";
    private static final RongIM sInstance = new RongIM();

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private RongIMClient.ConnectionStatusListener mConnectionStatusListener;
    private UserInfoProvider mUserInfoProvider;
    private boolean mCacheUserInfo;
    private ConnectionStatus mConnectionStatus = ConnectionStatus.DISCONNECTED;
    private String mCurrentUserId;
    private final Map<String, UserInfo> mUserInfoCache = new HashMap<>();
    private final List<IUnReadMessageObserver> mUnReadObservers = new ArrayList<>();
    private final List<Conversation> mStartedConversations = new ArrayList<>();
    private final List<Message> mSentMessages = new ArrayList<>();

    private RongIM() {
    }

    public static RongIM getInstance() {
        return sInstance;
    }

    /**
     * Registers the default extension module, which RongYunInit then replaces with its own.
     */
    public static void init(Context context) {
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            if (module instanceof DefaultExtensionModule) {
                return;
            }
        }
        RongExtensionManager.getInstance().registerExtensionModule(new DefaultExtensionModule());
    }

    /**
     * Answers on the main thread: onSuccess with the token's user id, or onError when the token is
     * empty.
     */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        sInstance.setStatus(ConnectionStatus.CONNECTING);
        sInstance.mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    sInstance.setStatus(ConnectionStatus.DISCONNECTED);
                    if (callback != null) callback.onError(RongIMClient.ErrorCode.PARAMETER_ERROR);
                    return;
                }
                int colon = token.indexOf(':');
                String userId = colon >= 0 ? token.substring(0, colon) : token;
                sInstance.mCurrentUserId = userId;
                sInstance.setStatus(ConnectionStatus.CONNECTED);
                Log.i(TAG, "connected as " + userId);
                if (callback != null) callback.onSuccess(userId);
            }
        });
    }

    /**
     * Ends the connection and forgets its user (the SDK's logout also stops push, which has no
     * counterpart here).
     */
    public void logout() {
        mCurrentUserId = null;
        setStatus(ConnectionStatus.DISCONNECTED);
        Log.i(TAG, "logged out");
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        sInstance.mConnectionStatusListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
    }

    public static void setConversationListBehaviorListener(ConversationListBehaviorListener listener) {
    }

    /**
     * isCacheUserInfo: keep what the provider answers in the user info cache.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        sInstance.mUserInfoProvider = provider;
        sInstance.mCacheUserInfo = isCacheUserInfo;
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return mConnectionStatus;
    }

    /**
     * The user id of the current connection, null before the first connect succeeds.
     */
    public String getCurrentUserId() {
        return mCurrentUserId;
    }

    public synchronized void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) {
            mUserInfoCache.put(userInfo.getUserId(), userInfo);
        }
    }

    /**
     * No IM server delivers messages here, so the count told to the observer is 0.
     */
    public void addUnReadMessageCountChangedObserver(final IUnReadMessageObserver observer,
                                                     Conversation.ConversationType... conversationTypes) {
        if (observer == null) {
            return;
        }
        synchronized (mUnReadObservers) {
            mUnReadObservers.add(observer);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                observer.onCountChanged(0);
            }
        });
    }

    public void removeUnReadMessageCountChangedObserver(IUnReadMessageObserver observer) {
        synchronized (mUnReadObservers) {
            mUnReadObservers.remove(observer);
        }
    }

    /**
     * Records the private conversation with targetId; no chat screen is opened. As a chat screen
     * would, it asks the user info provider, off the main thread, for a target not yet cached.
     */
    public void startPrivateChat(Context context, final String targetId, String title) {
        synchronized (mStartedConversations) {
            mStartedConversations.add(Conversation.obtain(Conversation.ConversationType.PRIVATE, targetId, title));
        }
        Log.i(TAG, "private chat with " + targetId + " (" + title + ")");
        final UserInfoProvider provider = mUserInfoProvider;
        boolean cached;
        synchronized (this) {
            cached = mUserInfoCache.containsKey(targetId);
        }
        if (provider != null && !cached) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    UserInfo userInfo = provider.getUserInfo(targetId);
                    if (userInfo != null) {
                        Log.i(TAG, "user " + targetId + " is " + userInfo.getName());
                        if (mCacheUserInfo) refreshUserInfoCache(userInfo);
                    }
                }
            }, "RongIM-userinfo").start();
        }
    }

    /**
     * No conversation list screen exists here; the request is logged.
     */
    public void startConversationList(Context context) {
        Log.i(TAG, "conversation list of " + mCurrentUserId + ", " + mStartedConversations.size() + " started");
    }

    /**
     * Records the message as sent and tells the callback, on the main thread.
     */
    public void sendLocationMessage(final Message message, String pushContent, String pushData,
                                    final RongIMClient.SendMessageCallback callback) {
        synchronized (mSentMessages) {
            mSentMessages.add(message);
        }
        Log.i(TAG, "location message to " + message.getTargetId());
        if (callback != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(message);
                }
            });
        }
    }

    /**
     * The conversations started with startPrivateChat, oldest first.
     */
    public List<Conversation> getStartedConversations() {
        synchronized (mStartedConversations) {
            return new ArrayList<>(mStartedConversations);
        }
    }

    /**
     * The messages sent, oldest first.
     */
    public List<Message> getSentMessages() {
        synchronized (mSentMessages) {
            return new ArrayList<>(mSentMessages);
        }
    }

    private void setStatus(ConnectionStatus status) {
        if (mConnectionStatus == status) {
            return;
        }
        mConnectionStatus = status;
        if (mConnectionStatusListener != null) {
            mConnectionStatusListener.onChanged(status);
        }
    }

    public interface UserInfoProvider {
        /**
         * The user's name and portrait; may block, it is called off the main thread.
         */
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);
    }

    public interface ConversationListBehaviorListener {
        boolean onConversationPortraitClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationPortraitLongClick(Context context, Conversation.ConversationType conversationType, String targetId);

        boolean onConversationLongClick(Context context, View view, UIConversation uiConversation);

        boolean onConversationClick(Context context, View view, UIConversation uiConversation);
    }
}
