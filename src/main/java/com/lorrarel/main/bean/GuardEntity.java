/*
 * Holds one entry of an anchor's guard list as a read-only record: ids, level, display names,
 * pictures and badge addresses. It has getters only, so its values come from whatever fills the
 * object from the response. Being Serializable, it can be passed whole between screens.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A guard of an anchor, in the anchor's guard list.
 */
public class GuardEntity implements Serializable {

    /**
     * gid is a long here, while GuardItem keeps its gid as a String, so the two types' values are
     * compared only after converting one of them.
     */
    private long gid;
    private int level;
    private String uid;
    private String nickname;
    private String headimage;
    private int wealthlevel;
    /**
     * exp is a String even though level is an int, so a caller that needs a number must parse it
     * and handle text that is not numeric.
     */
    private String exp;
    private int online;
    private String fbadge;
    private String noble_badge_url;

    public long getGid() {
        return gid;
    }

    public int getLevel() {
        return level;
    }

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }

    public String getExp() {
        return exp;
    }

    public int getOnline() {
        return online;
    }

    public String getFbadge() {
        return fbadge;
    }

    public String getNoble_badge_url() {
        return noble_badge_url;
    }
}
