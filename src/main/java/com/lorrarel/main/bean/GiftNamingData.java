package com.lorrarel.main.bean;

/**
 * The naming (title sponsor) state of a gift.
 */
public class GiftNamingData extends BaseResultInfo {

    private NamingData data;

    public NamingData getData() {
        return data;
    }
}
