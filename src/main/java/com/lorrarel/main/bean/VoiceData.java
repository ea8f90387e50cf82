package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The voice room's background and topic, from the room chat or the room info.
 */
public class VoiceData implements Serializable {

    private String bgImg;
    private String topicContent;
    private int isSend;

    public String getBgImg() {
        return bgImg;
    }

    public String getTopicContent() {
        return topicContent;
    }

    public int getIsSend() {
        return isSend;
    }
}
