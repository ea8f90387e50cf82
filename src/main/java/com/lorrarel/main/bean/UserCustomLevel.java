/*
 * Maps one user, by uid, to a level name, a level image and a custom wealth icon. All fields are
 * read-only, with uid 0 and null strings when unset.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A custom wealth-level icon for a top user.
 */
public class UserCustomLevel implements Serializable {

    private long uid;
    private String levelName;
    private String levelUrl;
    private String customWealthIcon;

    public long getUid() {
        return uid;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getLevelUrl() {
        return levelUrl;
    }

    public String getCustomWealthIcon() {
        return customWealthIcon;
    }
}
