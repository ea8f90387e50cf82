/*
 * Records one watched room with its anchor and when it was watched, and implements MultiItemEntity
 * so the recent list adapter can take it directly. Most fields have a getter and a setter, so an
 * entry can be built or updated field by field. A few, such as the poster and the city, have only
 * getters.
 */
package com.lorrarel.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A room from the watch history; the recent list shows every one with its one item type, 0.
 */
public class ReadAnchorInfo implements Serializable, MultiItemEntity {

    private String rid;
    /**
     * An int while rid is a String, so ids above 2147483647 do not fit here.
     */
    private int artistuid;
    private String nickname;
    private String headimage;
    private String phonehallposter;
    private String city;
    private String publicnotice;
    private String opentime;
    /**
     * A String here, unlike the int roomType of the push payload bean.
     */
    private String roomType;
    /**
     * status is an int but usercount is a String, so code that counts viewers must parse usercount
     * and cope with null.
     */
    private int status;
    private String usercount;
    private int anchor_level_show;
    private int creditlevel;
    /**
     * seeDate and seeTime are two separate Strings. Compared as text they sort by time only in a
     * fixed-width form: 09:05 comes before 10:00, but 9:05 comes after it.
     */
    private String seeDate;
    private String seeTime;
    /**
     * Defaults to false; read with isIssubscribe() and written with setIssubscribe().
     */
    private boolean issubscribe;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getArtistuid() {
        return artistuid;
    }

    public void setArtistuid(int artistuid) {
        this.artistuid = artistuid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public String getCity() {
        return city;
    }

    public String getPublicnotice() {
        return publicnotice;
    }

    public void setPublicnotice(String publicnotice) {
        this.publicnotice = publicnotice;
    }

    public String getOpentime() {
        return opentime;
    }

    public void setOpentime(String opentime) {
        this.opentime = opentime;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUsercount() {
        return usercount;
    }

    public void setUsercount(String usercount) {
        this.usercount = usercount;
    }

    public int getAnchor_level_show() {
        return anchor_level_show;
    }

    public void setAnchor_level_show(int anchor_level_show) {
        this.anchor_level_show = anchor_level_show;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public void setCreditlevel(int creditlevel) {
        this.creditlevel = creditlevel;
    }

    public String getSeeDate() {
        return seeDate;
    }

    public void setSeeDate(String seeDate) {
        this.seeDate = seeDate;
    }

    public String getSeeTime() {
        return seeTime;
    }

    public void setSeeTime(String seeTime) {
        this.seeTime = seeTime;
    }

    public boolean isIssubscribe() {
        return issubscribe;
    }

    public void setIssubscribe(boolean issubscribe) {
        this.issubscribe = issubscribe;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
