/*
 * Collects the sender's values through setters only; the class has no getters, so these values
 * leave the object only when its fields are read directly, by reflection or serialization.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The sender's own values sent with a room chat message, as JSON.
 */
public class SendInfoBean implements Serializable {

    /**
     * A long, so wealth beyond the int range still fits; wealthlevel next to it is a separate int
     * and is not derived from it here.
     */
    private long wealth;
    private int wealthlevel;
    private String identity;
    private int managerLevel;
    private String accountid;
    /**
     * Kept as a String while creditlevel is an int; the two are set independently, and nothing
     * here keeps them consistent.
     */
    private String credit;
    private int loveBadge;
    private String loveTitle;
    private int star;
    private int stealthCard;
    private int creditlevel;
    private String headimage;

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public void setWealthlevel(int wealthlevel) {
        this.wealthlevel = wealthlevel;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setManagerLevel(int managerLevel) {
        this.managerLevel = managerLevel;
    }

    public void setAccountid(String accountid) {
        this.accountid = accountid;
    }

    public void setCredit(String credit) {
        this.credit = credit;
    }

    public void setLoveBadge(int loveBadge) {
        this.loveBadge = loveBadge;
    }

    public void setLoveTitle(String loveTitle) {
        this.loveTitle = loveTitle;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public void setStealthCard(int stealthCard) {
        this.stealthCard = stealthCard;
    }

    public void setCreditlevel(int creditlevel) {
        this.creditlevel = creditlevel;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }
}
