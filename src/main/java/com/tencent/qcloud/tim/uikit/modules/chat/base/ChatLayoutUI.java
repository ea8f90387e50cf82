/*
 * Inflates the chat layout into itself and keeps references to its parts, which subclasses and
 * callers reach through getters. Every constructor inflates the same layout and looks up the
 * views, so the getters return views as soon as construction ends. A view missing from the layout
 * comes back null, which setTalkImageIsShow and isShowChatIcon check for. The chat info is only
 * stored and handed back.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrarel.main.view.shape.RoundConstraintLayout;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputSpacesLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLazyLayout;

/**
 * The chat screen's views: the message list, the greeting guide over it, the say-hello strip
 * (whose first item is the talk entry), the chat icon and the input.
 */
public class ChatLayoutUI extends LinearLayout {

    private MessageLazyLayout mMessageLayout;
    private InputSpacesLayout mInputLayout;
    private RoundConstraintLayout mRcGreetingGuidance;
    private RecyclerView mRecyclerGreetingGuidance;
    private RecyclerView mRecyclerSayHello;
    private View mChatIcon;
    private ChatInfo mChatInfo;

    public ChatLayoutUI(Context context) {
        super(context);
        initViews();
    }

    public ChatLayoutUI(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ChatLayoutUI(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Vertical orientation is set before inflating, so the layout's children stack top to
        // bottom.
        setOrientation(VERTICAL);
        // Inflating with this view as the root attaches chat_layout's contents directly as
        // children of this LinearLayout.
        inflate(getContext(), R.layout.chat_layout, this);
        mMessageLayout = findViewById(R.id.chat_message_layout);
        mInputLayout = findViewById(R.id.chat_input_layout);
        mRcGreetingGuidance = findViewById(R.id.rc_greeting_guidance);
        mRecyclerGreetingGuidance = findViewById(R.id.recycler_greeting_guidance);
        mRecyclerSayHello = findViewById(R.id.recycler_say_hello);
        mChatIcon = findViewById(R.id.iv_chat_icon);
    }

    public MessageLazyLayout getMessageLayout() {
        return mMessageLayout;
    }

    public InputSpacesLayout getInputLayout() {
        return mInputLayout;
    }

    public RoundConstraintLayout getRcGreetingGuidance() {
        return mRcGreetingGuidance;
    }

    public RecyclerView getRecyclerGreetingGuidance() {
        return mRecyclerGreetingGuidance;
    }

    public RecyclerView getRecyclerSayHello() {
        return mRecyclerSayHello;
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
    }

    public ChatInfo getChatInfo() {
        return mChatInfo;
    }

    /**
     * Shows or hides the say-hello strip with its talk entry (a View visibility).
     */
    public void setTalkImageIsShow(int visibility) {
        // Takes View.VISIBLE, INVISIBLE or GONE; hiding the strip also hides the talk entry, which
        // is its first item.
        if (mRecyclerSayHello != null) {
            mRecyclerSayHello.setVisibility(visibility);
        }
    }

    public void isShowChatIcon(boolean show) {
        if (mChatIcon != null) {
            // Uses GONE rather than INVISIBLE, so a hidden icon gives up its space in the layout.
            mChatIcon.setVisibility(show ? VISIBLE : GONE);
        }
    }
}
