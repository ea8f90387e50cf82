package com.tencent.android.tpush;

import android.content.Context;

/** Stand-in for the TPNS push SDK (com.tencent.tpns:tpns, not served here). */
public class XGPushConfig {
    private static volatile boolean autoInit;

    /** Whether the push service may start by itself; it stays off until the user consents. */
    public static void setAutoInit(boolean enable) {
        autoInit = enable;
    }

    /** The device token; never issued without the push service. */
    public static String getToken(Context context) {
        return null;
    }
}
