/*
 * Holds the fields of every banner card kind in one class. Which fields matter depends on type,
 * and the rest stay at null or 0. Most fields have setters so a card can be assembled field by
 * field, while head has only a getter.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * One card of the banner on a profile page: type 1 the anchor's live card, 2 the fans club, 3 the
 * dance rank.
 */
public class PersonalBannerBean implements Serializable {

    /**
     * Picks the card kind; an unset bean has type 0, which matches none of the three kinds.
     */
    private int type;
    private String head;
    private String liveName;
    private int level;
    private int showStatus;
    /**
     * A separate int from level; setting one does not change the other.
     */
    private int anchor_level_show;
    private String fansImg;
    private String fansNickname;
    private String fansDesc;
    private SeeDanBean seeDan;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHead() {
        return head;
    }

    public String getLiveName() {
        return liveName;
    }

    public void setLiveName(String liveName) {
        this.liveName = liveName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getShowStatus() {
        return showStatus;
    }

    public void setShowStatus(int showStatus) {
        this.showStatus = showStatus;
    }

    public int getAnchor_level_show() {
        return anchor_level_show;
    }

    public void setAnchor_level_show(int anchor_level_show) {
        this.anchor_level_show = anchor_level_show;
    }

    public String getFansImg() {
        return fansImg;
    }

    public void setFansImg(String fansImg) {
        this.fansImg = fansImg;
    }

    public String getFansNickname() {
        return fansNickname;
    }

    public void setFansNickname(String fansNickname) {
        this.fansNickname = fansNickname;
    }

    public String getFansDesc() {
        return fansDesc;
    }

    public void setFansDesc(String fansDesc) {
        this.fansDesc = fansDesc;
    }

    public SeeDanBean getSeeDan() {
        return seeDan;
    }

    public void setSeeDan(SeeDanBean seeDan) {
        this.seeDan = seeDan;
    }
}
