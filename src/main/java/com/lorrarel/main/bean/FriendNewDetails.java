/*
 * Wraps a response whose data describes a user who sent a friend request: uid, nickname, portrait,
 * account id, an anchor flag, a status, follower counts, a wealth level and the addwords list.
 * Every field has only a getter, so callers read the values as they came.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The details of a user who asked to be friends.
 */
public class FriendNewDetails extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String uid;
        private String nickname;
        private String portrait;
        private String accountid;
        private int anchor;
        /**
         * status is an int code read by callers. This class gives no meaning to its values.
         */
        private int status;
        private int fansNum;
        private int followNum;
        private int wealthlevel;
        /**
         * A list of strings that is null, not empty, when never filled. Callers need to check it
         * before iterating.
         */
        private List<String> addwords;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getAccountid() {
            return accountid;
        }

        public int getAnchor() {
            return anchor;
        }

        public int getStatus() {
            return status;
        }

        public int getFansNum() {
            return fansNum;
        }

        public int getFollowNum() {
            return followNum;
        }

        public int getWealthlevel() {
            return wealthlevel;
        }

        public List<String> getAddwords() {
            return addwords;
        }
    }
}
