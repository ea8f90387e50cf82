/*
 * Wraps a response whose data holds three ints about the friend limit: showLimit, limitNum and
 * upperNum. Nothing here compares them or derives one from another.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * How many friends the user has and may have.
 */
public class FriendLimitBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * showLimit is an int flag, not a boolean, and stays 0 if never set.
         */
        private int showLimit;
        private int limitNum;
        private int upperNum;

        public int getShowLimit() {
            return showLimit;
        }

        public int getLimitNum() {
            return limitNum;
        }

        public int getUpperNum() {
            return upperNum;
        }
    }
}
