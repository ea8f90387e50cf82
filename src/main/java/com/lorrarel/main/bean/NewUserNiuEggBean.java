/*
 * Holds the single prize of a draw in a read-only DataBean; callers get it through getData() and
 * must handle a null data.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The prize of a new user's gashapon (egg) draw.
 */
public class NewUserNiuEggBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * A long here, unlike the String gid of the guard bean.
         */
        private long gid;
        private String name;
        private String url;

        public long getGid() {
            return gid;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }
    }
}
