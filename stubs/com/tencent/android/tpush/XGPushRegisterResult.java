package com.tencent.android.tpush;

/** Stand-in for the TPNS push SDK (com.tencent.tpns:tpns, not served here): the outcome of registering the device. */
public class XGPushRegisterResult {
    private final String token;

    XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
