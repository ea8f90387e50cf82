package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A reward shown when a total recharge step is done.
 */
public class TotalRechargeMessageInfoBean implements Serializable {

    private String ucname;
    private String url;

    public String getUcname() {
        return ucname;
    }

    public String getUrl() {
        return url;
    }
}
