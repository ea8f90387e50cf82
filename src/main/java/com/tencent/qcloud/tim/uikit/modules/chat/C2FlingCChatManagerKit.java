package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;

/**
 * The one-to-one chat manager, shared by the whole app: setting the chat info switches it to that
 * chat, so set it (and the peer details) right before each send.
 */
public class C2FlingCChatManagerKit extends ChatManagerKit {

    private static final C2FlingCChatManagerKit sInstance = new C2FlingCChatManagerKit();

    private ChatInfo mCurrentChatInfo;

    private C2FlingCChatManagerKit() {
    }

    public static C2FlingCChatManagerKit getInstance() {
        return sInstance;
    }

    @Override
    public ChatInfo getCurrentChatInfo() {
        return mCurrentChatInfo;
    }

    @Override
    public void setCurrentChatInfo(ChatInfo info) {
        super.setCurrentChatInfo(info);
        mCurrentChatInfo = info;
    }

    @Override
    public void destroyChat() {
        super.destroyChat();
        mCurrentChatInfo = null;
    }
}
