package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * An anchor's level on the profile page and the progress to the next one.
 */
public class CreditLevel implements Serializable {

    private int livelevel;
    private int nextLivelevel;
    private double livelevelrate;
    private long getCredit;
    private long diffNextCredit;

    public int getLivelevel() {
        return livelevel;
    }

    public int getNextLivelevel() {
        return nextLivelevel;
    }

    public double getLivelevelrate() {
        return livelevelrate;
    }

    public long getGetCredit() {
        return getCredit;
    }

    public long getDiffNextCredit() {
        return diffNextCredit;
    }
}
