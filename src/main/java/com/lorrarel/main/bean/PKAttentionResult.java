/*
 * Holds one int inside a DataBean; a caller reads getData().getIsFollow() and must check data for
 * null first.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * Whether the user follows the PK opponent.
 */
public class PKAttentionResult extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * An int rather than a boolean, 0 by default.
         */
        private int isFollow;

        public int getIsFollow() {
            return isFollow;
        }
    }
}
