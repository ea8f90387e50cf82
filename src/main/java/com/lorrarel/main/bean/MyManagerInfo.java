/*
 * Nests the manager list one level down: the response holds a DataBean, which holds the list of
 * ListBean entries, each exposed through getters only. A reader must check data and then list for
 * null before iterating, since neither has a setter or a default value.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The room managers an anchor has appointed.
 */
public class MyManagerInfo extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Null when the payload had no list; the getter does not substitute an empty one.
         */
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements Serializable {

            private String uid;
            private String nickname;
            private String headimage120;
            private String headframe;
            private int wealthlevel;

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage120() {
                return headimage120;
            }

            public String getHeadframe() {
                return headframe;
            }

            public int getWealthlevel() {
                return wealthlevel;
            }
        }
    }
}
