package com.xiaomi.mipush.sdk;

/** Stand-in for MiPush's message (Xiaomi push SDK, not served here). */
public class MiPushMessage {
    private final String content;

    MiPushMessage(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{content=" + content + "}";
    }
}
