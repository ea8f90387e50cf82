package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * An emoji of the chat input: its picture resource, the code sent in text, and its name.
 */
public class Expression implements Serializable {

    private int id;
    private int res;
    private String code;
    private String name;

    public Expression(int id, int res, String code, String name) {
        this.id = id;
        this.res = res;
        this.code = code;
        this.name = name;
    }

    public int getRes() {
        return res;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
