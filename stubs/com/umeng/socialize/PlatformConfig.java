package com.umeng.socialize;

/** Stand-in for Umeng U-Share (com.umeng.umsdk:share-core, not served here): the share platforms' app keys. */
public class PlatformConfig {
    private static String weixinAppId;
    private static String weixinSecret;

    public static void setWeixin(String appId, String appSecret) {
        weixinAppId = appId;
        weixinSecret = appSecret;
    }
}
