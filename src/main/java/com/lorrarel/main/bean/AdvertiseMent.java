/*
 * Holds one advert as read-only strings plus an int show_type, and orders adverts by their id text
 * so that a list of them can be sorted.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A splash or pop-up advert: what it shows, when, and where a tap goes.
 */
public class AdvertiseMent implements Serializable, Comparable<AdvertiseMent> {

    private String id;
    private String ad_type;
    private int show_type;
    private String resource_type;
    private String pic_url;
    private String video_url;
    private String link_url;
    private String title;
    private String action_class_and;
    private String rid;
    /**
     * The start, end and down times are kept as strings; turning them into times is left to the
     * caller.
     */
    private String stime;
    private String etime;
    private String down_time;

    public String getId() {
        return id;
    }

    public String getAd_type() {
        return ad_type;
    }

    public int getShow_type() {
        return show_type;
    }

    public String getResource_type() {
        return resource_type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getLink_url() {
        return link_url;
    }

    public String getTitle() {
        return title;
    }

    public String getAction_class_and() {
        return action_class_and;
    }

    public String getRid() {
        return rid;
    }

    public String getStime() {
        return stime;
    }

    public String getEtime() {
        return etime;
    }

    public String getDown_time() {
        return down_time;
    }

    // Adverts are taken in the order of their ids.
    @Override
    public int compareTo(AdvertiseMent other) {
        // A null id on either side compares as an empty string, so a null id sorts before every
        // non-empty id and ties with another null.
        String a = id == null ? "" : id;
        String b = other.id == null ? "" : other.id;
        // String order is by character, not by number: "10".compareTo("9") is negative because '1'
        // comes before '9', so id "10" sorts ahead of "9".
        return a.compareTo(b);
    }
}
