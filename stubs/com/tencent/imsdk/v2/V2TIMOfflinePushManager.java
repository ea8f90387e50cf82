package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public class V2TIMOfflinePushManager {
    V2TIMOfflinePushManager() {
    }

    /** Tells the service the app is in front again; no offline pushes are counted. */
    public void doForeground(V2TIMCallback callback) {
        V2TIMManager.succeed(callback);
    }

    /** Tells the service the app went to the background with the given unread count. */
    public void doBackground(int unreadCount, V2TIMCallback callback) {
        V2TIMManager.succeed(callback);
    }

    /** Hands the service the device's push token; the stand-in reports success. */
    public void setOfflinePushConfig(V2TIMOfflinePushConfig config, V2TIMCallback callback) {
        V2TIMManager.succeed(callback);
    }
}
