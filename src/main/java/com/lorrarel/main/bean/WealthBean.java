package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A user's wealth level and its picture on the profile page.
 */
public class WealthBean implements Serializable {

    private String wealthLevelPic;

    private int wealthlevel;

    public String getWealthLevelPic() {
        return wealthLevelPic;
    }

    public int getWealthlevel() {
        return wealthlevel;
    }
}
