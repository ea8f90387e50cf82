package com.lorrarel.main.bean;

import java.util.List;

/**
 * The gifts of the high gift pictorial.
 */
public class GiftPictorialBean extends BaseResultInfo {

    private List<GiftPictorialItemBean> data;

    public List<GiftPictorialItemBean> getData() {
        return data;
    }
}
