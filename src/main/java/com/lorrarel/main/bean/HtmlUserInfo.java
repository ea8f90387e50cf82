/*
 * Collects user, room, app and screen values into one object that is turned into JSON for web
 * pages. Most fields have only setters, so the JSON serializer reads them and Java code does not.
 * Only the room and game fields (rid, roomID, roomType, roomInfo, anchorUid, gameName) also have
 * getters, because those are the values the page bridge reads back.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The user, room and device values handed to the web pages (as JSON) and read back by the page
 * bridge.
 */
public class HtmlUserInfo implements Serializable {

    private int status;
    /**
     * uid is a long while anchorUid is an int, so the two user ids have different types in the
     * JSON even where they come from the same source.
     */
    private long uid;
    private String nickName;
    private String token;
    private int isAnchor;
    private String credit;
    private long wealth;
    /**
     * rid (long) and roomID (String) are separate fields. Setting one does not change the other,
     * so both must be set when a page needs both.
     */
    private long rid;
    private String roomID;
    private int roomType;
    /**
     * roomInfo is kept as a String, so it is written into the JSON as one quoted text value rather
     * than as a nested object.
     */
    private String roomInfo;
    private int anchorUid;
    private String gameName;
    private int prizeRewardCount;
    /**
     * jsonResult is likewise a String: any JSON placed in it is escaped as text, and the page has
     * to parse it again.
     */
    private String jsonResult;
    private String shuMeiDeviceId;
    private String imei;
    private int os;
    private String versionName;
    private int versionCode;
    private String packageName;
    private String channel;
    /**
     * statusHeight, navHeight and widthRem are plain ints with no unit conversion here. The values
     * are passed on exactly as the setters receive them.
     */
    private int statusHeight;
    private int navHeight;
    private int widthRem;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public String getRoomID() {
        return roomID;
    }

    public void setRoomID(String roomID) {
        this.roomID = roomID;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public String getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(String roomInfo) {
        this.roomInfo = roomInfo;
    }

    public int getAnchorUid() {
        return anchorUid;
    }

    public void setAnchorUid(int anchorUid) {
        this.anchorUid = anchorUid;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setPrizeRewardCount(int prizeRewardCount) {
        this.prizeRewardCount = prizeRewardCount;
    }

    public void setJsonResult(String jsonResult) {
        this.jsonResult = jsonResult;
    }

    public void setShuMeiDeviceId(String shuMeiDeviceId) {
        this.shuMeiDeviceId = shuMeiDeviceId;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setStatusHeight(int statusHeight) {
        this.statusHeight = statusHeight;
    }

    public void setNavHeight(int navHeight) {
        this.navHeight = navHeight;
    }

    public void setWidthRem(int widthRem) {
        this.widthRem = widthRem;
    }
}
