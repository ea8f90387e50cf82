package com.lorrarel.main.bean;

/**
 * An anchor's card data for the personal card of a live room.
 */
public class DynamicAnchorInfo extends BaseResultInfo {

    private AnchorInfo data;

    public AnchorInfo getData() {
        return data;
    }
}
