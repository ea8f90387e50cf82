package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A badge shown before a user's name in the room chat.
 */
public class Badge implements Serializable {

    private String id;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }
}
