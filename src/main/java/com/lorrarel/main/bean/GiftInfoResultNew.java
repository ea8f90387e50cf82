package com.lorrarel.main.bean;

/**
 * The gift list response of a room.
 */
public class GiftInfoResultNew extends BaseResultInfo {

    private GiftInfoData data;

    public GiftInfoData getData() {
        return data;
    }
}
