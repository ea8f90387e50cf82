/*
 * Holds one row of the user's guard list: the anchor's display and room fields, the guard's end
 * time and status, and several exp counters. Almost everything is read-only. Only guard_status and
 * day_exp have setters, so those two are the values a screen can change on an item it already
 * holds.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * One anchor the user guards, from the my-guard list.
 */
public class GuardItem implements Serializable {

    private String gid;
    private String uid;
    private String rid;
    private String anchor_nickname;
    private String headimage;
    private String headframe;
    private String anchor_isplay;
    private String room_type;
    private int creditlevel;
    private int anchor_level_show;
    private long endtime;
    /**
     * is_expire is an int, while guard_status is a String. Changing one through its setter does
     * not change the other, so code that updates the status must decide which field it reads.
     */
    private int is_expire;
    private String guard_status;
    private String userExp;
    private int userExpLevel;
    private int day_exp;
    private int day_incrby_exp;
    private int limit_exp;
    private int is_over_exp;

    public String getGid() {
        return gid;
    }

    public String getUid() {
        return uid;
    }

    public String getRid() {
        return rid;
    }

    public String getAnchor_nickname() {
        return anchor_nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getHeadframe() {
        return headframe;
    }

    public String getAnchor_isplay() {
        return anchor_isplay;
    }

    public String getRoom_type() {
        return room_type;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public int getAnchor_level_show() {
        return anchor_level_show;
    }

    public long getEndtime() {
        return endtime;
    }

    public int getIs_expire() {
        return is_expire;
    }

    public String getGuard_status() {
        return guard_status;
    }

    /**
     * Replaces guard_status on this object only. endtime and is_expire keep their old values.
     */
    public void setGuard_status(String guard_status) {
        this.guard_status = guard_status;
    }

    public String getUserExp() {
        return userExp;
    }

    public int getUserExpLevel() {
        return userExpLevel;
    }

    public int getDay_exp() {
        return day_exp;
    }

    /**
     * Changes only day_exp. is_over_exp, day_incrby_exp and limit_exp are stored separately and
     * are not recomputed here, so they can disagree with the new value until the item is reloaded.
     */
    public void setDay_exp(int day_exp) {
        this.day_exp = day_exp;
    }

    public int getDay_incrby_exp() {
        return day_incrby_exp;
    }

    public int getLimit_exp() {
        return limit_exp;
    }

    public int getIs_over_exp() {
        return is_over_exp;
    }
}
