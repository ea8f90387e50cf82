package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLazyLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAttacherAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

/**
 * A row of the message list. Factory picks the row for a message type.
 */
public abstract class MessageBaseMultiHolder extends RecyclerView.ViewHolder {

    protected View rootView;
    protected MessageLazyLayout.Properties properties = MessageLazyLayout.Properties.getInstance();
    protected MessageListAttacherAdapter mAdapter;
    protected MessageLazyLayout.OnItemClickListener onItemClickListener;
    protected MessageLazyLayout.OnItemClickSendListener onItemClickSendListener;

    public MessageBaseMultiHolder(View itemView) {
        super(itemView);
        rootView = itemView;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (adapter instanceof MessageListAttacherAdapter) {
            mAdapter = (MessageListAttacherAdapter) adapter;
        }
    }

    public void setOnItemClickListener(MessageLazyLayout.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemClickSendListener(MessageLazyLayout.OnItemClickSendListener listener) {
        this.onItemClickSendListener = listener;
    }

    /**
     * Binds the message at the adapter position (null for the loading header).
     */
    public abstract void layoutViews(ChatMessageInfo msg, int position);

    public static class Factory {

        /**
         * The loading header, a tip row for tips and revoked messages (types from 256), the voice
         * row, the custom row, or the text row for every other type (which shows the message's
         * text or label).
         */
        public static RecyclerView.ViewHolder getInstance(ViewGroup parent, RecyclerView.Adapter adapter, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            MessageBaseMultiHolder holder;
            if (viewType == MessageListAttacherAdapter.MSG_TYPE_HEADER_VIEW) {
                holder = new MessageHeaderAngleHolder(inflater.inflate(R.layout.message_adapter_content_header, parent, false));
            } else if (viewType >= 256) {
                holder = new MessageUnitTipsHolder(inflater.inflate(R.layout.message_adapter_item_empty, parent, false));
            } else {
                View view = inflater.inflate(R.layout.message_adapter_item_content, parent, false);
                if (viewType == ChatMessageInfo.MSG_TYPE_AUDIO) {
                    holder = new PermissionMessageAudioHolder(view);
                } else if (viewType == ChatMessageInfo.MSG_TYPE_CUSTOM) {
                    holder = new MessageGestureCustomHolder(view);
                } else {
                    holder = new MessageTextRecentHolder(view);
                }
            }
            holder.setAdapter(adapter);
            return holder;
        }
    }
}
