/*
 * Wraps a list of licence rows, each a name and the text shown for it.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The licences the about page lists.
 */
public class RelatedLicenseBean extends BaseResultInfo {

    /**
     * Returned as the stored list itself; null when nothing was set.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String itemName;
        private String showData;

        public String getItemName() {
            return itemName;
        }

        public String getShowData() {
            return showData;
        }
    }
}
