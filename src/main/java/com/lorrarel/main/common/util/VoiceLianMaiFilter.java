/*
 * Classifies chat messages: shouldFilter flags and logs messages whose voice info type is 0, 1 or
 * 21, and hasEmotion treats an emotion id of -1 as no emotion.
 */
package com.lorrarel.main.common.util;

import com.lorrarel.main.bean.ChatMessage;

public class VoiceLianMaiFilter {
    public static boolean shouldFilter(ChatMessage msg) {
        if (msg.getVoiceLianMaiInfo() != null && (msg.getVoiceLianMaiInfo().type == 0 ||
                msg.getVoiceLianMaiInfo().type == 1 ||
                msg.getVoiceLianMaiInfo().type == 21)) {
            LogUtil.logWarnWithTag("filter", "type = " + msg.getVoiceLianMaiInfo().type + "" + "content = " + msg.getContent());
            return true;
        }
        return false;
    }

    public static boolean hasEmotion(ChatMessage msg) {
        return msg.getEmotionId() != -1;
    }
}
