/*
 * Holds one contact's title, numbers, texts, a level limit and a web chat address; title and qq
 * can be set, and the rest come from outside the class and are only read.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A customer-service contact (QQ, phone, web chat) of the service center.
 */
public class ServiceAgentInfo implements Serializable {

    /**
     * Public with no accessor, so callers read and write it directly; when unset it reads 0.
     */
    public int agentType;
    private String title;
    private String qq;
    private String phone;
    private String email;
    private String comment;
    private String tips;
    /**
     * An int stored as received; this class does not compare it with anything.
     */
    private int limit_level;
    private int isUseQidian;
    private String qidianUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getComment() {
        return comment;
    }

    public String getTips() {
        return tips;
    }

    public int getLimit_level() {
        return limit_level;
    }

    public int getIsUseQidian() {
        return isUseQidian;
    }

    public String getQidianUrl() {
        return qidianUrl;
    }
}
