/*
 * Gathers what the video detail page needs in one object: the video, its anchor, the gift list,
 * heat, whether the viewer praised the video or follows the anchor, and the share link. Only
 * praised has a setter, so the praise state can change on the loaded object.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The detail page of an anchor's video: the video, its anchor, gifts and share link.
 */
public class AnchorVideoDetailsData implements Serializable {

    private AnchorVideo video;
    private AnchorInfo anchorinfo;
    private List<GiftInfo> giftlist;
    /**
     * Kept apart from video.getVideoHot(); this class does not keep the two in step.
     */
    private long videoHot;
    private int praised;
    private boolean isfans;
    private String shareurl;

    public AnchorVideo getVideo() {
        return video;
    }

    public AnchorInfo getAnchorinfo() {
        return anchorinfo;
    }

    public List<GiftInfo> getGiftlist() {
        return giftlist;
    }

    public long getVideoHot() {
        return videoHot;
    }

    public int getPraised() {
        return praised;
    }

    public void setPraised(int praised) {
        this.praised = praised;
    }

    public boolean isIsfans() {
        return isfans;
    }

    public String getShareurl() {
        return shareurl;
    }
}
