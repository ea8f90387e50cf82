package com.tencent.qcloud.tim.uikit.modules.chat.interfaces;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAttacherAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

import java.util.List;

/**
 * The messages of one chat, handed to the message list adapter, which it then keeps up to date.
 */
public interface IUnregistrarChatProvider {

    List<ChatMessageInfo> getDataSource();

    void setAdapter(MessageListAttacherAdapter adapter);
}
