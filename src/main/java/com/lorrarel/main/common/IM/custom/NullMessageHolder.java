/*
 * Adds a fixed placeholder view for an empty chat message; the payload and message are not read.
 */
package com.lorrarel.main.common.IM.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lorrarel.main.R;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ITeamCustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

public class NullMessageHolder {
    public static NullMessageHolder instance;

    public NullMessageHolder(){

    }

    public static NullMessageHolder getInstance(){
        if (instance == null){
            synchronized (NullMessageHolder.class){
                if (instance == null){
                    instance = new NullMessageHolder();
                }
            }
        }
        return instance;
    }

    /**
     * 空内容提示
     */
    public void showEmptyMessage(final ITeamCustomMessageViewGroup contentFrameLayout, String data, final Context context, ChatMessageInfo msg){
        // Added as a message item, like the tip-style holders, and not as bubble content.
        View showView = LayoutInflater.from(context).inflate(R.layout.fg_null_message_msg_chat,null,false);
        contentFrameLayout.addMessageItemView(showView);
    }
}
