package com.lorrarel.main.bean;

/**
 * The 3v3 PK state of a room, when the room is entered.
 */
public class MBLive3V3DataInfo extends BaseResultInfo {

    private MBLive3V3DataBean data;

    public MBLive3V3DataBean getData() {
        return data;
    }
}
