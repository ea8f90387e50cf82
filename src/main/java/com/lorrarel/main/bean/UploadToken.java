package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A key and token to upload one file to the file store.
 */
public class UploadToken implements Serializable {

    private String key;
    private String token;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
