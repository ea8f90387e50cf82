package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The content of a system post (type 1 level up, 2 guard), parsed from the post's content.
 */
public class DynamicSystemMsg implements Serializable {

    private int type;
    private int level;
    private String content;

    public int getType() {
        return type;
    }

    public int getLevel() {
        return level;
    }

    public String getContent() {
        return content;
    }
}
