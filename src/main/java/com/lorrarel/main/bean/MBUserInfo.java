package com.lorrarel.main.bean;

/**
 * A user's card data for the personal card of a live room.
 */
public class MBUserInfo extends BaseResultInfo {

    private UserBase data;

    public UserBase getData() {
        return data;
    }
}
