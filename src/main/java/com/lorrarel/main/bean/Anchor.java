/*
 * Holds a followed anchor's room id, nickname, image, credit and a long time value; with getters
 * only, its fields are filled from outside these methods.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A followed anchor of the live notices and the follow search.
 */
public class Anchor implements Serializable {

    private String roomId;
    private String nickName;
    private String hostImage;
    private String credit;
    private long time;

    public String getRoomId() {
        return roomId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHostImage() {
        return hostImage;
    }

    public String getCredit() {
        return credit;
    }

    public long getTime() {
        return time;
    }
}
