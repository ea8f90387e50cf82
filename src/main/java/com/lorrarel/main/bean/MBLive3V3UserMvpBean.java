package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The MVP of a 3v3 PK and the votes they gave.
 */
public class MBLive3V3UserMvpBean implements Serializable {

    private String nickname;
    private long totalPrice;

    public String getNickname() {
        return nickname;
    }

    public long getTotalPrice() {
        return totalPrice;
    }
}
