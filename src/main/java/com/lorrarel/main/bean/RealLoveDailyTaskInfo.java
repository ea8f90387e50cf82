package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The daily tasks that earn true-love points.
 */
public class RealLoveDailyTaskInfo extends BaseResultInfo {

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
         * A daily task: which one, how far along, and whether it is done.
         */
        public static class ListBean implements Serializable {

            private int id;
            private int status;
            private int completed;
            private int total;

            public int getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public int getCompleted() {
                return completed;
            }

            public int getTotal() {
                return total;
            }
        }
    }
}
