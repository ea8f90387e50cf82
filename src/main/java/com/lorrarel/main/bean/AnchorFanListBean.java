package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * An anchor's fans list response; its callback receives the nested DataBean.
 */
public class AnchorFanListBean extends BaseResultInfo {

    public static class DataBean implements Serializable {
    }
}
