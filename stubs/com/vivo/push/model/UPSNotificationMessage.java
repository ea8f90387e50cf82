package com.vivo.push.model;

import java.util.Map;

/** Stand-in for vivo push's notification message (vivo push SDK, not served here). */
public class UPSNotificationMessage {
    private final Map<String, String> params;

    UPSNotificationMessage(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
