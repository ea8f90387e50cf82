/*
 * Holds one ranking entry: user ids, nickname, avatar, frame addresses, room type and score
 * fields. It is Serializable, and every field is a String except roomType. getHeadframe is the
 * only derived value; the other methods read or write one field each.
 */
package com.lorrarel.main.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class RankInfo implements Serializable {

    /**
     * follow, score and status are Strings, so comparing them orders them as text:
     * "9".compareTo("10") is positive, so numeric ordering needs parsing first.
     */
    private String follow;

    private String headframe;
    private String headframeFullUrl;
    private String headimage120;
    private String identity;
    private String nickname;
    private String rid;
    private int roomType;
    private String score;
    private String status;
    private String uid;

    // 优先使用完整地址，为空时退回到 headframe
    public String getHeadframe() {
        // TextUtils.isEmpty treats both null and "" as empty, so headframeFullUrl "" and headframe
        // "f.png" return "f.png", while headframeFullUrl " " is returned unchanged. When both are
        // empty the headframe value, possibly null, is returned.
        return TextUtils.isEmpty(headframeFullUrl) ? headframe : headframeFullUrl;
    }

    public String getFollow() {
        return follow;
    }

    /**
     * Returns the raw field, which can differ from getHeadframe when this field is empty.
     */
    public String getHeadframeFullUrl() {
        return headframeFullUrl;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public String getIdentity() {
        return identity;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRid() {
        return rid;
    }

    public int getRoomType() {
        return roomType;
    }

    public String getScore() {
        return score;
    }

    public String getStatus() {
        return status;
    }

    public String getUid() {
        return uid;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    public void setHeadframeFullUrl(String headframeFullUrl) {
        this.headframeFullUrl = headframeFullUrl;
    }

    public void setHeadimage120(String headimage120) {
        this.headimage120 = headimage120;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
