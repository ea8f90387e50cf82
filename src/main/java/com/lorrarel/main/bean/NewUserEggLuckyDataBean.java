package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * One gashapon draw record: what was won and when.
 */
public class NewUserEggLuckyDataBean implements Serializable {

    private String giftnamestr;
    private String tm;

    public String getGiftnamestr() {
        return giftnamestr;
    }

    public String getTm() {
        return tm;
    }
}
