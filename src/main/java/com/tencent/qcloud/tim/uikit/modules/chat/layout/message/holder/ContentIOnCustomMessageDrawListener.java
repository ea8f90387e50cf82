package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import com.tencent.qcloud.tim.uikit.modules.message.ChatMessageInfo;

/**
 * Draws custom messages (type 128) into their rows. pageType and isPlay come from the adapter's
 * fields of those names; position is the row's adapter position.
 */
public interface ContentIOnCustomMessageDrawListener {

    void onDraw(ITeamCustomMessageViewGroup parent, ChatMessageInfo info, ITalkOnPersonalDynamicClick click,
                int pageType, int isPlay, int position);
}
