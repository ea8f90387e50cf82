/*
 * Carries a list of read-only guard entries. There are no setters, so the values come only from
 * the data the object was built from, and the list is null when none was given.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's guard badges.
 */
public class MyGuardInfo extends BaseResultInfo {

    /**
     * getData() returns this same list object, so a caller that modifies it modifies the bean.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String gid;
        private int level;
        private String nickname;
        private String headimage;
        private int wealthlevel;
        private String fbadge;

        public String getGid() {
            return gid;
        }

        public int getLevel() {
            return level;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimage() {
            return headimage;
        }

        public int getWealthlevel() {
            return wealthlevel;
        }

        public String getFbadge() {
            return fbadge;
        }
    }
}
