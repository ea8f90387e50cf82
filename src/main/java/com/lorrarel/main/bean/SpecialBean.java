/*
 * Describes one downloadable file as read-only fields. With no setters, its values come in only
 * through reflection or deserialization.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A sticker or effect file to download for gifts and punishments.
 */
public class SpecialBean implements Serializable {

    private String name;
    private String url;
    private String fileName;
    private String addtime;
    /**
     * showtime is the only numeric field and reads 0 when unset.
     */
    private int showtime;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getFileName() {
        return fileName;
    }

    public String getAddtime() {
        return addtime;
    }

    public int getShowtime() {
        return showtime;
    }
}
