package com.tencent.android.tpush;

/** Stand-in for the TPNS push SDK (com.tencent.tpns:tpns, not served here). */
public class XGPushConfig {
    private static volatile boolean autoInit;

    /** Whether the push service may start by itself; it stays off until the user consents. */
    public static void setAutoInit(boolean enable) {
        autoInit = enable;
    }
}
