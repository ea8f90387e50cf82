package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final String conversationID;
    final String userID;
    int unreadCount;
    V2TIMMessage lastMessage;

    V2TIMConversation(String conversationID) {
        this.conversationID = conversationID;
        this.userID = conversationID.startsWith("c2c_") ? conversationID.substring(4) : null;
    }

    public String getConversationID() {
        return conversationID;
    }

    public String getUserID() {
        return userID;
    }

    public String getShowName() {
        return userID != null ? userID : conversationID;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    @Override
    public String toString() {
        return "V2TIMConversation{conversationID=" + conversationID + ", unreadCount=" + unreadCount + "}";
    }
}
