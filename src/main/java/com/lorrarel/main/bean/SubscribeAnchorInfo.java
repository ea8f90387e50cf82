package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A followed anchor that is live, shown as an avatar on the follow tab.
 */
public class SubscribeAnchorInfo implements Serializable {

    private String headimage;

    public String getHeadimage() {
        return headimage;
    }
}
