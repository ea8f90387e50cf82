/*
 * Pop-up for picking a chat mode in a multi-person live room, given the current mode as an int
 * when it is built. It inflates its layout, looks up three TextViews and wires them to this class.
 * updateTextColors marks one button according to chatMode. A tap dismisses the window and reports
 * a code through the inherited clickTypeListener.
 */
package com.lorrarel.main.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtils2;

/**
 * 多人直播间，聊天模式 选择
 */
public class ChatModePopWindow extends BasePopWindow<ChatModePopWindow> implements View.OnClickListener {

    public Context context;
    /**
     * Mode supplied by the caller. It is only read by updateTextColors, and a click here never
     * changes it.
     */
    public int chatMode;
    public TextView publicBtn, flyBtn, broadBtn;

    public ChatModePopWindow(Context context, int chatMode) {
        this.context = context;
        this.chatMode = chatMode;
        setContext(context);
    }

    public static ChatModePopWindow newInstance(Context context, int chatMode) {
        return new ChatModePopWindow(context, chatMode);
    }

    @Override
    public void applyLayout() {
        setContentView(R.layout.chat_mb_3v3_live_popwindow);
        setFocusAndOutsideEnable(true);
    }

    /**
     * Exactly one button gets R.color.zodiac_history_black and the other two get
     * mb_live_float_tab_default. chatMode 1 marks flyBtn, 2 marks broadBtn, and every other value,
     * 0 and 3 included, marks publicBtn. The buttons must already be bound by initViews, or
     * setTextColor is called on null.
     */
    @Override
    public void updateTextColors() {
        super.updateTextColors();
        if (chatMode == 1) {
            publicBtn.setTextColor(ContextCompat.getColor(context, R.color.mb_live_float_tab_default));
            flyBtn.setTextColor(ContextCompat.getColor(context, R.color.zodiac_history_black));
            broadBtn.setTextColor(ContextCompat.getColor(context, R.color.mb_live_float_tab_default));
        } else if (chatMode == 2) {
            publicBtn.setTextColor(ContextCompat.getColor(context, R.color.mb_live_float_tab_default));
            flyBtn.setTextColor(ContextCompat.getColor(context, R.color.mb_live_float_tab_default));
            broadBtn.setTextColor(ContextCompat.getColor(context, R.color.zodiac_history_black));
        } else {
            publicBtn.setTextColor(ContextCompat.getColor(context, R.color.zodiac_history_black));
            flyBtn.setTextColor(ContextCompat.getColor(context, R.color.mb_live_float_tab_default));
            broadBtn.setTextColor(ContextCompat.getColor(context, R.color.mb_live_float_tab_default));
        }
    }

    @Override
    public void initViews(View view, ChatModePopWindow instance) {
        publicBtn = (TextView) findView(R.id.tv_public);
        flyBtn = (TextView) findView(R.id.tv_fly);
        broadBtn = (TextView) findView(R.id.tv_broad);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        publicBtn.setOnClickListener(this);
        flyBtn.setOnClickListener(this);
        broadBtn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (CommonUtils2.isFastDoubleClick()) {
            return;
        }
        // Each case dismisses first, then reports tv_public as 1, tv_fly as 2 and tv_broad as 3.
        // With no listener set, the tap only closes the window. Other ids match no case and do
        // nothing.
        switch (v.getId()) {
            case R.id.tv_public:
                dismiss();
                if (clickTypeListener != null) {
                    clickTypeListener.onClickType(1);
                }
                break;
            case R.id.tv_fly:
                dismiss();
                if (clickTypeListener != null) {
                    clickTypeListener.onClickType(2);
                }
                break;
            case R.id.tv_broad:
                dismiss();
                if (clickTypeListener != null) {
                    clickTypeListener.onClickType(3);
                }
                break;

        }
    }
}
