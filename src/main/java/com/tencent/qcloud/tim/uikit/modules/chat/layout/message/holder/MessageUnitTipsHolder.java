/*
 * Renders tip rows: system tips, revoke notices, and a tip of type 272 with a clickable follow-up
 * line. For revoked messages it writes the notice text into the message's own extra, so the
 * rewritten text stays on the message object, and then shows the extra parsed as HTML. Clicks are
 * reported through local broadcasts, with the actions "receiver_to_say_hello_settings" and
 * "receiver_re_edit". Listeners and the click text are cleared on every bind because the holder is
 * reused.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.utils.TUIDecorationKitConstants;

public class MessageUnitTipsHolder extends FrameMessageEmptyHolder {

    private TextView mChatTipsTv;

    private TextView mChatTipsClickTv;

    public MessageUnitTipsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return R.layout.tips_adapter_message_inputmore_content;
    }

    @Override
    public void initVariableViews() {
        mChatTipsTv = rootView.findViewById(R.id.chat_tips_tv);
        mChatTipsClickTv = rootView.findViewById(R.id.chat_tips_click);

    }

    @Override
    public void layoutViews(final ChatMessageInfo msg, final int position) {
        // The base layout runs first; the tip styling below is applied on top of it.
        super.layoutViews(msg, position);
        // A null bubble or a zero colour or size leaves the layout defaults in place.
        if (properties.getTipsMessageBubble() != null) {
            mChatTipsTv.setBackground(properties.getTipsMessageBubble());
        }

        if (properties.getTipsMessageFontColor() != 0) {
            mChatTipsTv.setTextColor(properties.getTipsMessageFontColor());
        }

        if (properties.getTipsMessageFontSize() != 0) {
            mChatTipsTv.setTextSize(properties.getTipsMessageFontSize());
        }

        // Reset before each bind so a reused holder keeps no click handler or text from the
        // previous message.
        mChatTipsTv.setOnClickListener(null);
        mChatTipsClickTv.setText("");
        mChatTipsClickTv.setOnClickListener(null);

        // Type 272 shows the extra as the tip and customStr as a second line, and the second line
        // is clickable only when customStr contains the fixed marker text checked below.
        if (msg.getMsgType() == 272) {
            if (msg.getExtra() != null) {
                mChatTipsTv.setText(Html.fromHtml(msg.getExtra().toString()));
                mChatTipsClickTv.setText(msg.getCustomStr() == null ? "" : Html.fromHtml(msg.getCustomStr()));
                if(!TextUtils.isEmpty(msg.getCustomStr()) && msg.getCustomStr().contains("去设置")) {
                    mChatTipsClickTv.setOnClickListener(view -> {
                        Intent sayHelloIntent = new Intent("receiver_to_say_hello_settings");
                        LocalBroadcastManager.getInstance(ProxyTUIKitImpl.getAppContext()).sendBroadcast(sayHelloIntent);
                    });
                }
            }
        } else {
            // Revoked messages get a notice written into extra, chosen by who sent the message
            // and, for own messages, by the message type.
            if (msg.getStatus() == ChatMessageInfo.MSG_STATUS_REVOKE) {
                if (msg.isSelf()) {
                    if(msg.getMsgType() == ChatMessageInfo.MSG_TYPE_IMAGE) {
                        msg.setExtra("图片内容已违规");
                    } else {
                        // getMsgTime is compared with the current time in seconds. Example: sent
                        // at 1000 and shown at 1100 gives 100 seconds, so the edit link is added;
                        // shown at 1130 gives 130, and it is not.
                        Long timeLong = msg.getMsgTime();
                        long nowSecondTime = System.currentTimeMillis() / 1000L;
                        long timeSpan = nowSecondTime - timeLong;

                        String clickHtml = "";
                        // The edit link is considered only for a text element with non-empty text.
                        if (msg.getTimMessage() != null && msg.getTimMessage().getElemType() == V2TIMMessage.V2TIM_ELEM_TYPE_TEXT) {
                            V2TIMTextElem textElem = msg.getTimMessage().getTextElem();
                            if (textElem != null) {
                                String content = null;
                                if (!TextUtils.isEmpty(textElem.getText())) {
                                    content = textElem.getText();// 撤回文本消息
                                    if(timeSpan <= 120) {
                                        clickHtml = " <font color='#066fff'>重新编辑</font>";
                                    }
                                }

                            }
                        }

                        msg.setExtra("您撤回了一条消息" + clickHtml);
                    }
                } else {
                    // In groups the sender shown is the group name card, or the sender id when the
                    // card is empty, run through covert2HTMLString before the fixed suffix.
                    if (msg.isGroup()) {
                        msg.setExtra(TUIDecorationKitConstants.covert2HTMLString(TextUtils.isEmpty(msg.getGroupNameCard()) ?
                                msg.getFromUser() : msg.getGroupNameCard()) + "撤回了一条消息");
                    } else {
                        msg.setExtra("对方撤回了一条消息");
                    }
                }
            }

            // Revoked messages and types 257 through 263 both show their extra as the tip text.
            if (msg.getStatus() == ChatMessageInfo.MSG_STATUS_REVOKE ||
                    (msg.getMsgType() >= 257 && msg.getMsgType() <= 263)) {
                if (msg.getExtra() != null) {
                    mChatTipsTv.setText(Html.fromHtml(msg.getExtra().toString()));
                    // The edit link is detected by finding its marker text in the extra, so only
                    // notices built with the link become clickable.
                    if(!TextUtils.isEmpty(msg.getExtra().toString()) && msg.getExtra().toString().contains("重新编辑")) {
                        // 发送给父页面，重新编辑
                        mChatTipsTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent("receiver_re_edit");
                                Bundle bundle = new Bundle();
                                // The whole message is put into the broadcast as a Serializable
                                // under the key "data".
                                bundle.putSerializable("data", msg);
                                intent.putExtras(bundle);
                                LocalBroadcastManager.getInstance(ProxyTUIKitImpl.getAppContext()).sendBroadcast(intent);
                            }
                        });
                    }
                }
            }
        }

    }
}
