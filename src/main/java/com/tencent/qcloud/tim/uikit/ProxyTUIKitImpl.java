/*
 * Static entry point around the IM SDK, with all state shared by every caller. init stores the
 * context and configs, prepares the voice download folder, starts the SDK and registers one
 * message listener and one conversation listener; unInit detaches both and shuts the SDK down.
 * Each incoming message goes first to every registered IMEventListener, then to the chat manager,
 * and then triggers a refresh of the unread total. login and logout wrap the SDK's callbacks in
 * IUIKitCallBack and tag errors with this class's TAG.
 */
package com.tencent.qcloud.tim.uikit;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationListener;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSDKConfig;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.config.TUIListenerKitConfigs;
import com.tencent.qcloud.tim.uikit.modules.chat.C2FlingCChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit;
import com.tencent.qcloud.tim.uikit.utils.BackgroundContainerTasks;
import com.tencent.qcloud.tim.uikit.utils.TUIDecorationKitConstants;
import com.tencent.qcloud.tim.uikit.utils.TUSheetIKitLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The kit's implementation behind the ContentTUIKit facade: it starts the IM SDK, logs in and out
 * through it, hands incoming messages to the IMEventListeners, the open chat and the conversation
 * unread count, and new or changed conversations to the shown conversation list.
 */
public class ProxyTUIKitImpl {

    private static final String TAG = "ProxyTUIKitImpl";

    /**
     * True once init has started the IM SDK; the IM screens build their views only then.
     */
    public static boolean isInitTimSDK;

    /**
     * Set by init or setsAppContext and null until one of them runs; AudioCallbackPlayer builds
     * its record folder from it.
     */
    private static Context sAppContext;
    private static TUIListenerKitConfigs sConfigs;
    /**
     * Kept in registration order without duplicates; see addIMEventListener.
     */
    private static final List<IMEventListener> sIMEventListeners = new ArrayList<>();

    private static final V2TIMAdvancedMsgListener sMessageListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            // Iterating over a copy lets a listener add or remove listeners inside onNewMessage
            // without a ConcurrentModificationException on the shared list.
            for (IMEventListener listener : new ArrayList<>(sIMEventListeners)) {
                listener.onNewMessage(msg);
            }
            // The chat manager and the unread total are updated only after all app listeners have
            // seen the message.
            C2FlingCChatManagerKit.getInstance().onReceiveMessage(msg);
            ListConversationManagerKit.getInstance().refreshUnreadTotal();
        }
    };

    private static final V2TIMConversationListener sConversationListener = new V2TIMConversationListener() {
        @Override
        public void onNewConversation(List<V2TIMConversation> conversationList) {
            // New and changed conversations take the same refresh path into the conversation list.
            ListConversationManagerKit.getInstance().onRefreshConversation(conversationList);
        }

        @Override
        public void onConversationChanged(List<V2TIMConversation> conversationList) {
            ListConversationManagerKit.getInstance().onRefreshConversation(conversationList);
        }
    };

    public static void setsAppContext(Context context) {
        sAppContext = context;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    /**
     * The configs passed here take the place of the fallback in getConfigs; passing null leaves
     * getConfigs to load the defaults on first use.
     */
    public static void init(Context context, int sdkAppID, TUIListenerKitConfigs configs) {
        TUSheetIKitLog.i(TAG, "init sdkAppID = " + sdkAppID);
        sAppContext = context;
        sConfigs = configs;
        BackgroundContainerTasks.initInstance();
        // Voice messages are downloaded into this folder.
        new File(TUIDecorationKitConstants.RECORD_DOWNLOAD_DIR).mkdirs();
        // isInitTimSDK holds the SDK's own result, so it is false when initSDK fails, yet the
        // listeners below are registered either way.
        isInitTimSDK = V2TIMManager.getInstance().initSDK(context, sdkAppID, new V2TIMSDKConfig());
        V2TIMManager.getInstance().addAdvancedMsgListener(sMessageListener);
        V2TIMManager.getConversationManager().setConversationListener(sConversationListener);
    }

    /**
     * Only the SDK side is torn down; the app's IMEventListeners, the context and the configs stay
     * as they were.
     */
    public static void unInit() {
        V2TIMManager.getInstance().removeAdvancedMsgListener(sMessageListener);
        V2TIMManager.getConversationManager().setConversationListener(null);
        V2TIMManager.getInstance().unInitSDK();
        isInitTimSDK = false;
    }

    /**
     * With a null callBack the login result is dropped; on success no data is passed on.
     */
    public static void login(final String userId, final String sign, final IUIKitCallBack callBack) {
        V2TIMManager.getInstance().login(userId, sign, new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(TAG, code, desc);
                }
            }
        });
    }

    /**
     * The callback may be null.
     */
    public static void logout(final IUIKitCallBack callBack) {
        V2TIMManager.getInstance().logout(new V2TIMCallback() {
            @Override
            public void onSuccess() {
                if (callBack != null) {
                    callBack.onSuccess(null);
                }
            }

            @Override
            public void onError(int code, String desc) {
                if (callBack != null) {
                    callBack.onError(TAG, code, desc);
                }
            }
        });
    }

    public static TUIListenerKitConfigs getConfigs() {
        // Lazy fallback: when init gave no configs, the first call loads the kit's defaults and
        // keeps them for later calls.
        if (sConfigs == null) {
            sConfigs = TUIListenerKitConfigs.getConfigs();
        }
        return sConfigs;
    }

    public static void addIMEventListener(IMEventListener listener) {
        // Adding the same listener twice leaves one entry, so it gets each message once; null is
        // ignored.
        if (listener != null && !sIMEventListeners.contains(listener)) {
            sIMEventListeners.add(listener);
        }
    }

    /**
     * A null listener removes them all.
     */
    public static void removeIMEventListener(IMEventListener listener) {
        if (listener == null) {
            sIMEventListeners.clear();
        } else {
            // Removing a listener that was never added changes nothing.
            sIMEventListeners.remove(listener);
        }
    }
}
