package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The last service help message the user saw, and when.
 */
public class ServiceHelpBean implements Serializable {

    private String id;
    private long time;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
