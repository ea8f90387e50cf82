package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A reward of the total recharge activity.
 */
public class TotalRechargeGifts implements Serializable {

    private String ucname;
    private String url;

    public String getUcname() {
        return ucname;
    }

    public String getUrl() {
        return url;
    }
}
