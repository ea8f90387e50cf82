package com.lorrarel.main.bean;

import java.util.List;

/**
 * The tabs of the discovery page.
 */
public class DynamicTitleBean extends BaseResultInfo {

    private List<DynamicOneTitleBean> data;

    public List<DynamicOneTitleBean> getData() {
        return data;
    }
}
