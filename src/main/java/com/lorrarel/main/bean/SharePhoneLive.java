/*
 * Holds four strings for the share, each a plain field with a setter that stores it as given and a
 * getter that returns it.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * What sharing the start of a phone live sends.
 */
public class SharePhoneLive implements Serializable {

    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    /**
     * Like the other three fields, it is null until set and is not checked as a URL.
     */
    private String thumbUrl;

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
