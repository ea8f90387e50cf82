/*
 * Holds a send-limit state code and its message as a mutable Serializable pair. Both are set
 * together in the constructor and can be changed one at a time through setters.
 */
package com.tencent.qcloud.tim.uikit.bean;

import java.io.Serializable;

public class SendChatLimit implements Serializable {
    private int sendlimitState;
    private String sendlimitMessage;

    /**
     * There is no no-argument constructor, so both values must be given when an instance is
     * created.
     */
    public SendChatLimit(int sendlimitState, String sendlimitMessage) {
        this.sendlimitState = sendlimitState;
        this.sendlimitMessage = sendlimitMessage;
    }

    public String getSendlimitMessage() {
        return sendlimitMessage;
    }

    public int getSendlimitState() {
        return sendlimitState;
    }

    public void setSendlimitMessage(String sendlimitMessage) {
        this.sendlimitMessage = sendlimitMessage;
    }

    public void setSendlimitState(int sendlimitState) {
        this.sendlimitState = sendlimitState;
    }
}
