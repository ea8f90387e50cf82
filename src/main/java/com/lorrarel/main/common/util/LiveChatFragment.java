package com.lorrarel.main.common.util;

import android.app.Activity;

import com.lorrarel.main.bean.RoomInfo;

/**
 * A live room screen as the chat, input, runway and head views see it: its room, the room id and
 * the chat sender and its activity. Every LiveRoomCallback is one.
 */
public interface LiveChatFragment {
    RoomInfo getRoomInfo();

    String getRoomId();

    ChatSendController getTalkUtil();

    Activity getContext();
}
