/*
 * Describes one downloadable animation through read-only fields: url locates the file, and the two
 * placeholder lists carry image and text replacements for it. No field has a setter.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An animation resource to download and play (svga with its image and text placeholders), from the
 * room chat or the activity pages.
 */
public class DownloadSource implements Serializable {

    private int type;
    private String name;
    private String url;
    /**
     * Either placeholder list stays null when not supplied, so check before iterating.
     */
    private List<SvgUpdateModel> img_placeholder;
    private List<SvgUpdateTextModel> text_placeholder;
    /**
     * mask, loop and expire are ints and read 0 when absent.
     */
    private int mask;
    private int loop;
    private int expire;
    private String to_click;
    private String clickUrl;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public List<SvgUpdateModel> getImg_placeholder() {
        return img_placeholder;
    }

    public List<SvgUpdateTextModel> getText_placeholder() {
        return text_placeholder;
    }

    public int getMask() {
        return mask;
    }

    public int getLoop() {
        return loop;
    }

    public int getExpire() {
        return expire;
    }

    public String getTo_click() {
        return to_click;
    }

    public String getClickUrl() {
        return clickUrl;
    }
}
