package com.huawei.agconnect;

import android.content.Context;

/** Stand-in for Huawei AppGallery Connect's core instance (com.huawei.agconnect:agconnect-core, not served here). */
public class AGConnectInstance {
    private static AGConnectInstance instance;

    private final Context context;

    private AGConnectInstance(Context context) {
        this.context = context;
    }

    /** null until initialize has run. */
    public static synchronized AGConnectInstance getInstance() {
        return instance;
    }

    public static synchronized void initialize(Context context) {
        if (instance == null && context != null) {
            instance = new AGConnectInstance(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
    }
}
