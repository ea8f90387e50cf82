package com.huawei.hms.push;

/** Stand-in for Huawei HMS Push's message (com.huawei.hms:push, not served here): its data payload. */
public class RemoteMessage {
    private final String data;

    RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
