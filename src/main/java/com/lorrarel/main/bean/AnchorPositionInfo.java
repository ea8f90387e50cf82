package com.lorrarel.main.bean;

import java.util.List;

/**
 * The anchors of the nearby (city) list.
 */
public class AnchorPositionInfo extends BaseResultInfo {

    private List<AnchorInfo> data;

    public List<AnchorInfo> getData() {
        return data;
    }
}
