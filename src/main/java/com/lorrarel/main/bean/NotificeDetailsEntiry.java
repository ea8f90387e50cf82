package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * What a tapped push opens, passed on as JSON: a room (rid, roomType), a page (url, landingPage) or
 * a message type.
 */
public class NotificeDetailsEntiry implements Serializable {

    private int msgtype;
    private String title;
    private String rid;
    private int roomType;
    private String uid;
    private String url;
    private int landingPage;

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLandingPage(int landingPage) {
        this.landingPage = landingPage;
    }
}
