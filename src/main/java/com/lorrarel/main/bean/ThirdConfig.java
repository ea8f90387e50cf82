package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A sign-in and share platform's app id and secret.
 */
public class ThirdConfig implements Serializable {

    private String appid;
    private String appsecret;

    public String getAppid() {
        return appid;
    }

    public String getAppsecret() {
        return appsecret;
    }
}
