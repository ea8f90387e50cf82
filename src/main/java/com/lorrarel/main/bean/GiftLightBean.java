package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A gift of the gift wall: whether it is lit, and by whom.
 */
public class GiftLightBean implements Serializable {

    private String gid;
    private String giftname;
    private String headimage;
    private int is_light;

    public String getGid() {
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
