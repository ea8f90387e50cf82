package com.lorrarel.main.bean;

/**
 * The signed-in user's account data.
 */
public class UserInfoResult extends BaseResultInfo {

    private UserBase data;

    public UserBase getData() {
        return data;
    }
}
