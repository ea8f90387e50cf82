/*
 * Shows the conversation rows and reports taps on them. The list comes from the provider, and the
 * provider is handed this adapter. onCreateViewHolder picks a holder by view type and gives it
 * this adapter. Each bind then reads the adapter's avatar radius, text sizes and unread switch.
 * Setting those only affects rows bound afterwards, so a notify is needed for rows already on
 * screen. Click listeners are reattached on every bind and report the row's current adapter
 * position.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.bean.ConversationInfoStatus;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationIconView;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationDrawBaseHolder;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationContentProvider;
import com.tencent.qcloud.tim.uikit.modules.conversation.interfaces.IConversationLinearAdapter;
import com.tencent.qcloud.tim.uikit.utils.StringUtils;
import com.tencent.qcloud.tim.uikit.utils.TUSheetIKitLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation list's adapter. It shows the provider's own list, so rows follow the provider's
 * changes. The AI assistant entry (type 1000) has its own row; all others share the common one,
 * which also shows the online and live state SystemRefreshLimitForReplyList fetched.
 */
public class NoticeConversationListAdapter extends IConversationLinearAdapter {

    private static final String TAG = NoticeConversationListAdapter.class.getSimpleName();
    private static final int ITEM_TYPE_COMMON = 0;
    private static final int ITEM_TYPE_AI = 1000;

    /**
     * Starts empty so getItemCount is 0 until a provider is set.
     */
    private List<ConversationInfo> mDataSource = new ArrayList<>();
    private CircleConversationListLayout.OnItemClickListener mOnItemClickListener;
    private CircleConversationListLayout.OnItemLongClickListener mOnItemLongClickListener;
    /**
     * Unread counts show until disableItemUnreadDot(true).
     */
    private boolean mHasShowUnreadDot = true;
    /**
     * 0 until set; ConversationIconView raises anything below 1 to 1.
     */
    private int mItemAvatarRadius;
    private int mTopTextSize;
    private int mBottomTextSize;
    private int mDateTextSize;

    @Override
    public void setDataProvider(IConversationContentProvider provider) {
        // Keeps whatever list object the provider returns; no copy is made here.
        mDataSource = provider.getDataSource();
        provider.attachAdapter(this);
        // The whole list was replaced, so every row is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public ConversationInfo getItem(int position) {
        // Out-of-range positions give null instead of throwing; getItem(-1) or getItem(size)
        // returns null, which getItemViewType maps to the common type and layoutViews skips.
        if (position < 0 || position >= mDataSource.size()) {
            return null;
        }
        return mDataSource.get(position);
    }

    /**
     * The shown list itself; changes to it show after a notify.
     */
    public List<ConversationInfo> getDatas() {
        return mDataSource;
    }

    public void addItem(int index, ConversationInfo conversationInfo) {
        // The index may run from 0 up to the current size (appending); only the new row is
        // animated in.
        mDataSource.add(index, conversationInfo);
        notifyItemInserted(index);
    }

    public void removeItem(int index) {
        // Out-of-range indexes are ignored, so nothing is removed or notified.
        if (index < 0 || index >= mDataSource.size()) {
            return;
        }
        mDataSource.remove(index);
        notifyItemRemoved(index);
    }

    /**
     * Redraws all rows; phase names the change, for the log.
     */
    public void notifyDataSourceChanged(String phase) {
        TUSheetIKitLog.d(TAG, "notifyDataSourceChanged phase = " + phase);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(CircleConversationListLayout.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(CircleConversationListLayout.OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    /**
     * true hides the unread counts.
     */
    public void disableItemUnreadDot(boolean disable) {
        // Stored inverted: disable true means counts are hidden.
        mHasShowUnreadDot = !disable;
    }

    /**
     * In pixels.
     */
    public void setItemAvatarRadius(int radius) {
        mItemAvatarRadius = radius;
    }

    /**
     * Text sizes in sp; 0 keeps the row layout's.
     */
    public void setItemTopTextSize(int size) {
        mTopTextSize = size;
    }

    public void setItemBottomTextSize(int size) {
        mBottomTextSize = size;
    }

    public void setItemDateTextSize(int size) {
        mDateTextSize = size;
    }

    @Override
    public int getItemViewType(int position) {
        ConversationInfo info = getItem(position);
        // The AI row is picked by the conversation's type field; every other type, and a null
        // item, uses the common row.
        return info != null && info.getType() == ITEM_TYPE_AI ? ITEM_TYPE_AI : ITEM_TYPE_COMMON;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        ConversationDrawBaseHolder holder;
        if (viewType == ITEM_TYPE_AI) {
            holder = new ConversationJsonAiHolder(inflater.inflate(R.layout.conversation_adapter_item_ai, parent, false));
        } else {
            holder = new ConversationCommonHolder(inflater.inflate(R.layout.conversation_adapter_item, parent, false));
        }
        // The holder reads the display settings through this adapter when it binds.
        holder.setAdapter(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Bound once per bind; the listeners below keep this object even if the row later moves.
        final ConversationInfo conversationInfo = getItem(position);
        ((ConversationDrawBaseHolder) holder).layoutViews(conversationInfo, position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    // Reads the position at tap time, so it follows moves after the bind; it is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed.
                    mOnItemClickListener.onItemClick(view, holder.getAdapterPosition(), conversationInfo);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.OnItemLongClick(view, holder.getAdapterPosition(), conversationInfo);
                }
                // Consumes the long press so the click listener does not also fire.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always matches the shared list, so changes made to it straight from outside need a
        // notify before they show.
        return mDataSource.size();
    }

    /**
     * Avatar, title, last message, time and unread count; pinned rows are tinted.
     */
    static class ConversationCommonHolder extends ConversationDrawBaseHolder {

        private final ConversationIconView conversationIconView;
        private final TextView titleText;
        private final TextView messageText;
        private final TextView timeText;
        private final TextView unreadText;
        private final View onlineView;
        private final TextView livingText;

        ConversationCommonHolder(View itemView) {
            super(itemView);
            conversationIconView = itemView.findViewById(R.id.conversation_icon);
            titleText = itemView.findViewById(R.id.conversation_title);
            messageText = itemView.findViewById(R.id.conversation_last_msg);
            timeText = itemView.findViewById(R.id.conversation_time);
            unreadText = itemView.findViewById(R.id.conversation_unread);
            onlineView = itemView.findViewById(R.id.conversation_online);
            livingText = itemView.findViewById(R.id.tvLiving);
        }

        @Override
        public void layoutViews(ConversationInfo conversation, int position) {
            if (conversation == null) {
                return;
            }
            // Set on every bind so a recycled row loses the pinned tint when its new conversation
            // is not pinned.
            rootView.setBackgroundColor(conversation.isTop() ? Color.parseColor("#08000000") : Color.WHITE);
            // Radius goes in before setConversation, which is where it is applied.
            conversationIconView.setRadius(mAdapter.mItemAvatarRadius);
            conversationIconView.setConversation(conversation);

            titleText.setText(conversation.getTitle());
            // The override text wins; next comes the last message's extra, shown as HTML;
            // otherwise the line is cleared so a recycled row keeps no old text.
            if (!TextUtils.isEmpty(conversation.getAtInfoText())) {
                messageText.setText(conversation.getAtInfoText());
            } else if (conversation.getLastMessage() != null && conversation.getLastMessage().getExtra() != null) {
                messageText.setText(Html.fromHtml(conversation.getLastMessage().getExtra().toString()));
            } else {
                messageText.setText("");
            }
            // Times are stored in seconds and turned into milliseconds for formatting, e.g. 90
            // becomes 90000; 0 or less shows no time.
            timeText.setText(conversation.getLastMessageTime() > 0
                    ? StringUtils.getFormatTime(conversation.getLastMessageTime() * 1000L) : "");

            // Counts above 99 are capped in the label: 150 shows "99+", 99 shows "99", 0 hides it.
            if (mAdapter.mHasShowUnreadDot && conversation.getUnRead() > 0) {
                unreadText.setVisibility(View.VISIBLE);
                unreadText.setText(conversation.getUnRead() > 99 ? "99+" : String.valueOf(conversation.getUnRead()));
            } else {
                unreadText.setVisibility(View.GONE);
            }

            // A size of 0 leaves the layout's own size in place.
            if (mAdapter.mTopTextSize != 0) {
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mAdapter.mTopTextSize);
            }
            if (mAdapter.mBottomTextSize != 0) {
                messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mAdapter.mBottomTextSize);
            }
            if (mAdapter.mDateTextSize != 0) {
                timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mAdapter.mDateTextSize);
            }

            // Rows with no id, or with no entry in the fetched status map, show neither the online
            // dot nor the live label.
            ConversationInfoStatus status = conversation.getId() == null ? null
                    : SystemRefreshLimitForReplyList.INSTANCE.getMap().get(conversation.getId());
            // Only a status of exactly 1 shows the dot or the label; any other value hides it.
            onlineView.setVisibility(status != null && status.getOnline_status() == 1 ? View.VISIBLE : View.GONE);
            livingText.setVisibility(status != null && status.getLive_status() == 1 ? View.VISIBLE : View.GONE);
        }
    }
}
