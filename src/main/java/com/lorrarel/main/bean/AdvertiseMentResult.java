package com.lorrarel.main.bean;

import java.util.List;

/**
 * The splash and pop-up adverts.
 */
public class AdvertiseMentResult extends BaseResultInfo {

    private List<AdvertiseMent> data;

    public List<AdvertiseMent> getData() {
        return data;
    }
}
