package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The user's identity check state.
 */
public class UserPersonInfo implements Serializable {

    private String certify_rate;

    public String getCertify_rate() {
        return certify_rate;
    }
}
