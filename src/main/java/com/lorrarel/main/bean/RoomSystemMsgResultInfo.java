/*
 * Wraps one RoomSystemMsgResult as its data, which is null until set.
 */
package com.lorrarel.main.bean;

public class RoomSystemMsgResultInfo extends BaseResultInfo {

    private RoomSystemMsgResult data;

    public RoomSystemMsgResult getData() {
        return data;
    }
}
