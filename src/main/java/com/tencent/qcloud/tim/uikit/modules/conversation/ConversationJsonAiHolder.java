/*
 * A list row holder for one conversation that fills in its title, last-message time and at-mention
 * text. The views are found once in the constructor, and layoutViews writes into them for each
 * bound conversation.
 */
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.conversation.holder.ConversationDrawBaseHolder;
import com.tencent.qcloud.tim.uikit.utils.StringUtils;

public class ConversationJsonAiHolder extends ConversationDrawBaseHolder {

    public TextView aiAssistantName ;
    public TextView aiAssistantPushTime ;
    public TextView aiAssistantLastContent ;

    public ConversationJsonAiHolder(View itemView) {
        super(itemView);
        aiAssistantName = itemView.findViewById(R.id.aiAssistantName) ;
        aiAssistantPushTime = itemView.findViewById(R.id.aiAssistantPushTime) ;
        aiAssistantLastContent = itemView.findViewById(R.id.aiAssistantLastContent) ;
    }

    @Override
    public void layoutViews(ConversationInfo conversation, int position) {
        // A null conversation leaves the row's text views unchanged, so it can still show the last
        // row bound to it.
        if (conversation != null) {
            aiAssistantName.setText(conversation.getTitle());
            // The last message time is treated as seconds and multiplied by 1000L in long
            // arithmetic to get the milliseconds passed to getFormatTime.
            aiAssistantPushTime.setText(StringUtils.getFormatTime(conversation.getLastMessageTime() * 1000L));
            aiAssistantLastContent.setText(conversation.getAtInfoText());
        }
    }
}
