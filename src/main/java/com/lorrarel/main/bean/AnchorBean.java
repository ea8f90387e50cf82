/*
 * Holds one ranked anchor as mostly string fields with getters, plus two boolean follow flags, the
 * only fields with setters.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * An anchor of the discovery rankings (day, week, month, super).
 */
public class AnchorBean implements Serializable {

    private String uid;
    private String rid;
    private String nickname;
    private String accountid;
    private String headimage120;
    private String headframe;
    private String badgeTitle;
    /**
     * creditlevel and value are strings here, so any numeric use needs parsing, while
     * anchor_level_show is an int.
     */
    private String creditlevel;
    private int anchor_level_show;
    private String status;
    private String value;
    /**
     * isfollow and followed are separate flags; setfollow changes only isfollow and setFollowed
     * only followed, so code that updates a follow state has to set the same flag it later reads.
     */
    private boolean isfollow;
    private boolean followed;

    public String getUid() {
        return uid;
    }

    public String getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAccountid() {
        return accountid;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public String getHeadframe() {
        return headframe;
    }

    public String getBadgeTitle() {
        return badgeTitle;
    }

    public String getCreditlevel() {
        return creditlevel;
    }

    public int getAnchor_level_show() {
        return anchor_level_show;
    }

    public String getStatus() {
        return status;
    }

    public String getValue() {
        return value;
    }

    public boolean isfollow() {
        return isfollow;
    }

    public void setfollow(boolean isfollow) {
        this.isfollow = isfollow;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }
}
