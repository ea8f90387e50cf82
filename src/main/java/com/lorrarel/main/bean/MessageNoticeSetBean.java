/*
 * Holds the user's four message notice switches as ints under data, with getters only. A screen
 * reads them through getData() and compares each switch with the numeric value it expects.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The user's message notice switches.
 */
public class MessageNoticeSetBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * A switch the response omits stays 0, the Java default for an int field.
         */
        private int comment_status;
        private int attention_status;
        private int private_status;
        private int follow_status;

        public int getComment_status() {
            return comment_status;
        }

        public int getAttention_status() {
            return attention_status;
        }

        public int getPrivate_status() {
            return private_status;
        }

        public int getFollow_status() {
            return follow_status;
        }
    }
}
