package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A user at the top of a room's contribution list: rank, avatar and how much they gave.
 */
public class ContributionTopUser implements Serializable {

    private long uid;
    private String head;
    private long price;
    private int rank;
    private int type;

    public long getUid() {
        return uid;
    }

    public String getHead() {
        return head;
    }

    public long getPrice() {
        return price;
    }

    public int getRank() {
        return rank;
    }

    public int getType() {
        return type;
    }
}
