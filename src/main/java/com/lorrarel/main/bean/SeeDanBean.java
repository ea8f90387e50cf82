/*
 * Holds one season number with the tier name and a url, all read-only through getters; an unset
 * season reads 0.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A user's dance-rank tier of a season.
 */
public class SeeDanBean implements Serializable {

    private int season;
    private String name;
    private String url;

    public int getSeason() {
        return season;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
