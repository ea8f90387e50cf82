package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A pay channel to offer, in the order the list gives them.
 */
public class PayTypeShowBean implements Serializable {

    private int type;
    private String rightsrc;
    private boolean isSelect;

    public int getType() {
        return type;
    }

    public String getRightsrc() {
        return rightsrc;
    }

    public boolean isSelect() {
        return isSelect;
    }
}
