package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A friend on the allow or deny list of the voice call settings.
 */
public class IsAllowListBean implements Serializable {

    private String uid;
    private String nickname;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }
}
