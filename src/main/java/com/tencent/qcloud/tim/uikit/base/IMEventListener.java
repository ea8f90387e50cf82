package com.tencent.qcloud.tim.uikit.base;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * IM events handed to the app by ProxyTUIKitImpl. Every method does nothing by default, so a
 * listener overrides only the events it wants.
 */
public abstract class IMEventListener {

    /**
     * The account was logged in on another device.
     */
    public void onForceOffline() {
    }

    /**
     * The user signature expired; the app must log in again with a new one.
     */
    public void onUserSigExpired() {
    }

    public void onDisconnected(int code, String desc) {
    }

    public void onNewMessage(V2TIMMessage msg) {
    }

    public void onRefreshConversation(List<V2TIMConversation> conversations) {
    }
}
