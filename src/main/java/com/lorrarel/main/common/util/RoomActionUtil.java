package com.lorrarel.main.common.util;

import android.text.TextUtils;

public class RoomActionUtil {

    /**
     * Enters the room with that id.
     */
    public static void performRoomAction(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            LiveRoomRouterKt.openAnchorRoom(roomId);
        }
    }
}
