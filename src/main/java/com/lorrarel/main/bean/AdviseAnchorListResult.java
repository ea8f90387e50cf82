package com.lorrarel.main.bean;

import java.util.List;

/**
 * The anchors recommended when a live ends or the user leaves a room.
 */
public class AdviseAnchorListResult extends BaseResultInfo {

    private List<AnchorInfo> data;

    public List<AnchorInfo> getData() {
        return data;
    }
}
