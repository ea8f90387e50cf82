package com.lorrarel.main.common.util;

import com.lorrarel.main.bean.RoomInfo;

/**
 * A live room screen as the chat, input, runway and head views see it: its room, the room id and
 * the chat sender. Every LiveRoomCallback is one.
 */
public interface LiveChatFragment {
    RoomInfo getRoomInfo();

    String getRoomId();

    ChatSendController getTalkUtil();
}
