package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * One gashapon draw record: who won what and when.
 */
public class NewUserEggLuckyDataBean implements Serializable {

    private String giftnamestr;
    private String tm;
    private String name;

    public String getGiftnamestr() {
        return giftnamestr;
    }

    public String getTm() {
        return tm;
    }

    public String getName() {
        return name;
    }
}
