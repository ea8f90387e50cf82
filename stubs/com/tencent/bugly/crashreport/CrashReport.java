package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly's CrashReport (com.tencent.bugly:crashreport 4.1.9.3 is served and
 * its Java code runs under Robolectric, but it uploads to its server and its crash handler ends
 * the whole JVM when any thread throws). There is no crash service: init keeps the settings,
 * installs no crash handler, and a reported exception is written to the log with the user id.
 */
public class CrashReport {
    private static final String TAG = "CrashReport";

    private static volatile String appId;
    private static volatile UserStrategy strategy;
    private static volatile String userId;

    public static class UserStrategy {
        private String appChannel;
        private String appVersion;

        public UserStrategy(Context context) {
        }

        public String getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        public String getAppVersion() {
            return appVersion;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        CrashReport.appId = appId;
        CrashReport.strategy = strategy;
    }

    public static void setUserId(String userId) {
        CrashReport.userId = userId;
    }

    public static void postCatchedException(Throwable throwable) {
        postCatchedException(throwable, Thread.currentThread());
    }

    public static void postCatchedException(Throwable throwable, Thread thread) {
        if (throwable == null) {
            return;
        }
        UserStrategy current = strategy;
        Log.w(TAG, "caught exception on " + (thread != null ? thread.getName() : "?") + " (app " + appId
                + ", user " + userId + ", channel " + (current != null ? current.getAppChannel() : null)
                + ", version " + (current != null ? current.getAppVersion() : null) + ")", throwable);
    }
}
