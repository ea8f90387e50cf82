package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A new user's recharge days and the time left to get the day's gift.
 */
public class NewRecharge implements Serializable {

    private int recharge_day;
    private int get_gift_last_time;

    public int getRecharge_day() {
        return recharge_day;
    }

    public int getGet_gift_last_time() {
        return get_gift_last_time;
    }
}
