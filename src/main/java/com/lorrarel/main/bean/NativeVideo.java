/*
 * Carries a shareable short video as a plain mutable object with a getter and a setter for each
 * field, so the sending code can build it step by step. Being Serializable, it can be passed on
 * whole.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A short video to share: what the share sheet and the friend picker send.
 */
public class NativeVideo implements Serializable {

    /**
     * An int, so it cannot hold ids above 2147483647; it is 0 until set.
     */
    private int videoid;
    private String title;
    private String content;
    private String url;
    /**
     * image and imageUrl are two separate fields. Setting one leaves the other null, so a reader
     * must know which one the sender filled.
     */
    private String image;
    private String imageUrl;
    /**
     * videoUrl and url, and videoTitle and title, are likewise independent pairs.
     */
    private String videoUrl;
    private String videoTitle;
    private String nickName;
    private String authorHeadUrl;

    public int getVideoid() {
        return videoid;
    }

    public void setVideoid(int videoid) {
        this.videoid = videoid;
    }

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public void setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAuthorHeadUrl() {
        return authorHeadUrl;
    }

    public void setAuthorHeadUrl(String authorHeadUrl) {
        this.authorHeadUrl = authorHeadUrl;
    }
}
