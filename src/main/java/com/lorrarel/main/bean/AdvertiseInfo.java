/*
 * Holds one banner entry: id, title and description, small and big picture URLs, two link URLs,
 * type and kind codes, a long rid, a filter, find and download URLs, a package and open name, a
 * loop time and a login flag. It is a Serializable bean in which several fields can be set but not
 * read back.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A banner or focus picture of the home lists and its link.
 */
public class AdvertiseInfo implements Serializable {

    private String id;
    private String focus_title;
    private String focus_desc;
    private String focus_pic_url;
    /**
     * focus_pic_url_big and, below, focus_link_url_f have setters only, so only focus_pic_url and
     * focus_link_url can be read back.
     */
    private String focus_pic_url_big;
    private String focus_link_url;
    private String focus_link_url_f;
    private int focus_type;
    private int focus_kind;
    /**
     * focus_rid is a long while id is a String, so comparing the two needs a conversion; focus_rid
     * reads 0 when unset.
     */
    private long focus_rid;
    /**
     * filter, mobile_find_url, download_url, package_name and open_name can be set but not read
     * back through this class.
     */
    private String filter;
    private String mobile_find_url;
    private String download_url;
    private String package_name;
    private String open_name;
    /**
     * loop_time is a plain int with no unit given here; it reads 0 when the entry leaves it out.
     */
    private int loop_time;
    /**
     * need_login has a getter but no setter and is an int rather than a boolean, so callers
     * compare it against a value.
     */
    private int need_login;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFocus_title() {
        return focus_title;
    }

    public void setFocus_title(String focus_title) {
        this.focus_title = focus_title;
    }

    public String getFocus_desc() {
        return focus_desc;
    }

    public String getFocus_pic_url() {
        return focus_pic_url;
    }

    public void setFocus_pic_url(String focus_pic_url) {
        this.focus_pic_url = focus_pic_url;
    }

    public void setFocus_pic_url_big(String focus_pic_url_big) {
        this.focus_pic_url_big = focus_pic_url_big;
    }

    public String getFocus_link_url() {
        return focus_link_url;
    }

    public void setFocus_link_url(String focus_link_url) {
        this.focus_link_url = focus_link_url;
    }

    public void setFocus_link_url_f(String focus_link_url_f) {
        this.focus_link_url_f = focus_link_url_f;
    }

    public int getFocus_type() {
        return focus_type;
    }

    public void setFocus_type(int focus_type) {
        this.focus_type = focus_type;
    }

    public void setFocus_kind(int focus_kind) {
        this.focus_kind = focus_kind;
    }

    public long getFocus_rid() {
        return focus_rid;
    }

    public void setFocus_rid(long focus_rid) {
        this.focus_rid = focus_rid;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setMobile_find_url(String mobile_find_url) {
        this.mobile_find_url = mobile_find_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setOpen_name(String open_name) {
        this.open_name = open_name;
    }

    public int getLoop_time() {
        return loop_time;
    }

    public void setLoop_time(int loop_time) {
        this.loop_time = loop_time;
    }

    public int getNeed_login() {
        return need_login;
    }
}
