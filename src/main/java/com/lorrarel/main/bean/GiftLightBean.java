package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A gift of the gift wall: whether it is lit, and by whom.
 */
public class GiftLightBean implements Serializable {

    private int gid;
    private String giftname;
    private String headimage;
    private int is_light;

    public int getGid() {
        return gid;
    }

    public String getGiftname() {
        return giftname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getIs_light() {
        return is_light;
    }
}
