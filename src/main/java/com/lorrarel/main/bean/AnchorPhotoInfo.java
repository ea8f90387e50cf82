/*
 * Describes one album photo by id, type and thumbnail address, all read-only, plus select, a local
 * flag that stays false until setSelect changes it.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A photo of an anchor's album.
 */
public class AnchorPhotoInfo implements Serializable {

    private long id;
    private int photoType;
    private String photothumburl;
    private boolean select;

    public long getId() {
        return id;
    }

    public int getPhotoType() {
        return photoType;
    }

    public String getPhotothumburl() {
        return photothumburl;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
