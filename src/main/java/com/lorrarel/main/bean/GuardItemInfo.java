package com.lorrarel.main.bean;

import java.util.List;

/**
 * The anchors the user guards.
 */
public class GuardItemInfo extends BaseResultInfo {

    private List<GuardItem> data;

    public List<GuardItem> getData() {
        return data;
    }
}
