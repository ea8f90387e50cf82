package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public abstract class V2TIMAdvancedMsgListener {
    public void onRecvNewMessage(V2TIMMessage msg) {
    }
}
