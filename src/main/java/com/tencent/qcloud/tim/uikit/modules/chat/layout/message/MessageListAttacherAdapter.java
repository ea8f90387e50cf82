/*
 * Feeds a chat message list into a RecyclerView, with one loading header row at adapter position 0
 * ahead of the messages, so message index i appears at position i + 1. A provider supplies the
 * list. Setting it moves a single-use notice message to the end and rewrites the payloads of some
 * custom messages, and most list changes refresh the view through a 100 ms delayed post that also
 * scrolls to the end. Binding hands each holder the click listeners, shows the header's loading
 * flag and lets a custom draw listener render MSG_TYPE_CUSTOM rows with a delete callback.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IUnregistrarChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ContentIOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IMessageLoadExpressionFinish;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITalkOnPersonalDynamicClick;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageBaseMultiHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentLineHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageGestureCustomHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageHeaderAngleHolder;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.utils.BackgroundContainerTasks;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MessageListAttacherAdapter extends RecyclerView.Adapter {

    private static final String TAG = MessageListAttacherAdapter.class.getSimpleName();

    /**
     * View type returned for position 0, the loading header row, which has no message behind it.
     */
    public static final int MSG_TYPE_HEADER_VIEW = -99;


    /**
     * Set only in onAttachedToRecyclerView; the delayed refresh calls scrollToEnd on it, so the
     * adapter must be attached before that runnable runs.
     */
    private MessageLazyLayout mRecycleView;
    private List<ChatMessageInfo> mDataSource = new ArrayList<>();
    private ContentIOnCustomMessageDrawListener mOnCustomMessageDrawListener;
    /**
     * Held softly, so the listener can be cleared under memory pressure; every read checks get()
     * for null.
     */
    private SoftReference<MessageLazyLayout.OnItemClickListener> mOnSoftreItemClickListener;
    private SoftReference<MessageLazyLayout.OnItemClickSendListener> mOnSoftreItemClickSendListener;
    //  加载更多
    private boolean mLoading = true;
    /**
     * Both values are passed unchanged to the custom draw listener for each MSG_TYPE_CUSTOM row.
     */
    public int pageType = 0;
    public int isplay = 0;
    private IMessageLoadExpressionFinish messageLoadFinish;//  表情加载完成

    /**
     * 添加一条聊天消息
     */
    public void addMessageInfo(ChatMessageInfo chatMessageInfo) {
        // contains uses equals, so a message already in the list is ignored and causes no refresh.
        if (!mDataSource.contains(chatMessageInfo)) {
            mDataSource.add(chatMessageInfo);
            notifyDataSourceChanged(0, getItemCount());
        }
    }

    /**
     * Counts only messages of the seven listed content types, so tips or other types are left out;
     * an empty list gives 0.
     */
    public int getChatMessageSize() {
        int chatMessageInfoNum = 0;
        if (!mDataSource.isEmpty()) {
            for (int i = 0; i < mDataSource.size(); i++) {
                ChatMessageInfo chatMessageInfo = mDataSource.get(i);
                if (chatMessageInfo.getMsgType() == ChatMessageInfo.MSG_TYPE_IMAGE ||
                        chatMessageInfo.getMsgType() == ChatMessageInfo.MSG_TYPE_TEXT ||
                        chatMessageInfo.getMsgType() == ChatMessageInfo.MSG_TYPE_AUDIO ||
                        chatMessageInfo.getMsgType() == ChatMessageInfo.MSG_TYPE_VIDEO ||
                        chatMessageInfo.getMsgType() == ChatMessageInfo.MSG_TYPE_FILE ||
                        chatMessageInfo.getMsgType() == ChatMessageInfo.MSG_TYPE_CUSTOM_FACE ||
                        chatMessageInfo.getMsgType() == ChatMessageInfo.MSG_TYPE_CUSTOM
                ) chatMessageInfoNum++;
            }
        }
        return chatMessageInfoNum;
    }

    /**
     * 获取某条聊天数据
     */
    public ChatMessageInfo getItem(int position) {
        // Position 0 is the header and gets null, as does any position while the list is empty; a
        // position past the list end throws from get. Example: with 3 messages, position 2 returns
        // mDataSource.get(1).
        if (position == 0 || mDataSource.size() == 0) return null;
        return mDataSource.get(position - 1);
    }

    /**
     * 获取消息类型
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return MSG_TYPE_HEADER_VIEW;
        }

        // Any position above 0 reads the message type straight from the mapped message.
        return getItem(position).getMsgType();
    }

    /**
     * 获取某条聊天数据监听器
     */
    public MessageLazyLayout.OnItemClickListener getOnItemClickListener() {
        // Returns null both when no listener was ever set and when the soft reference has been
        // cleared.
        if (null == mOnSoftreItemClickListener || null == mOnSoftreItemClickListener.get()) {
            return null;
        }
        return mOnSoftreItemClickListener.get();
    }

    /**
     * 获取某条聊天数据监听器
     */
    public MessageLazyLayout.OnItemClickSendListener getOnItemClickSendListener() {
        if (null == mOnSoftreItemClickSendListener || null == mOnSoftreItemClickSendListener.get()) {
            return null;
        }
        return mOnSoftreItemClickSendListener.get();
    }

    /**
     * 判断是否有自己的发送消息
     */
    public boolean isNotSend() {
        // True when no message came from the current user, including an empty list; null entries
        // are skipped.
        if (mDataSource != null && mDataSource.size() > 0) {
            for (ChatMessageInfo chatMessageInfo : mDataSource) {
                if (chatMessageInfo != null &&
                        chatMessageInfo.isSelf()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 延迟通知数据源变化
     */
    public void notifyDataSourceChanged(final int type, final int position) {
        // With no task instance the refresh is dropped silently.
        if (BackgroundContainerTasks.getInstance() == null) return;
        BackgroundContainerTasks.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each delayed refresh turns the header's loading flag off, undoing
                    // showLoading.
                    mLoading = false;
                    // Type 0 redraws everything and scrolls to the newest message.
                    if (type == 0) {
                        notifyDataSetChanged();
                        mRecycleView.scrollToEnd();
                    } else if (type == 3) {
                        notifyItemRangeInserted(mDataSource.size() + 1, position);
                        notifyDataSetChanged();
                        mRecycleView.scrollToEnd();
                    } else if (type == 4) {
                        // Type 4 takes a data index and adds 1 for the header row, so index 3
                        // refreshes adapter position 4.
                        notifyItemChanged(position + 1);
                    } else if (type == 1 || type == 2) {
                        // For types 1 and 2, a position of 0 refreshes only the header; otherwise
                        // position is read as a count of rows inserted at the top.
                        if (position == 0) {
                            notifyItemChanged(0);
                        } else {
                            if (getItemCount() > position) {
                                notifyItemRangeInserted(0, position);
                            } else {
                                notifyItemRangeInserted(0, position);
                            }
                        }
                    } else if (type == 5) {
                        // Type 5 also offsets by the header, then does a full redraw and scrolls
                        // to the end.
                        notifyItemRemoved(position + 1);
                        notifyDataSetChanged();
                        mRecycleView.scrollToEnd();
                    }
                } catch (Exception ignored) {
                }
            }
        }, 100);
    }


    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // The cast throws if the adapter is attached to any RecyclerView other than a
        // MessageLazyLayout.
        mRecycleView = (MessageLazyLayout) recyclerView;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The factory picks the holder class by view type and receives this adapter.
        return MessageBaseMultiHolder.Factory.getInstance(parent, this, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ChatMessageInfo chatMessageInfo = getItem(position);

        MessageBaseMultiHolder msgHolder = (MessageBaseMultiHolder) holder;

        // Listeners are pushed to the holder on every bind, and only while their soft references
        // still hold them.
        if (null != mOnSoftreItemClickListener && null != mOnSoftreItemClickListener.get()) {
            msgHolder.setOnItemClickListener(mOnSoftreItemClickListener.get());
        }
        if (null != mOnSoftreItemClickSendListener && null != mOnSoftreItemClickSendListener.get()) {
            msgHolder.setOnItemClickSendListener(mOnSoftreItemClickSendListener.get());
        }
        //设置加载头视图状态
        if (getItemViewType(position) == MSG_TYPE_HEADER_VIEW) {
            MessageHeaderAngleHolder headerHolder = (MessageHeaderAngleHolder) msgHolder;
            // The header shows the current value of mLoading.
            headerHolder.setLoadingStatus(mLoading);
        }

        //  子类重写方法,实现聊天气泡的加载和点击事件.
        msgHolder.layoutViews(chatMessageInfo, position);

        // The custom draw listener applies only to MSG_TYPE_CUSTOM. It gets a delete callback that
        // removes the message from the list and from the message itself, then redraws everything.
        if (getItemViewType(position) == ChatMessageInfo.MSG_TYPE_CUSTOM) {
            // The cast relies on the factory building a MessageGestureCustomHolder for
            // MSG_TYPE_CUSTOM.
            MessageGestureCustomHolder customHolder = (MessageGestureCustomHolder) holder;
            if (null != mOnCustomMessageDrawListener) {
                mOnCustomMessageDrawListener.onDraw(customHolder,
                        chatMessageInfo,
                        new ITalkOnPersonalDynamicClick() {
                            @Override
                            public void onDynamicDelete(ChatMessageInfo chatMessageInfo) {
                                mDataSource.remove(chatMessageInfo);
                                chatMessageInfo.remove();
                                notifyDataSetChanged();
                            }
                        },
                        pageType, isplay, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // The extra 1 is the header row, so an empty list still yields one item.
        return mDataSource.size() + 1;
    }


    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Clearing the content frame background keeps a recycled holder from showing the previous
        // message's bubble.
        if (holder instanceof MessageContentLineHolder) {
            // 回收时清空背景
            ((MessageContentLineHolder) holder).msgContentFrame.setBackground(null);
        }
    }

    /**
     * 删除某一项
     */
    public void removeMessageInfo(ChatMessageInfo chatMessageInfo) {
        // Removing a message that is not in the list changes nothing, but a full refresh is still
        // posted.
        mDataSource.remove(chatMessageInfo);
        notifyDataSourceChanged(0, getItemCount());
    }

    /**
     * 设置数据源
     */
    public void setDataSource(IUnregistrarChatProvider provider) {
        if (provider == null) {
            mDataSource.clear();
        } else {
            // From here on the adapter works on whatever list the provider returns.
            mDataSource = provider.getDataSource();

            boolean isNotice = false;
            try {
                int index = -1;
                // Scans from the newest message backwards and stops at the first custom message
                // whose description JSON has msgType "InfoNtf" and msgLimit 1. A description that
                // fails to parse or lacks msgType is skipped.
                for (int i = mDataSource.size() - 1; i >= 0; i--) {
                    ChatMessageInfo chatMessage = mDataSource.get(i);
                    if (chatMessage == null ||
                            chatMessage.getTimMessage() == null ||
                            chatMessage.getTimMessage().getElemType() != V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM) {
                        continue;
                    }
                    V2TIMCustomElem customElem = chatMessage.getTimMessage().getCustomElem();
                    if (customElem == null) continue;

                    try {
                        String data = customElem.getDescription();
                        JSONObject jsonObject = new JSONObject(data);
                        String msgType = jsonObject.getString("msgType");
                        int msgLimit = jsonObject.optInt("msgLimit", -1);
                        if (TextUtils.equals(msgType, "InfoNtf") && msgLimit == 1) {
                            isNotice = true;
                            index = i;
                            break;
                        }
                    } catch (Exception ignore) {
                    }
                }
                // 将通知消息移到末尾
                if (isNotice && index != -1 && index != mDataSource.size() - 1) {
                    ChatMessageInfo msg = mDataSource.remove(index);
                    mDataSource.add(msg);
                }
            } catch (Exception error) {
            }
            // Called with false so no per-item notifications are sent; the full refresh posted
            // below covers the change.
            formatChatData(false);
            provider.setAdapter(this);
        }
        notifyDataSourceChanged(0, getItemCount());
        // This runs right away, before the delayed refresh posted above.
        if (null != messageLoadFinish) {
            messageLoadFinish.finish();
        }
    }


    /**
     * Payload stored by setPersonalInfoMessage; until it is set, formatChatData does nothing.
     */
    private String personalInfo;

    public void setPersonalInfoMessage(String info, ChatMessageInfo chatMessageInfo) {
        personalInfo = info;
        mDataSource.add(chatMessageInfo);
        // After the append, getItemCount() - 1 equals the new data size, which is the new
        // message's adapter position: with 3 messages before, the item goes to data index 3 at
        // position 4.
        notifyItemRangeInserted(getItemCount() - 1, 1);
    }

    /**
     * Replaces the data bytes of each custom message whose payload contains "msgType" and one of
     * the three markers with the stored personalInfo bytes.
     */
    private void formatChatData(boolean isChange) {

        if (personalInfo == null) return;
        if (!mDataSource.isEmpty()) {
            for (int i = 0; i < mDataSource.size(); i++) {
                ChatMessageInfo chatMessageInfo = mDataSource.get(i);
                if (chatMessageInfo.getMsgType() == ChatMessageInfo.MSG_TYPE_CUSTOM) {
                    if (chatMessageInfo.getTimMessage() != null && chatMessageInfo.getTimMessage().getCustomElem() != null) {
                        V2TIMCustomElem customElem = chatMessageInfo.getTimMessage().getCustomElem();
                        // Both this decoding and getBytes below use the platform default charset,
                        // which is UTF-8 on Android.
                        String dataValue = new String(customElem.getData());
                        if (!TextUtils.isEmpty(dataValue) && dataValue.contains("msgType") &&
                                (dataValue.contains("loc_personalinfo") ||
                                        dataValue.contains("loc_dynamic") ||
                                        dataValue.contains("broadcastReminder")
                                )) {
                            customElem.setData(personalInfo.getBytes());
                            // Only called with true does this send per-item notifications; i here
                            // is the data index.
                            if (isChange) notifyItemChanged(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Turns the header's loading flag on and rebinds only position 0; a call while already loading
     * does nothing.
     */
    public void showLoading() {
        if (mLoading) {
            return;
        }

        mLoading = true;
        notifyItemChanged(0);
    }

    public void setMessageLoadFinish(IMessageLoadExpressionFinish iMessageLoadExpressionFinish) {
        this.messageLoadFinish = iMessageLoadExpressionFinish;
    }

    public void setOnCustomMessageDrawListener(ContentIOnCustomMessageDrawListener onCustomMessageDrawListener) {
        this.mOnCustomMessageDrawListener = onCustomMessageDrawListener;
    }

    public void setOnItemClickListener(MessageLazyLayout.OnItemClickListener onItemClickListener) {
        this.mOnSoftreItemClickListener = new SoftReference<>(onItemClickListener);
    }

    public void setOnItemClickSendListener(MessageLazyLayout.OnItemClickSendListener onItemClickListener) {
        this.mOnSoftreItemClickSendListener = new SoftReference<>(onItemClickListener);
    }
}
