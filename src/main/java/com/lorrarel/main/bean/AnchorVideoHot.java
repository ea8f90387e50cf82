/*
 * Holds one row of a video's heat ranking, all read-only: the fan's id, name, avatar, wealth level
 * and score.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A fan of the heat ranking of an anchor's video.
 */
public class AnchorVideoHot implements Serializable {

    private String uid;
    private String nickname;
    private String headimage;
    private int wealthlevel;
    /**
     * A long, so large scores do not overflow.
     */
    private long score;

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

    public long getScore() {
        return score;
    }
}
