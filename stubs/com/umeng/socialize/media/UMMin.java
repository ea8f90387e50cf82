package com.umeng.socialize.media;

/** Stand-in for Umeng U-Share's WeChat mini-program card (com.umeng.umsdk:share-core, not served here). */
public class UMMin {
    private final String webpageUrl;
    private UMImage thumb;
    private String title;
    private String description;
    private String path;
    private String userName;

    public UMMin(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        return "UMMin{url=" + webpageUrl + ", title=" + title + ", description=" + description + ", path=" + path
                + ", userName=" + userName + ", thumb=" + thumb + "}";
    }
}
