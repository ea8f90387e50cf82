package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The body of an hourly romantic confession message: type 1 background circle, 2 bullet comment, 3
 * countdown.
 */
public class ConfessionMsgBodyBean implements Serializable {

    private int type;
    private String headimage;
    private String barrage;
    private Integer bg_circle_second;
    private Integer over_second;

    public int getType() {
        return type;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getBarrage() {
        return barrage;
    }

    public Integer getBg_circle_second() {
        return bg_circle_second;
    }

    public Integer getOver_second() {
        return over_second;
    }
}
