/*
 * Wraps a list of draw records; getData() returns the stored list itself, which can be null.
 */
package com.lorrarel.main.bean;

import java.util.List;

/**
 * The user's gashapon draw records.
 */
public class NewUserEggLuckyBean extends BaseResultInfo {

    private List<NewUserEggLuckyDataBean> data;

    public List<NewUserEggLuckyDataBean> getData() {
        return data;
    }
}
