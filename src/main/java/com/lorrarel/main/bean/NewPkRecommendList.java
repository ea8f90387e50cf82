package com.lorrarel.main.bean;

import java.util.List;

/**
 * The anchors recommended (or the friends offered) for a PK.
 */
public class NewPkRecommendList extends BaseResultInfo {

    private List<RecommendData> data;

    public List<RecommendData> getData() {
        return data;
    }
}
