package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One row of the conversation list. id is the peer's id and conversationId the SDK's conversation
 * id ("c2c_" + id); the app's own entries (system messages, anchor, AI assistant) use a reserved
 * number for both. Times are in seconds.
 */
public class ConversationInfo implements Serializable {

    private int type;
    private int unRead;
    private String conversationId;
    private String id;
    private List<Object> iconUrlList;
    private String title;
    private boolean isGroup;
    private boolean top;
    private boolean systemTop;
    private long lastMessageTime;
    private ChatMessageInfo lastMessage;
    private String atInfoText;
    private boolean checked;

    /**
     * The app's row kind: 3 the system entry, 4 the anchor entry, 1000 the AI assistant; plain
     * conversations keep 0.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Avatar sources: URL strings or drawable resource ids.
     */
    public List<Object> getIconUrlList() {
        return iconUrlList;
    }

    public void setIconUrlList(List<Object> iconUrlList) {
        this.iconUrlList = iconUrlList;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isGroup() {
        return isGroup;
    }

    public void setGroup(boolean group) {
        isGroup = group;
    }

    /**
     * Pinned by the user.
     */
    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    /**
     * Kept at the top by the app (its own entries), above user pins.
     */
    public boolean isSystemTop() {
        return systemTop;
    }

    public void setSystemTop(boolean systemTop) {
        this.systemTop = systemTop;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public ChatMessageInfo getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(ChatMessageInfo lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * Text shown instead of the last message, such as the AI assistant's last reply.
     */
    public String getAtInfoText() {
        return atInfoText;
    }

    public void setAtInfoText(String atInfoText) {
        this.atInfoText = atInfoText;
    }

    /**
     * Selection in the conversation manager screen.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public String toString() {
        return "ConversationInfo{type=" + type + ", unRead=" + unRead + ", conversationId=" + conversationId
                + ", id=" + id + ", title=" + title + ", isGroup=" + isGroup + ", top=" + top
                + ", systemTop=" + systemTop + ", lastMessageTime=" + lastMessageTime
                + ", lastMessage=" + lastMessage + ", atInfoText=" + atInfoText + "}";
    }
}
