package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The room backgrounds the anchor can choose.
 */
public class LiveRoomBgImageBean extends BaseResultInfo {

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
         * A background: its picture, days left, and whether it is in use.
         */
        public static class ListBean implements Serializable {

            private String thumbnailUrl;
            private int expDay;
            private boolean isChecked;

            public String getThumbnailUrl() {
                return thumbnailUrl;
            }

            public int getExpDay() {
                return expDay;
            }

            public boolean isChecked() {
                return isChecked;
            }
        }
    }
}
