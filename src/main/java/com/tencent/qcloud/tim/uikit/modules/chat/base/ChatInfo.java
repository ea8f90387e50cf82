package com.tencent.qcloud.tim.uikit.modules.chat.base;

import java.io.Serializable;

/**
 * Who a chat is with: the peer's id, the name shown for them, the conversation type
 * (V2TIMConversation.V2TIM_C2C or V2TIM_GROUP) and where the chat was opened from.
 */
public class ChatInfo implements Serializable {

    private String id;
    private String chatName;
    private int type;
    private String from;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }
}
