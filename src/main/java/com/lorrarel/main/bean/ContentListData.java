package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * An item of an AI assistant message: a recommended room (its anchor and state), or a link to a
 * hotline, an online QQ or a page.
 */
public class ContentListData implements Serializable {

    private String id;
    private String type;
    private String text;
    private String url;
    private String rid;
    private Integer status;
    private String nickname;
    private String phonehallposter;
    private String city;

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

    public String getRid() {
        return rid;
    }

    public Integer getStatus() {
        return status;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPhonehallposter() {
        return phonehallposter;
    }

    public String getCity() {
        return city;
    }
}
