/*
 * Wraps the activity response: getData gives a DataBean with the remaining time, the reward list
 * and the page link, all read-only once set by deserialization.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The total recharge activity: time left, rewards and its page.
 */
public class TotalRechargeResultbean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * remainTime is a long and reads 0 when unset; this class does not fix its unit.
         */
        private long remainTime;
        private List<TotalRechargeGifts> list;
        private String actUrl;

        public long getRemainTime() {
            return remainTime;
        }

        public List<TotalRechargeGifts> getList() {
            return list;
        }

        public String getActUrl() {
            return actUrl;
        }
    }
}
