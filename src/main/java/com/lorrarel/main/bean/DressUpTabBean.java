package com.lorrarel.main.bean;

import java.util.List;

/**
 * The tabs of the dress-up store.
 */
public class DressUpTabBean extends BaseResultInfo {

    private List<DressUpTab> data;

    public List<DressUpTab> getData() {
        return data;
    }
}
