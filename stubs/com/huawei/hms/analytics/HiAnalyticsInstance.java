package com.huawei.hms.analytics;

import android.content.Intent;

import com.huawei.hms.analytics.type.ReportPolicy;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Huawei HiAnalytics' instance (com.huawei.hms:hianalytics, not served here). There
 * is no analytics service: the settings are kept, and nothing is collected or reported.
 */
public class HiAnalyticsInstance {
    private boolean analyticsEnabled;
    private String userId;
    private String channel;
    private String pushToken;
    private final Map<String, String> userProfiles = new HashMap<>();
    private final Set<ReportPolicy> reportPolicies = new HashSet<>();

    HiAnalyticsInstance() {
    }

    public synchronized void setAnalyticsEnabled(boolean enabled) {
        analyticsEnabled = enabled;
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }

    public synchronized void setChannel(String channel) {
        this.channel = channel;
    }

    public synchronized void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }

    public synchronized void setUserProfile(String name, String value) {
        userProfiles.put(name, value);
    }

    public synchronized void setReportPolicies(Set<ReportPolicy> policies) {
        reportPolicies.clear();
        if (policies != null) {
            reportPolicies.addAll(policies);
        }
    }

    /** Takes the marketing data of an intent that opened the app; nothing is collected here. */
    public void onNewIntent(Intent intent) {
    }
}
