package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The upload result handed to a web page as JSON: a code and the picture's address.
 */
public class ImageLoadBase implements Serializable {

    private int code;
    private String url;

    public ImageLoadBase(int code, String url) {
        this.code = code;
        this.url = url;
    }
}
