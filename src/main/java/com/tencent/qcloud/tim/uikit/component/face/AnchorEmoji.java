package com.tencent.qcloud.tim.uikit.component.face;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * One emoji: the text that stands for it in a message (filter, such as "[微笑]"), its image and
 * the size it is drawn at. The image is not serialized, so a restored emoji has none.
 */
public class AnchorEmoji implements Serializable {

    private String filter;
    private transient Bitmap icon;
    private int width;
    private int height;

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
