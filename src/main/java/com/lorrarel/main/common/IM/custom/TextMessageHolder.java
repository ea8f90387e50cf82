/*
 * Shows a custom text message centred in its container. The text comes from the payload via
 * JsonParse.getTalkMessage, and its colour depends on whether the current user sent the message.
 */
package com.lorrarel.main.common.IM.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorrarel.main.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;
import com.tencent.qcloud.tim.uikit.utils.JsonParse;

public class TextMessageHolder {
    public static TextMessageHolder instance;

    public TextMessageHolder(){

    }

    public static TextMessageHolder getInstance(){
        if (instance == null){
            synchronized (TextMessageHolder.class){
                if (instance == null){
                    instance = new TextMessageHolder();
                }
            }
        }
        return instance;
    }


    /**
     * 文本消息
     */
    public void showTextMessage(final ITeamCustomMessageViewGroup contentFrameLayout, String data, Context context, ChatMessageInfo msg) {
        View transpondView = LayoutInflater.from(context).inflate(R.layout.ai_adapter_message_text_content, null, false);
        TextView tvTalkText = transpondView.findViewById(R.id.msg_body_tv);
        // Messages the current user sent get a fixed dark grey; received ones use a colour
        // resource.
        if(msg.isSelf()){
            tvTalkText.setTextColor(Color.parseColor("#333333"));
        } else {
            tvTalkText.setTextColor(context.getResources().getColor(R.color.zodiac_history_black));
        }
        try {
            String tValue = JsonParse.getTalkMessage(data);
            // A null or empty result sets "", replacing the layout text. An exception leaves the
            // text as inflated.
            tvTalkText.setText(!TextUtils.isEmpty(tValue)?tValue:"");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Wrap-content size with centre gravity, which takes effect when the parent reads
        // FrameLayout params.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        transpondView.setLayoutParams(layoutParams);
        contentFrameLayout.addMessageContentView(transpondView);
    }
}
