/*
 * Abstract RecyclerView adapter for conversation rows; it is handed a content provider through
 * setDataProvider and returns the ConversationInfo at a given row position.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation.interfaces;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public abstract class IConversationLinearAdapter extends RecyclerView.Adapter {
    public abstract void setDataProvider(IConversationContentProvider provider);
    public abstract ConversationInfo getItem(int position);
}
