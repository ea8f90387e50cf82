/*
 * Holds one red packet's key, count, countdown and status as plain mutable fields, each written
 * through its setter; the key, count and countdown can be read back through getters.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A red packet of the live room: its key, count, countdown and state.
 */
public class RedPacket implements Serializable {

    private String redbag_key;
    private int redbag_count;
    /**
     * Held as a whole int with no unit or range check; when never set it reads as 0, like the
     * other int fields.
     */
    private int redbag_downtime;
    private int redbag_status;

    public String getRedbag_key() {
        return redbag_key;
    }

    public void setRedbag_key(String redbag_key) {
        this.redbag_key = redbag_key;
    }

    public int getRedbag_count() {
        return redbag_count;
    }

    public void setRedbag_count(int redbag_count) {
        this.redbag_count = redbag_count;
    }

    public int getRedbag_downtime() {
        return redbag_downtime;
    }

    public void setRedbag_downtime(int redbag_downtime) {
        this.redbag_downtime = redbag_downtime;
    }

    public void setRedbag_status(int redbag_status) {
        this.redbag_status = redbag_status;
    }
}
