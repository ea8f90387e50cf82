package com.lorrarel.main.bean;

/**
 * The room info response when entering a room.
 */
public class EnterRoomResultInfo extends BaseResultInfo {

    private RoomInfo data;

    public RoomInfo getData() {
        return data;
    }
}
