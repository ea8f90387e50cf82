package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A link of an AI assistant message: a room, a hotline, an online QQ or a page.
 */
public class ContentListData implements Serializable {

    private String id;
    private String type;
    private String text;
    private String url;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
