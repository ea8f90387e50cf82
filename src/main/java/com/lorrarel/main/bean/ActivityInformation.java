/*
 * Holds one activity entry: its ids and type codes, how it opens, poster and banner images with
 * their sizes, generation counts and title display options. It is a plain Serializable bean and
 * also a RecentIBanner, so the same object can be passed whole and handed to banner code. Many
 * fields have only a setter or only a getter here, so what a caller can read back differs from
 * field to field.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import com.lorrarel.main.view.banner.live.RecentIBanner;

/**
 * An activity entry of the live room (banner, poster, web page to open), from the room info or the
 * room chat.
 */
public class ActivityInformation implements Serializable, RecentIBanner {

    private int id;
    private int type;
    /**
     * activity_type has a setter but no getter, so a value set here cannot be read back through
     * this class.
     */
    private int activity_type;
    private String activity_name;
    private String activityId;
    private String subType;
    private int tab_id;
    private String rid;
    /**
     * openType and newOpenType are separate ints; only openType has a setter, and neither falls
     * back to the other.
     */
    private int openType;
    private int newOpenType;
    private String posterurl;
    private String posterbg;
    /**
     * curGeneration and totalGeneration can be set but not read back here; both start at 0.
     */
    private int curGeneration;
    private int totalGeneration;
    private String bannerId;
    private int bannerType;
    private String bannerUrl;
    /**
     * Width and height have getters only and read 0 when the source leaves them out, so a size
     * computed from their ratio has to handle a zero height.
     */
    private int activityWidth;
    private int activityHeight;
    /**
     * dan is typed Object, so its shape depends on what was stored, and callers must check its
     * runtime type before casting it.
     */
    private Object dan;
    /**
     * The five title options below have setters only; without a setter call they stay false or 0.
     */
    private boolean showTitle;
    private int titleBackcolorId;
    private int titleRoundSize;
    private boolean titleRightIsShow;
    private int titleRightType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setActivity_type(int activity_type) {
        this.activity_type = activity_type;
    }

    public String getActivity_name() {
        return activity_name;
    }

    public void setActivity_name(String activity_name) {
        this.activity_name = activity_name;
    }

    public String getActivityId() {
        return activityId;
    }

    public String getSubType() {
        return subType;
    }

    public int getTab_id() {
        return tab_id;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public int getNewOpenType() {
        return newOpenType;
    }

    public String getPosterurl() {
        return posterurl;
    }

    public void setPosterurl(String posterurl) {
        this.posterurl = posterurl;
    }

    public String getPosterbg() {
        return posterbg;
    }

    public void setPosterbg(String posterbg) {
        this.posterbg = posterbg;
    }

    public void setCurGeneration(int curGeneration) {
        this.curGeneration = curGeneration;
    }

    public void setTotalGeneration(int totalGeneration) {
        this.totalGeneration = totalGeneration;
    }

    public String getBannerId() {
        return bannerId;
    }

    public int getBannerType() {
        return bannerType;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getActivityWidth() {
        return activityWidth;
    }

    public int getActivityHeight() {
        return activityHeight;
    }

    public Object getDan() {
        return dan;
    }

    public void setDan(Object dan) {
        this.dan = dan;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setTitleBackcolorId(int titleBackcolorId) {
        this.titleBackcolorId = titleBackcolorId;
    }

    public void setTitleRoundSize(int titleRoundSize) {
        this.titleRoundSize = titleRoundSize;
    }

    public void setTitleRightIsShow(boolean titleRightIsShow) {
        this.titleRightIsShow = titleRightIsShow;
    }

    public void setTitleRightType(int titleRightType) {
        this.titleRightType = titleRightType;
    }
}
