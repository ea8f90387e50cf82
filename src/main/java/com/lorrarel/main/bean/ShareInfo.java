/*
 * Holds the share payload as five mutable fields, each stored by its setter as given and returned
 * unchanged by its getter.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * What sharing a room sends: title, text, picture and link.
 */
public class ShareInfo implements Serializable {

    private String title;
    private String content;
    private String image;
    private String url;
    /**
     * Unlike the four strings, an int that reads 0 when never set; no range is checked.
     */
    private int playType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Any string is accepted; no URL check happens here.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }
}
