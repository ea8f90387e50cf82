package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus; the registry serves only
 * com.tencent.imsdk:imsdk 5.1.62, which lacks names the app uses, and its native library can't
 * load under Robolectric). There is no IM service behind it: a login is accepted locally, and
 * the conversations and messages are the ones this process sent and the ones delivered to it
 * (receive, the IM server's part: the start's im step), kept in memory. Callbacks run on the main
 * thread, as the SDK's do.
 */
public class V2TIMManager {
    public static final int V2TIM_STATUS_LOGINED = 1;
    public static final int V2TIM_STATUS_LOGINING = 2;
    public static final int V2TIM_STATUS_LOGOUT = 3;

    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final V2TIMManager instance = new V2TIMManager();
    private static final V2TIMConversationManager conversationManager = new V2TIMConversationManager();
    private static final V2TIMMessageManager messageManager = new V2TIMMessageManager();
    private static final V2TIMOfflinePushManager offlinePushManager = new V2TIMOfflinePushManager();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Conversations by id ("c2c_" + user id), in the order they were made. */
    static final Map<String, V2TIMConversation> conversations = new LinkedHashMap<>();
    /** Messages by conversation id, oldest first. */
    static final Map<String, List<V2TIMMessage>> messages = new LinkedHashMap<>();
    /** The one listener told of conversations made or changed; null for none. */
    static V2TIMConversationListener conversationListener;

    private final List<V2TIMAdvancedMsgListener> msgListeners = new ArrayList<>();
    private String loginUser;
    private V2TIMUserFullInfo selfInfo;

    private V2TIMManager() {
    }

    public static V2TIMManager getInstance() {
        return instance;
    }

    public static V2TIMConversationManager getConversationManager() {
        return conversationManager;
    }

    public static V2TIMMessageManager getMessageManager() {
        return messageManager;
    }

    public static V2TIMOfflinePushManager getOfflinePushManager() {
        return offlinePushManager;
    }

    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) {
        return context != null;
    }

    public void unInitSDK() {
        synchronized (this) {
            loginUser = null;
        }
    }

    public void login(String userID, String userSig, V2TIMCallback callback) {
        if (userID == null || userID.isEmpty()) {
            fail(callback, ERR_INVALID_PARAMETERS, "userID is empty");
            return;
        }
        synchronized (this) {
            loginUser = userID;
        }
        succeed(callback);
    }

    public void logout(V2TIMCallback callback) {
        synchronized (this) {
            loginUser = null;
            selfInfo = null;
        }
        succeed(callback);
    }

    /** The logged-in user's id, or null when no one is logged in. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    /** The logged-in user's avatar as last set through setSelfInfo, or null. */
    synchronized String getSelfFaceUrl() {
        return selfInfo != null ? selfInfo.faceUrl : null;
    }

    public synchronized int getLoginStatus() {
        return loginUser != null ? V2TIM_STATUS_LOGINED : V2TIM_STATUS_LOGOUT;
    }

    public void setSelfInfo(V2TIMUserFullInfo info, V2TIMCallback callback) {
        synchronized (this) {
            if (loginUser == null) {
                fail(callback, ERR_NOT_LOGGED_IN, "not logged in");
                return;
            }
            selfInfo = info;
        }
        succeed(callback);
    }

    public synchronized void addAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        if (listener != null && !msgListeners.contains(listener)) {
            msgListeners.add(listener);
        }
    }

    public synchronized void removeAdvancedMsgListener(V2TIMAdvancedMsgListener listener) {
        msgListeners.remove(listener);
    }

    /**
     * A message from another user as the IM server delivers it to the logged-in user: it is kept in the
     * conversation with the sender like a sent one, the conversation's unread count goes up one, and each
     * message listener and the conversation listener are told. False when no one is logged in.
     */
    public static boolean receive(String sender, final V2TIMMessage message) {
        final List<V2TIMAdvancedMsgListener> listeners;
        synchronized (instance) {
            if (instance.loginUser == null) {
                return false;
            }
            listeners = new ArrayList<>(instance.msgListeners);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (V2TIMAdvancedMsgListener listener : listeners) {
                    listener.onRecvNewMessage(message);
                }
            }
        });
        keep(message, sender, sender, 1);
        return true;
    }

    /**
     * Keeps a sent or received message in the C2C conversation with peer, stamped as the server stamps it; the
     * conversation's unread count goes up by unread, and the conversation listener is told.
     */
    static void keep(V2TIMMessage message, String peer, String sender, int unread) {
        synchronized (V2TIMManager.class) {
            message.msgID = UUID.randomUUID().toString();
            message.userID = peer;
            message.sender = sender;
            message.timestamp = System.currentTimeMillis() / 1000;
            message.status = V2TIMMessage.V2TIM_MSG_STATUS_SEND_SUCC;
            String conversationID = "c2c_" + peer;
            V2TIMConversation conversation = conversation(conversationID);
            boolean isNew = conversation.lastMessage == null;
            messages.get(conversationID).add(message);
            refreshLastMessage(conversationID);
            conversation.unreadCount += unread;
            conversationChanged(conversation, isNew);
        }
    }

    static void succeed(final V2TIMCallback callback) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    static void fail(final V2TIMCallback callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }

    static <T> void succeed(final V2TIMValueCallback<T> callback, final T value) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    static void fail(final V2TIMValueCallback<?> callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, desc);
            }
        });
    }

    /** Tells the conversation listener that the conversation is new to the list (it had no message) or changed. */
    static void conversationChanged(final V2TIMConversation conversation, final boolean isNew) {
        final V2TIMConversationListener listener = conversationListener;
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isNew) {
                    listener.onNewConversation(Collections.singletonList(conversation));
                } else {
                    listener.onConversationChanged(Collections.singletonList(conversation));
                }
            }
        });
    }

    /** The conversation with the given id, made empty if there is none yet. */
    static V2TIMConversation conversation(String conversationID) {
        V2TIMConversation conversation = conversations.get(conversationID);
        if (conversation == null) {
            conversation = new V2TIMConversation(conversationID);
            conversations.put(conversationID, conversation);
            messages.put(conversationID, new ArrayList<V2TIMMessage>());
        }
        return conversation;
    }

    /** Points the conversation's last message at its newest remaining message. */
    static void refreshLastMessage(String conversationID) {
        V2TIMConversation conversation = conversations.get(conversationID);
        List<V2TIMMessage> list = messages.get(conversationID);
        if (conversation != null) {
            conversation.lastMessage = list == null || list.isEmpty() ? null : list.get(list.size() - 1);
        }
    }
}
