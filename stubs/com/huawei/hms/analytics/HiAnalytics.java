package com.huawei.hms.analytics;

import android.content.Context;

/** Stand-in for Huawei HiAnalytics' entry point (com.huawei.hms:hianalytics, not served here). */
public class HiAnalytics {
    private static HiAnalyticsInstance instance;

    public static synchronized HiAnalyticsInstance getInstance(Context context) {
        if (instance == null) {
            instance = new HiAnalyticsInstance();
        }
        return instance;
    }
}
