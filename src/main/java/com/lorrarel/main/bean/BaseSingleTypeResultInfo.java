package com.lorrarel.main.bean;

import java.util.ArrayList;

/**
 * The anchors and the banners of the voice-live start page, loaded together.
 */
public class BaseSingleTypeResultInfo {

    private ArrayList<AnchorInfo> anchorList;
    private ArrayList<AdvertiseInfo> advertiseList;

    public BaseSingleTypeResultInfo(ArrayList<AnchorInfo> anchorList, ArrayList<AdvertiseInfo> advertiseList) {
        this.anchorList = anchorList;
        this.advertiseList = advertiseList;
    }
}
