/*
 * Holds one tag's display data as plain mutable text fields, each with a getter and a setter.
 * Nothing is checked or converted, so a setter stores exactly what it is given, null included.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A tag shown on an anchor's card (main tag or sub tag).
 */
public class SubLabelsAnchor implements Serializable {

    private String name;
    private String tagImg;
    /**
     * color is kept as a string, so whoever paints with it must parse it and handle null or
     * malformed values.
     */
    private String color;
    private String coverImg;
    private String bkImg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTagImg() {
        return tagImg;
    }

    public void setTagImg(String tagImg) {
        this.tagImg = tagImg;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getBkImg() {
        return bkImg;
    }

    public void setBkImg(String bkImg) {
        this.bkImg = bkImg;
    }
}
