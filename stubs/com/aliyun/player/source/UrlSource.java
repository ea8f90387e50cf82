package com.aliyun.player.source;

/** Stand-in for the Aliyun player's UrlSource (com.aliyun.sdk.android:AliyunPlayer, not served here). */
public class UrlSource {
    private String uri;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }
}
