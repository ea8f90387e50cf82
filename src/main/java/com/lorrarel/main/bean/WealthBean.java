package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A user's wealth level picture on the profile page.
 */
public class WealthBean implements Serializable {

    private String wealthLevelPic;

    public String getWealthLevelPic() {
        return wealthLevelPic;
    }
}
