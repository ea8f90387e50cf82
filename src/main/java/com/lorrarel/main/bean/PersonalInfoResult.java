/*
 * Wraps a PersonalInfoBean as the data of the profile response, read through getData().
 */
package com.lorrarel.main.bean;

/**
 * A user's profile.
 */
public class PersonalInfoResult extends BaseResultInfo {

    private PersonalInfoBean data;

    public PersonalInfoBean getData() {
        return data;
    }
}
