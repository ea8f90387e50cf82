/*
 * Holds one black list entry, all read-only: who the person is (uid, name, avatar, poster), their
 * room (rid, room type, status, user count, time length), their levels and the anchor flag. It has
 * no logic, and each getter returns its field as stored.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A user or anchor on the user's black list.
 */
public class BlackItem implements Serializable {

    private String uid;
    private String nickName;
    private String headimage;
    private String phonehallposter;
    private String rid;
    private int room_type;
    private int status;
    /**
     * An int flag that reads 0 when absent.
     */
    private int isanchor;
    private int wealthlevel;
    private int creditlevel;
    private String usercount;
    /**
     * A boxed Long, so it can be null when absent, unlike the int fields, which default to 0;
     * unboxing a null into a long throws NullPointerException.
     */
    private Long timeLength;

    public String getUid() {
        return uid;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public String getRid() {
        return rid;
    }

    public int getRoom_type() {
        return room_type;
    }

    public int getStatus() {
        return status;
    }

    public int getIsanchor() {
        return isanchor;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public String getUsercount() {
        return usercount;
    }

    public Long getTimeLength() {
        return timeLength;
    }
}
