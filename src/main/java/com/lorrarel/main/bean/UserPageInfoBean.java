package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A user's page data as the gift view needs it: name and whether the user follows them.
 */
public class UserPageInfoBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String nickname;
        private int is_follow;
        private String portrait;
        private String phonehallposter;

        public String getNickname() {
            return nickname;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getPhonehallposter() {
            return phonehallposter;
        }
    }
}
