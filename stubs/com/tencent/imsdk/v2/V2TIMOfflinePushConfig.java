package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public class V2TIMOfflinePushConfig {
    private final String token;
    private final boolean isTPNSToken;

    /** A device token of the TPNS service (isTPNSToken true) or of a maker's push channel. */
    public V2TIMOfflinePushConfig(String token, boolean isTPNSToken) {
        this.token = token;
        this.isTPNSToken = isTPNSToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isTPNSToken() {
        return isTPNSToken;
    }
}
