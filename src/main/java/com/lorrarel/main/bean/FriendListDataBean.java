/*
 * Wraps a friend list response. Its data holds followed anchors as one flat list, friends as lists
 * grouped under a first-letter key, and a pending count. The grouping arrives ready-made in the
 * data, and this class neither sorts nor groups anything.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's friends, grouped by first letter, and the followed anchors.
 */
public class FriendListDataBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<UserListBean> anthorList;
        private List<ListBean> userList;
        /**
         * pendingCount is a plain int that is not derived from either list. It stays 0 if never
         * set.
         */
        private int pendingCount;

        public List<UserListBean> getAnthorList() {
            return anthorList;
        }

        public List<ListBean> getUserList() {
            return userList;
        }

        public int getPendingCount() {
            return pendingCount;
        }

        /**
         * The friends under one letter.
         */
        public static class ListBean implements Serializable {

            /**
             * first_case is the key that the useres list below it is grouped under.
             */
            private String first_case;
            private List<UserListBean> useres;

            public String getFirst_case() {
                return first_case;
            }

            public List<UserListBean> getUseres() {
                return useres;
            }
        }
    }
}
