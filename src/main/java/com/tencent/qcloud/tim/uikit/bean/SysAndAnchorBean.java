/*
 * Plain holder for one conversation row that the app builds itself: title, preview text, a message
 * type, an unread count, the last message time, a conversation id and an icon. Each field is read
 * and written only through its getter and setter, with no checks, so numbers stay 0 and strings
 * null until set.
 */
package com.tencent.qcloud.tim.uikit.bean;

import java.io.Serializable;

/**
 * A conversation entry the app adds to the list itself: the system messages entry or the current
 * anchor's entry (PushLifecycleContants.systemBean and anchorBean). Times are in seconds.
 */
public class SysAndAnchorBean implements Serializable {

    /**
     * Every field is a String or a primitive, so the whole object can go through Java
     * serialization.
     */
    private String title;
    private String content;
    private int messagType;
    /**
     * Not clamped; a negative count is stored exactly as given.
     */
    private int unReadCount;
    /**
     * Stays 0 when never set.
     */
    private long lastMessageTime;
    private String conversationId;
    private String messageIcon;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getMessagType() {
        return messagType;
    }

    public void setMessagType(int messagType) {
        this.messagType = messagType;
    }

    public int getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getMessageIcon() {
        return messageIcon;
    }

    public void setMessageIcon(String messageIcon) {
        this.messageIcon = messageIcon;
    }
}
