/*
 * Wraps a response whose data is a list of entries, each holding one count of free flowers.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * How many free flowers the user has.
 */
public class FlowerBean extends BaseResultInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * The count of flowers held. It stays 0 if never set.
         */
        private int have;

        public int getHave() {
            return have;
        }
    }
}
