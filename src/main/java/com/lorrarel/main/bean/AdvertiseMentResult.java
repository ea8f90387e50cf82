/*
 * Wraps the AdvertiseMent list as a BaseResultInfo response's data; null until set.
 */
package com.lorrarel.main.bean;

import java.util.ArrayList;

/**
 * The splash and pop-up adverts.
 */
public class AdvertiseMentResult extends BaseResultInfo {

    private ArrayList<AdvertiseMent> data;

    public ArrayList<AdvertiseMent> getData() {
        return data;
    }
}
