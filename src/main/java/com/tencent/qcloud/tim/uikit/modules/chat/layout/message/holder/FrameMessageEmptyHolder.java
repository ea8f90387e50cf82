package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TimeCompatUtils;

/**
 * A row with the time above and a frame that holds the row type's own layout
 * (getVariableLayout), inflated when the row is made.
 */
public abstract class FrameMessageEmptyHolder extends MessageBaseMultiHolder {

    public FrameLayout msgContentFrame;
    protected TextView chatTimeText;

    public FrameMessageEmptyHolder(View itemView) {
        super(itemView);
        chatTimeText = itemView.findViewById(R.id.chat_time_tv);
        msgContentFrame = itemView.findViewById(R.id.msg_content_fl);
        if (getVariableLayout() != 0) {
            View.inflate(itemView.getContext(), getVariableLayout(), msgContentFrame);
        }
        initVariableViews();
    }

    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    /**
     * The time shows above the first message and above each that comes five minutes or more
     * after the one before it.
     */
    @Override
    public void layoutViews(ChatMessageInfo msg, int position) {
        if (chatTimeText == null || msg == null) {
            return;
        }
        boolean showTime = true;
        if (position > 1 && mAdapter != null) {
            ChatMessageInfo last = mAdapter.getItem(position - 1);
            showTime = last == null || msg.getMsgTime() - last.getMsgTime() >= 5 * 60;
        }
        if (showTime) {
            chatTimeText.setVisibility(View.VISIBLE);
            chatTimeText.setText(TimeCompatUtils.getChatTime(true, msg.getMsgTime() * 1000));
        } else {
            chatTimeText.setVisibility(View.GONE);
        }
    }
}
