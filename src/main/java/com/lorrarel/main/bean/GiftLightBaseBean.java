package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The gifts of a gift wall, lit and not lit, and their total.
 */
public class GiftLightBaseBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private int total;
        private List<GiftLightBean> list;

        public int getTotal() {
            return total;
        }

        public List<GiftLightBean> getList() {
            return list;
        }
    }
}
