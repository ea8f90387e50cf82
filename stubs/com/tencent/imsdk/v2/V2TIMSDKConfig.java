package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public class V2TIMSDKConfig {
}
