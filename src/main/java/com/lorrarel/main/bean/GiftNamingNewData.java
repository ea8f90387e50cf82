package com.lorrarel.main.bean;

/**
 * What naming a gift at once costs.
 */
public class GiftNamingNewData extends BaseResultInfo {

    private NamingNewData data;

    public NamingNewData getData() {
        return data;
    }
}
