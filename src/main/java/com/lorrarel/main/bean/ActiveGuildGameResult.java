/*
 * Carries six int counters of the guild game state as a Serializable bean. Only type can be read
 * back through a getter; the other five have setters only. Each reads 0 until it is set.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The guild game state, from the room chat (id 420) or the guild game API.
 */
public class ActiveGuildGameResult implements Serializable {

    private int type;
    private int totalPrice;
    private int num;
    private int topNum;
    private int moonNum;
    private int moonCardNum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTotalPrice(int totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setTopNum(int topNum) {
        this.topNum = topNum;
    }

    public void setMoonNum(int moonNum) {
        this.moonNum = moonNum;
    }

    public void setMoonCardNum(int moonCardNum) {
        this.moonCardNum = moonCardNum;
    }
}
