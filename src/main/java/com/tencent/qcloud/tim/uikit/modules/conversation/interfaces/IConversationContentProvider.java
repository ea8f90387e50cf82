/*
 * Contract for the object that owns the conversation list: it holds the ConversationInfo entries,
 * is attached to a list adapter, and returns a boolean from each batch update, add and delete
 * call.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

import java.util.List;

public interface IConversationContentProvider {
    void attachAdapter(IConversationLinearAdapter viewAdapter);
    List<ConversationInfo> getDataSource();
    boolean updateConversations(List<ConversationInfo> conversationInfo);
    boolean addConversations(List<ConversationInfo> conversationInfos);
    boolean deleteConversations(List<ConversationInfo> conversationInfos);
}
