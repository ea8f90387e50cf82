package com.lorrarel.main.bean;

import java.util.List;

/**
 * A list of anchors (one kind of home or city list).
 */
public class SingleTypeResultInfo extends BaseResultInfo {

    private List<AnchorInfo> data;

    public List<AnchorInfo> getData() {
        return data;
    }
}
