package com.huawei.hms.analytics.type;

/** Stand-in for Huawei HiAnalytics' report policies (com.huawei.hms:hianalytics, not served here). */
public enum ReportPolicy {
    ON_SCHEDULED_TIME_POLICY,
    ON_MOVE_BACKGROUND_POLICY;

    private long threshold;

    /** For the scheduled policy, the report interval in seconds. */
    public void setThreshold(long threshold) {
        this.threshold = threshold;
    }
}
