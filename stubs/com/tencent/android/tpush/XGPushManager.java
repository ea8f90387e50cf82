package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the TPNS push SDK (com.tencent.tpns:tpns, not served here): see XGPushBaseReceiver for the intent extras. */
public class XGPushManager {
    /** The custom content a notification click carried, or null. */
    public static String getCustomContentFromIntent(Context context, Intent intent) {
        return intent == null ? null : intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }

    /**
     * There is no push service here: registering always fails, so the device never gets a token.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        if (callback != null) {
            callback.onFail(null, -1, "TPNS push service not present");
        }
    }

    public static void unregisterPush(Context context) {
    }

    /** Accounts are kept only by the missing push service; binding and removing change nothing. */
    public static void bindAccount(Context context, String account) {
    }

    public static void delAccount(Context context, String account) {
    }

    public static void clearAccounts(Context context) {
    }
}
