/*
 * Holds one notice as six strings: title, body, image URL, link, time and a clicked marker, with
 * accessors to fill and read them.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A system (activity) notice of the message list, kept in the local notice table.
 */
public class ActivityNotification implements Serializable {

    private String title;
    /**
     * body has a getter but no setter in this class.
     */
    private String body;
    private String imageUrl;
    private String url;
    /**
     * time and clicked are plain strings, so ordering by time or testing the clicked state needs
     * string parsing or comparison, with null handled.
     */
    private String time;
    private String clicked;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }
}
