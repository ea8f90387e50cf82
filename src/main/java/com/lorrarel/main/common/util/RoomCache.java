package com.lorrarel.main.common.util;

import com.lorrarel.main.bean.RoomInfo;

/**
 * The room the user is in now, as the live room last set it; null outside a room.
 */
public class RoomCache {
    public static final RoomCache INSTANCE = new RoomCache();

    public static RoomInfo currentRoom;

    public static RoomInfo getCurrentRoom() {
        return currentRoom;
    }

    public static void setCurrentRoom(RoomInfo roomInfo) {
        currentRoom = roomInfo;
    }
}
