package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

/**
 * Action from a custom message's card: the user deleted it.
 */
public interface ITalkOnPersonalDynamicClick {

    void onDynamicDelete(ChatMessageInfo chatMessageInfo);
}
