/*
 * Base for a conversation-list row: it keeps the row's root view and the adapter given through
 * setAdapter, and each subclass draws one ConversationInfo at its list position in layoutViews.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.NoticeConversationListAdapter;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

/**
 * A row of the conversation list.
 */
public abstract class ConversationDrawBaseHolder extends RecyclerView.ViewHolder {

    protected View rootView;
    /**
     * Null until setAdapter is called, so subclasses can't rely on it in the constructor.
     */
    protected NoticeConversationListAdapter mAdapter;

    public ConversationDrawBaseHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void setAdapter(NoticeConversationListAdapter adapter) {
        mAdapter = adapter;
    }

    public abstract void layoutViews(ConversationInfo conversation, int position);
}
