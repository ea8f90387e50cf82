/*
 * Wraps a response whose data holds the seat request queue as a list of ListBean, plus reqNum, a
 * separate int. reqNum is not taken from the list size here, so the two values can differ.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The voice room's mic request queue.
 */
public class GetRequestListInfo extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<ListBean> list;
        private int reqNum;

        public List<ListBean> getList() {
            return list;
        }

        public int getReqNum() {
            return reqNum;
        }

        /**
         * A user waiting for a seat.
         */
        public static class ListBean implements Serializable {

            private String uid;
            private String nickname;
            private String headimage;
            /**
             * micNum is a String, unlike the int fields around it. Compare it as text or parse it
             * first.
             */
            private String micNum;
            /**
             * micIdentity, connectStatus, isQuiet and isStealth are int codes with no meaning
             * given in this class. They stay 0 if never set.
             */
            private int micIdentity;
            private int connectStatus;
            private int isQuiet;
            private int isStealth;
            /**
             * wealth is a long, so values beyond the int range still fit.
             */
            private long wealth;
            /**
             * creditlevel is an int with only a getter, like every field in this row.
             */
            private int creditlevel;

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getMicNum() {
                return micNum;
            }

            public int getMicIdentity() {
                return micIdentity;
            }

            public int getConnectStatus() {
                return connectStatus;
            }

            public int getIsQuiet() {
                return isQuiet;
            }

            public int getIsStealth() {
                return isStealth;
            }

            public long getWealth() {
                return wealth;
            }

            public int getCreditlevel() {
                return creditlevel;
            }
        }
    }
}
