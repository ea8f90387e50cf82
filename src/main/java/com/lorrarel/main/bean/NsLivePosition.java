package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A point of a gift drawing, from the drawing's XML.
 */
public class NsLivePosition implements Serializable {

    private int x;
    private int y;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
