/*
 * Nests the list of managed rooms inside a DataBean whose entries each describe one room and its
 * anchor through getters only. An entry is reached as getData().getList().get(i), and each step
 * can be null, so every level needs a check before the next call.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The rooms where the user is a room manager.
 */
public class MyManagerRoomInfo extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private List<RoomListBean> list;

        public List<RoomListBean> getList() {
            return list;
        }

        public static class RoomListBean implements Serializable {

            private String rid;
            private String uid;
            private String nickname;
            private String headimage;
            private String headframe;
            /**
             * status and usercount are Strings, not numbers. Callers that compare or add them must
             * parse them first and handle a null or non-numeric value.
             */
            private String status;
            private String usercount;
            private String timestr;
            /**
             * The only int field of an entry; it reads 0 when absent.
             */
            private int level;

            public String getRid() {
                return rid;
            }

            public String getUid() {
                return uid;
            }

            public String getNickname() {
                return nickname;
            }

            public String getHeadimage() {
                return headimage;
            }

            public String getHeadframe() {
                return headframe;
            }

            public String getStatus() {
                return status;
            }

            public String getUsercount() {
                return usercount;
            }

            public String getTimestr() {
                return timestr;
            }

            public int getLevel() {
                return level;
            }
        }
    }
}
