package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A time slot the top card can be used in.
 */
public class TimePeriod implements Serializable {

    private String time;

    public String getTime() {
        return time;
    }
}
