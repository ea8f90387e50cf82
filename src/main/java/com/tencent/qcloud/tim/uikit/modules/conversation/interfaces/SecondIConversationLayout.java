package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import com.tencent.qcloud.tim.uikit.base.ILayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.CircleConversationListLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * Conversation screen layout. Delete and pin operations receive the row's list index together with
 * its ConversationInfo.
 */
public interface SecondIConversationLayout extends ILayout {

    /**
     * 获取会话列表组件
     *
     * @return CircleConversationListLayout
     */
    CircleConversationListLayout getConversationList();

    /**
     * 删除会话
     *
     * @param position 会话下标
     * @param conversationInfo 会话信息
     */
    void deleteConversation(int position, ConversationInfo conversationInfo);

    /**
     * 设置最前
     *
     * @param position 会话下标
     * @param conversationInfo 会话信息
     */
    void setConversationTop(int position, ConversationInfo conversationInfo);
}
