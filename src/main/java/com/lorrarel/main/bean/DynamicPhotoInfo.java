/*
 * Holds one picture of a feed post: a thumbnail URL, a large-picture URL and the thumbnail size,
 * plus a video flag with a video id and URL. Every field except the thumbnail size has a setter.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A photo of a feed post (or the cover of its short video).
 */
public class DynamicPhotoInfo implements Serializable {

    private String photothumburl;
    private String picturelargeurl;
    /**
     * Thumbnail width and height have only getters, so they stay 0 unless something fills the
     * fields without going through a setter.
     */
    private int thumbw;
    private int thumbh;
    /**
     * It is read with isVideo() and written with setVideo(). The video id and URL fields sit
     * beside this flag.
     */
    private boolean isVideo;
    private String videoid;
    private String videoUrl;

    public String getPhotothumburl() {
        return photothumburl;
    }

    public void setPhotothumburl(String photothumburl) {
        this.photothumburl = photothumburl;
    }

    public String getPicturelargeurl() {
        return picturelargeurl;
    }

    public void setPicturelargeurl(String picturelargeurl) {
        this.picturelargeurl = picturelargeurl;
    }

    public int getThumbw() {
        return thumbw;
    }

    public int getThumbh() {
        return thumbh;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getVideoid() {
        return videoid;
    }

    public void setVideoid(String videoid) {
        this.videoid = videoid;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
