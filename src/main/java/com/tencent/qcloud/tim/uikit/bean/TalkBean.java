package com.tencent.qcloud.tim.uikit.bean;

import java.io.Serializable;

/**
 * A chat topic ("talk") fetched for a conversation, sent on as a topic message.
 */
public class TalkBean implements Serializable {

    private String talk;
    private String id;
    private String identifier;

    public String getTalk() {
        return talk;
    }

    public void setTalk(String talk) {
        this.talk = talk;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
