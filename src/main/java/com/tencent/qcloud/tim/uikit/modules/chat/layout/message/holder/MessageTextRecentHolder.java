/*
 * Renders a text message. The message's extra, converted to a string, is passed to
 * FaceCaptureManager.handlerEmojiText to fill the body view. Font size and colour come from the
 * shared properties, and a value of 0 leaves the layout's default. Own messages use the right-side
 * colour and others the left-side colour.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.face.FaceCaptureManager;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

public class MessageTextRecentHolder extends MessageContentLineHolder {

    private TextView msgBodyText;

    public MessageTextRecentHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.ai_adapter_message_text_content;
    }

    @Override
    public void initVariableViews() {
        msgBodyText = rootView.findViewById(R.id.msg_body_tv);
    }

    @Override
    public void layoutVariableViews(final ChatMessageInfo msg, final int position) {
        msgBodyText.setVisibility(View.VISIBLE);
        // With a null extra the text is cleared, so no earlier text stays in the view.
        if(msg.getExtra() != null) {
            FaceCaptureManager.handlerEmojiText(msgBodyText, msg.getExtra().toString(), false);
        } else {
            msgBodyText.setText("");
        }

        // 0 means no size was configured.
        if (properties.getChatContextFontSize() != 0) {
            msgBodyText.setTextSize(properties.getChatContextFontSize());
        }

        // A zero colour keeps whatever colour the view already has.
        if (msg.isSelf()) {
            if (properties.getRightChatContentFontColor() != 0) {
                msgBodyText.setTextColor(properties.getRightChatContentFontColor());
            }
        } else {
            if (properties.getLeftChatContentFontColor() != 0) {
                msgBodyText.setTextColor(properties.getLeftChatContentFontColor());
            }
        }
    }

}
