/*
 * Carries a list of true-love privileges inside a data wrapper, each pairing a title and icon with
 * the level number that unlocks it; callers reach the items through getData().getList().
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The privileges of the true-love levels.
 */
public class RealLovePrivilegeInfo extends BaseResultInfo {

    /**
     * Null until set from outside this class, and getData() returns it as is, so check it before
     * calling getList().
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        /**
         * A privilege and the love level that unlocks it.
         */
        public static class ListBean implements Serializable {

            private String title;
            private String icon;
            /**
             * A plain int, so an unset value reads as 0.
             */
            private int unlockLevel;

            public String getTitle() {
                return title;
            }

            public String getIcon() {
                return icon;
            }

            public int getUnlockLevel() {
                return unlockLevel;
            }
        }
    }
}
