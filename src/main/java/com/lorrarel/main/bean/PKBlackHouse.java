package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A room's black house (PK punishment): its state, when it ends and the rescue value paid.
 */
public class PKBlackHouse implements Serializable {

    private String status;
    private int type;
    private long endtime;
    private long paycoin;

    public String getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public long getEndtime() {
        return endtime;
    }

    public long getPaycoin() {
        return paycoin;
    }
}
