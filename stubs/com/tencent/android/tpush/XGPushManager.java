package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the TPNS push SDK (com.tencent.tpns:tpns, not served here): see XGPushBaseReceiver for the intent extras. */
public class XGPushManager {
    /** The custom content a notification click carried, or null. */
    public static String getCustomContentFromIntent(Context context, Intent intent) {
        return intent == null ? null : intent.getStringExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT);
    }
}
