/*
 * Holds one gift drawn from a blind box: its gift id, name and count, each with a getter and a
 * setter.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A gift that came out of a blind box.
 */
public class BlindBoxGiftResultInfo implements Serializable {

    private int gid;
    private String name;
    /**
     * Text, not a number, so callers must parse it before doing any arithmetic.
     */
    private String count;

    public int getGid() {
        return gid;
    }

    public void setGid(int gid) {
        this.gid = gid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
