package com.umeng.socialize.bean;

/**
 * Stand-in for Umeng U-Share's platform names (com.umeng.umsdk:share-core, not served here), each
 * with the package of the app that shares to it.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq"),
    SINA("com.sina.weibo");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** The package of the app this platform shares through. */
    public String getAppPackage() {
        return appPackage;
    }
}
