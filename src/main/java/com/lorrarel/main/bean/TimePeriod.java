package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A time slot the top card can be used in.
 */
public class TimePeriod implements Serializable {

    private String time;
    private int status;

    public String getTime() {
        return time;
    }

    public int getStatus() {
        return status;
    }
}
