package com.aliyun.player.bean;

/** Stand-in for the Aliyun player's InfoCode (com.aliyun.sdk.android:AliyunPlayer, not served here). */
public enum InfoCode {
    LoopingStart,
    AutoPlayStart,
    CurrentPosition
}
