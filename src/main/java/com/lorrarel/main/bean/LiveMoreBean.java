/*
 * Describes one entry of the live room's more panel. The constructor fixes its type, and name and
 * drawable can be replaced later.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * An entry of the live room's "more" panel: its name, icon, type and unread count.
 */
public class LiveMoreBean implements Serializable {

    private String name;
    private int drawable;
    private int type;
    /**
     * num is not set by the constructor, so each entry starts at 0 until setNum gives it a count.
     */
    private int num;

    public LiveMoreBean(String name, int drawable, int type) {
        this.name = name;
        this.drawable = drawable;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    /**
     * type has no setter, so it stays as given to the constructor and can be used to tell entries
     * apart.
     */
    public int getType() {
        return type;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
