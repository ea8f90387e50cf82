package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;

    final String conversationID;
    final String userID;
    int unreadCount;
    boolean pinned;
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

    /** V2TIM_C2C, or V2TIM_GROUP for a conversation that is not with one user. */
    public int getType() {
        return userID != null ? V2TIM_C2C : V2TIM_GROUP;
    }

    public boolean isPinned() {
        return pinned;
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
