package chat;

import android.content.Context;

import com.lorrarel.main.bean.LimitData;
import com.lorrarel.main.common.IM.custom.CustomMessageDraw;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;

/**
 * Fits a chat screen's layout with the app's own messages: attach gives the layout's message list
 * the drawer of the custom messages (cards, follow buttons, notices, match info), and
 * updateLimitData hands it the user's chat-limit state, which the notice of the limit shows.
 */
public class ChatLayoutHelper {

    private AbsChatLayout chatLayout;
    private CustomMessageDraw messageDraw;

    public void attach(Context context, AbsChatLayout chatLayout) {
        this.chatLayout = chatLayout;
        messageDraw = new CustomMessageDraw(context, chatLayout.getMessageLayout());
        if (chatLayout.mAdapter != null) {
            chatLayout.mAdapter.setOnCustomMessageDrawListener(messageDraw);
        }
    }

    /** Shows the messages again with the new limit state. */
    public void updateLimitData(LimitData limitData) {
        if (messageDraw == null) {
            return;
        }
        messageDraw.setLimitData(limitData);
        if (chatLayout != null && chatLayout.mAdapter != null) {
            chatLayout.mAdapter.notifyDataSetChanged();
        }
    }
}
