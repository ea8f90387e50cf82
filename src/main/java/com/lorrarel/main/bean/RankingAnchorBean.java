/*
 * Models a ranking response with a code, a message and a data object. Through Gson's
 * @SerializedName, data's JSON keys "1", "2", "3" and "4" fill dayRank, weekRank, monthRank and
 * superRank. A key missing from the JSON leaves its list null. For example, {"data":{"1":[...]}}
 * fills only dayRank, so the other three getters return null.
 */
package com.lorrarel.main.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RankingAnchorBean {

    private int code;
    private DataBean data;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        /**
         * Matching is by the annotated key, not by field order, so the key "2" maps here even
         * though this field is declared first.
         */
        @SerializedName("2")
        private List<AnchorBean> weekRank;
        @SerializedName("3")
        private List<AnchorBean> monthRank;
        @SerializedName("4")
        private List<AnchorBean> superRank;
        @SerializedName("1")
        private List<AnchorBean> dayRank;

        public List<AnchorBean> getDayRank() {
            return dayRank;
        }

        public List<AnchorBean> getMonthRank() {
            return monthRank;
        }

        public List<AnchorBean> getSuperRank() {
            return superRank;
        }

        public List<AnchorBean> getWeekRank() {
            return weekRank;
        }

        public void setDayRank(List<AnchorBean> dayRank) {
            this.dayRank = dayRank;
        }

        public void setMonthRank(List<AnchorBean> monthRank) {
            this.monthRank = monthRank;
        }

        public void setSuperRank(List<AnchorBean> superRank) {
            this.superRank = superRank;
        }

        public void setWeekRank(List<AnchorBean> weekRank) {
            this.weekRank = weekRank;
        }
    }
}
