/*
 * Describes one tap destination as optional fields, any of which may be null; which ones a reader
 * uses depends on jump. Every field but extraData has a setter, so a destination can be built in
 * code.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * Where a tap on a chat line or bullet comment leads: a web page, a room, a private chat, or a
 * toast.
 */
public class CommonJumpBean implements Serializable {

    private String jump;
    private String h5Url;
    private String openRid;
    /**
     * uid is a String here, while CommentData holds uids as long.
     */
    private String uid;
    private String chatText;
    private String tip_msg;
    /**
     * Typed as Object with no setter, so callers must check its runtime type before casting.
     */
    private Object extraData;

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getOpenRid() {
        return openRid;
    }

    public void setOpenRid(String openRid) {
        this.openRid = openRid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getChatText() {
        return chatText;
    }

    public void setChatText(String chatText) {
        this.chatText = chatText;
    }

    public String getTip_msg() {
        return tip_msg;
    }

    public void setTip_msg(String tip_msg) {
        this.tip_msg = tip_msg;
    }

    public Object getExtraData() {
        return extraData;
    }
}
