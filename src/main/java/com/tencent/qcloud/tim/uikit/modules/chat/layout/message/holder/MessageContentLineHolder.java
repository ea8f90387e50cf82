/*
 * Binds the parts every message row shares, then hands the bubble to the subclass. layoutViews
 * runs the time logic from FrameMessageEmptyHolder first, then puts the avatar on the sender's
 * side, sets the bubble background and click handling, and shows the send state. It resets the
 * extra labels to hidden and calls layoutVariableViews last, so a row type's own binding can
 * override anything set here. Clicks go to the onItemClickListener and onItemClickSendListener
 * fields held by MessageBaseMultiHolder, so they must be set before the user can tap.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

/**
 * A message row: the sender's avatar on their side, the bubble (the row type's layout, bound in
 * layoutVariableViews), the send state beside it and an optional tip line under it.
 */
public abstract class MessageContentLineHolder extends FrameMessageEmptyHolder {

    /**
     * Only one avatar shows per bind; the other stays INVISIBLE so it keeps its space.
     */
    protected ImageView leftUserIcon;
    protected ImageView rightUserIcon;
    protected LinearLayout msgContentLinear;
    protected ProgressBar sendingProgress;
    protected ImageView statusImage;
    /**
     * Read receipt label; hidden on each bind here and left for a row type to show.
     */
    protected TextView isReadText;
    protected TextView unreadAudioText;
    /**
     * Extra text line under the bubble; hidden on each bind unless the row type shows it.
     */
    protected TextView tv_chat_content;

    public MessageContentLineHolder(View itemView) {
        super(itemView);
        leftUserIcon = itemView.findViewById(R.id.left_user_icon_view);
        rightUserIcon = itemView.findViewById(R.id.right_user_icon_view);
        msgContentLinear = itemView.findViewById(R.id.msg_content_ll);
        sendingProgress = itemView.findViewById(R.id.message_sending_pb);
        statusImage = itemView.findViewById(R.id.message_status_iv);
        isReadText = itemView.findViewById(R.id.is_read_tv);
        unreadAudioText = itemView.findViewById(R.id.audio_unread);
        tv_chat_content = itemView.findViewById(R.id.tv_chat_content);
    }

    public abstract void layoutVariableViews(ChatMessageInfo msg, int position);

    @Override
    public void layoutViews(final ChatMessageInfo msg, final int position) {
        // Super shows or hides the time and returns on null on its own, so the null check is
        // repeated here before msg is used.
        super.layoutViews(msg, position);
        if (msg == null) {
            return;
        }
        // A custom row may have hidden its parts for a view of its own; they show again here.
        msgContentLinear.setVisibility(View.VISIBLE);
        ImageView avatar;
        // Own messages go right-aligned with the right avatar; the peer's go left-aligned with the
        // left one.
        if (msg.isSelf()) {
            leftUserIcon.setVisibility(View.INVISIBLE);
            rightUserIcon.setVisibility(View.VISIBLE);
            msgContentLinear.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            avatar = rightUserIcon;
        } else {
            leftUserIcon.setVisibility(View.VISIBLE);
            rightUserIcon.setVisibility(View.INVISIBLE);
            msgContentLinear.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            avatar = leftUserIcon;
        }
        // Only the visible avatar gets the sender's image, circle-cropped.
        Glide.with(avatar.getContext()).load(msg.getImageUrl()).circleCrop().into(avatar);
        // Both icon listeners are set on every bind because they capture this bind's msg and
        // position; the last argument is 1 for the left icon and 2 for the right.
        leftUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserIconClick(v, position, msg, 1);
                }
            }
        });
        rightUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onUserIconClick(v, position, msg, 2);
                }
            }
        });

        // Custom messages keep whatever background their own drawer gives; every other type gets
        // the rounded bubble.
        if (msg.getMsgType() != ChatMessageInfo.MSG_TYPE_CUSTOM) {
            msgContentFrame.setBackground(bubble(msg.isSelf()));
        }
        msgContentFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageClick(v, position, msg);
                }
            }
        });
        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onMessageLongClick(v, position, msg);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        boolean self = msg.isSelf();
        // The spinner is for own messages that are still sending; a peer's message never shows it.
        sendingProgress.setVisibility(self && msg.getStatus() == ChatMessageInfo.MSG_STATUS_SENDING ? View.VISIBLE : View.GONE);
        if (self && msg.getStatus() == ChatMessageInfo.MSG_STATUS_SEND_FAIL) {
            statusImage.setVisibility(View.VISIBLE);
            // A failed send's icon reports taps to onItemClickSendListener, not to
            // onItemClickListener.
            statusImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickSendListener != null) {
                        onItemClickSendListener.onMessageClick(v, position, msg);
                    }
                }
            });
        } else {
            statusImage.setVisibility(View.GONE);
        }
        // These are hidden on each bind so a recycled row drops labels from its last message;
        // layoutVariableViews runs afterwards and may show them again.
        isReadText.setVisibility(View.GONE);
        unreadAudioText.setVisibility(View.GONE);
        tv_chat_content.setVisibility(View.GONE);

        layoutVariableViews(msg, position);
    }

    /**
     * Rounded bubble: the app's pink for the user's own messages, light grey for the peer's.
     */
    private GradientDrawable bubble(boolean self) {
        GradientDrawable drawable = new GradientDrawable();
        // 10dp turned into pixels; with density 3.0 the corners get a 30px radius.
        drawable.setCornerRadius(10 * rootView.getResources().getDisplayMetrics().density);
        drawable.setColor(self ? Color.parseColor("#FF567B") : Color.parseColor("#F2F2F2"));
        return drawable;
    }
}
