/*
 * Wraps a list of system messages together with a total count, nested under data, so callers go
 * through getData() and then getList() or getTotal(). Every field is read-only.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the system messages of the message center.
 */
public class IMSystemMessage extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * total is a separate field from the list, so it can be larger than list.size() when the
         * list holds only part of the messages. Paging code compares against total, not against
         * the list length.
         */
        private int total;
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * One system message.
         */
        public static class ListBean implements Serializable {

            /**
             * tm_id is a long, so code that keeps these ids in int variables would lose the high
             * bits.
             */
            private long tm_id;
            private String title;
            private String content;

            public long getTm_id() {
                return tm_id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
