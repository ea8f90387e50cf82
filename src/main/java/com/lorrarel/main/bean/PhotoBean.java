package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A photo to upload: its file and its place in the list.
 */
public class PhotoBean implements Serializable {

    private String path;
    private int position;

    public PhotoBean(String path, int position) {
        this.path = path;
        this.position = position;
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }
}
