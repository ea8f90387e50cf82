/*
 * Wraps the voice room's VIP seat response in a result whose data part names the current holder by
 * uid, nickname and head image. It also carries the user's own money next to the seat's price, and
 * an end time. Every field except isStealth has a setter, so the data can be changed in place
 * after parsing.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The VIP seat of the voice room: who holds it and what it costs.
 */
public class VoiceTokenResult extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * vipUid, myMoney and vipMoney are longs, while endTime is an int; each reads 0 when never
         * set.
         */
        private long vipUid;
        private String nickname;
        private String headimage;
        private int isStealth;
        private long myMoney;
        private long vipMoney;
        private int endTime;

        public long getVipUid() {
            return vipUid;
        }

        public void setVipUid(long vipUid) {
            this.vipUid = vipUid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getHeadimage() {
            return headimage;
        }

        public void setHeadimage(String headimage) {
            this.headimage = headimage;
        }

        /**
         * There is no setter for this flag, so it keeps the value the object was built with, or 0
         * by default.
         */
        public int getIsStealth() {
            return isStealth;
        }

        public long getMyMoney() {
            return myMoney;
        }

        /**
         * The two money setters are independent; nothing here keeps myMoney and vipMoney in any
         * relation to each other.
         */
        public void setMyMoney(long myMoney) {
            this.myMoney = myMoney;
        }

        public long getVipMoney() {
            return vipMoney;
        }

        public void setVipMoney(long vipMoney) {
            this.vipMoney = vipMoney;
        }

        public int getEndTime() {
            return endTime;
        }

        public void setEndTime(int endTime) {
            this.endTime = endTime;
        }
    }
}
