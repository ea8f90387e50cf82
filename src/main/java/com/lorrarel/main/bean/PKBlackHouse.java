package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A room's black house (PK punishment): its state, when it ends, the rescue value paid and the
 * room's PK win count.
 */
public class PKBlackHouse implements Serializable {

    private String status;
    private int type;
    private long endtime;
    private long paycoin;
    private String succnum;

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

    public String getSuccnum() {
        return succnum;
    }
}
