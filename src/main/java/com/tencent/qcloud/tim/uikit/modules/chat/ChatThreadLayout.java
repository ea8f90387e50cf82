/*
 * Chat layout that ties a chat to the manager returned by C2FlingCChatManagerKit.getInstance.
 * setChatInfo gives the chat info to that manager and then loads the chat's messages, and
 * getChatManager exposes the manager to the base layout. Until setChatInfo receives a non-null
 * chat info, getChatManager returns null.
 */
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

/**
 * 聊天界面布局
 */
public class ChatThreadLayout extends AbsChatLayout {

    private C2FlingCChatManagerKit mC2CChatManager;

    public ChatThreadLayout(Context context){
        super(context);
    }
    public ChatThreadLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatThreadLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public ChatManagerKit getChatManager() {
        // Null until setChatInfo has been called with a non-null chat.
        return this.mC2CChatManager;
    }

    /**
     * 设置聊天信息
     * @param chatInfo 聊天信息
     */
    @Override
    public void setChatInfo(ChatInfo chatInfo){
        super.setChatInfo(chatInfo);
        // A null chat still reaches the base class, but leaves the manager unchanged and loads
        // nothing.
        if (chatInfo == null) {
            return;
        }
        mC2CChatManager = C2FlingCChatManagerKit.getInstance();
        // The chat is set on the manager before the load starts, so loadChatMessages works with
        // this chat.
        mC2CChatManager.setCurrentChatInfo((chatInfo));
        loadChatMessages(null);
    }

    /**
     * 设置个人信息消息
     * @param title 标题
     * @param message 消息
     */


    public void setPersonalInfoMessage(String title, ChatMessageInfo message){
        // Does nothing without an adapter.
        if (mAdapter == null){
            return ;
        }
        // Forwards the title and message to the adapter unchanged.
        mAdapter.setPersonalInfoMessage(title, message);
    }


}
