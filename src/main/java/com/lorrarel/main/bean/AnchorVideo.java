/*
 * Holds one entry of an anchor's video list: id, title, cover image address and counts of views,
 * replies and heat. Only id has a setter, so the other fields get values only from code that
 * writes fields directly, such as BeanUtils.beanCopy.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A video of an anchor's video list.
 */
public class AnchorVideo implements Serializable {

    private int id;
    private String video_title;
    private String imageurl;
    private int viewnum;
    private int replynum;
    /**
     * A long, so heat values beyond the int range still fit.
     */
    private long videoHot;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getVideo_title() {
        return video_title;
    }

    public String getImageurl() {
        return imageurl;
    }

    public int getViewnum() {
        return viewnum;
    }

    public int getReplynum() {
        return replynum;
    }

    public long getVideoHot() {
        return videoHot;
    }
}
