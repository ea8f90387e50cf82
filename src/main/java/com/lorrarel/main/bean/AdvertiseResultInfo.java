package com.lorrarel.main.bean;

import java.util.List;

/**
 * The banners of a home list.
 */
public class AdvertiseResultInfo extends BaseResultInfo {

    private List<AdvertiseInfo> data;

    public List<AdvertiseInfo> getData() {
        return data;
    }
}
