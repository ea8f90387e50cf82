package com.lorrarel.main.bean;

import java.util.List;

/**
 * A page of the watch history.
 */
public class ReadResultInfo extends BaseResultInfo {

    private List<ReadAnchorInfo> data;

    public List<ReadAnchorInfo> getData() {
        return data;
    }
}
