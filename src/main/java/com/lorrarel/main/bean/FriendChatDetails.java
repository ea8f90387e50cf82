/*
 * Carries one response whose data describes the other user of a chat: ids and names, relationship
 * and live-status flags, room and video fields, follower counts and level values. Every field is
 * exposed only through a getter. Nothing here computes or checks a value.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The chat partner's details for the private chat and friend pages.
 */
public class FriendChatDetails extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private String uid;
        private String nickname;
        /**
         * There are two remark names, remark_name and self_remark_name. This class does not choose
         * between them, so the caller decides which one to show.
         */
        private String remark_name;
        private String self_remark_name;
        private String portrait;
        private String accountid;
        /**
         * is_anchor and anchor are separate int fields with separate getters, and nothing here
         * ties them together.
         */
        private int is_anchor;
        private int anchor;
        private int is_friend;
        private int is_follow;
        private int is_open_live;
        /**
         * The getter is named isSendVoiceMessage but returns the int. Callers compare it with a
         * number rather than using it as a boolean.
         */
        private int isSendVoiceMessage;
        /**
         * The room id is an int here, while uid and accountid are strings.
         */
        private int rid;
        private int at_room;
        private int isplay;
        private int room_type;
        private int online_status;
        /**
         * video_flow and video_domain are kept as two separate strings, and nothing in this class
         * combines them.
         */
        private String video_flow;
        private String video_domain;
        /**
         * The counts and level values below are plain ints and stay 0 if never set.
         */
        private int fansNum;
        private int followNum;
        private int wealthlevel;
        private int level;
        private int noble_level;
        private int vip_level;

        public String getUid() {
            return uid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRemark_name() {
            return remark_name;
        }

        public String getSelf_remark_name() {
            return self_remark_name;
        }

        public String getPortrait() {
            return portrait;
        }

        public String getAccountid() {
            return accountid;
        }

        public int getIs_anchor() {
            return is_anchor;
        }

        public int getAnchor() {
            return anchor;
        }

        public int getIs_friend() {
            return is_friend;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_open_live() {
            return is_open_live;
        }

        public int isSendVoiceMessage() {
            return isSendVoiceMessage;
        }

        public int getRid() {
            return rid;
        }

        public int getAt_room() {
            return at_room;
        }

        public int getIsplay() {
            return isplay;
        }

        public int getRoom_type() {
            return room_type;
        }

        public int getOnline_status() {
            return online_status;
        }

        public String getVideo_flow() {
            return video_flow;
        }

        public String getVideo_domain() {
            return video_domain;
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

        public int getLevel() {
            return level;
        }

        public int getNoble_level() {
            return noble_level;
        }

        public int getVip_level() {
            return vip_level;
        }
    }
}
