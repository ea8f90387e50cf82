package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A step of the account closing page; start and end mark the part of the content that is
 * highlighted.
 */
public class LogoutProcessBean implements Serializable {

    private String title;
    private String content;
    private int start;
    private int end;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getEnd() {
        return end;
    }

    public void setEnd(int end) {
        this.end = end;
    }
}
