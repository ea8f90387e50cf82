package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A head frame box a user got: its name, how many days it lasts and how it was got.
 */
public class HeadBoxBean implements Serializable {

    private String name;
    private int day;
    private String desc;

    public String getName() {
        return name;
    }

    public int getDay() {
        return day;
    }

    public String getDesc() {
        return desc;
    }
}
