package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A badge of the new badge list; only those with status 2 are shown.
 */
public class BadgeNewBean implements Serializable {

    private String id;
    private int status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }
}
