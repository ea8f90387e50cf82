package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IUnregistrarChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAttacherAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one chat, oldest first. The adapter shows this list itself, so each change
 * tells the adapter what changed (see MessageListAttacherAdapter.notifyDataSourceChanged).
 */
public class ChatProvider implements IUnregistrarChatProvider {

    private final ArrayList<ChatMessageInfo> mDataSource = new ArrayList<>();
    private MessageListAttacherAdapter mAdapter;

    @Override
    public List<ChatMessageInfo> getDataSource() {
        return mDataSource;
    }

    @Override
    public void setAdapter(MessageListAttacherAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Adds a message at the end, once.
     */
    public boolean addMessageInfo(ChatMessageInfo message) {
        if (message == null || contains(message)) {
            return false;
        }
        boolean added = mDataSource.add(message);
        updateAdapter(3, 1);
        return added;
    }

    /**
     * Adds older messages (front) before the list or newer ones after it.
     */
    public boolean addMessageList(List<ChatMessageInfo> messages, boolean front) {
        List<ChatMessageInfo> list = new ArrayList<>();
        for (ChatMessageInfo message : messages) {
            if (message != null && !contains(message)) {
                list.add(message);
            }
        }
        boolean added;
        if (front) {
            added = mDataSource.addAll(0, list);
            updateAdapter(1, list.size());
        } else {
            added = mDataSource.addAll(list);
            updateAdapter(3, list.size());
        }
        return added;
    }

    public boolean deleteMessageInfo(ChatMessageInfo message) {
        int index = mDataSource.indexOf(message);
        if (index < 0) {
            return false;
        }
        mDataSource.remove(index);
        updateAdapter(5, index);
        return true;
    }

    /**
     * Redraws a message whose state (status, text) changed.
     */
    public void updateMessageInfo(ChatMessageInfo message) {
        int index = mDataSource.indexOf(message);
        if (index >= 0) {
            updateAdapter(4, index);
        }
    }

    /**
     * Moves a message being sent again to the end.
     */
    public void resendMessageInfo(ChatMessageInfo message) {
        if (mDataSource.remove(message)) {
            mDataSource.add(message);
            updateAdapter(0, mDataSource.size());
        }
    }

    /**
     * The message, or another for the same SDK message (a page loaded again), is already here.
     */
    private boolean contains(ChatMessageInfo message) {
        V2TIMMessage timMessage = message.getTimMessage();
        for (ChatMessageInfo info : mDataSource) {
            if (info == message) {
                return true;
            }
            V2TIMMessage other = info.getTimMessage();
            if (timMessage != null && other != null && (other == timMessage
                    || (timMessage.getMsgID() != null && timMessage.getMsgID().equals(other.getMsgID())))) {
                return true;
            }
        }
        return false;
    }

    private void updateAdapter(int type, int value) {
        if (mAdapter != null) {
            mAdapter.notifyDataSourceChanged(type, value);
        }
    }
}
