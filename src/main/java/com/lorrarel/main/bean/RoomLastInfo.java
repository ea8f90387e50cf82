package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A room visited before, so the live room can go back to it.
 */
public class RoomLastInfo implements Serializable {

    private String roomId;
    private String headimage;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
}
