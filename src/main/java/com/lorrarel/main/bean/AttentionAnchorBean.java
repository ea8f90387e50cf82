package com.lorrarel.main.bean;

import java.util.List;

/**
 * A page of a user's followed anchors or fans.
 */
public class AttentionAnchorBean extends BaseResultInfo {

    private List<AnchorInfo> data;

    public List<AnchorInfo> getData() {
        return data;
    }
}
