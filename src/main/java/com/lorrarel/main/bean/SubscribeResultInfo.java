package com.lorrarel.main.bean;

import java.util.List;

/**
 * The followed anchors that are live, and how many.
 */
public class SubscribeResultInfo extends BaseResultInfo {

    public int count;
    private List<SubscribeAnchorInfo> data;

    public List<SubscribeAnchorInfo> getData() {
        return data;
    }
}
