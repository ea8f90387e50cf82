/*
 * Holds the greeting settings response: data.status as text and data.content as the greeting list.
 * DataBean and ContentBean are static nested classes, so each serializes without an outer
 * instance.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The user's greeting settings: whether greeting is on and the greetings (text or voice) to send.
 */
public class CustomGreetBean extends BaseResultInfo implements Serializable {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * status is a String, not a number, so compare it as text.
         */
        private String status;
        private List<ContentBean> content;

        public String getStatus() {
            return status;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * One greeting: its text, or its voice file and length.
         */
        public static class ContentBean implements Serializable {

            /**
             * All three fields have setters, unlike DataBean, so greetings can be assembled in
             * code; speech_tm is an int and reads 0 when not given.
             */
            private String say_content;
            private int speech_tm;
            private int say_type;

            public String getSay_content() {
                return say_content;
            }

            public int getSpeech_tm() {
                return speech_tm;
            }

            public int getSay_type() {
                return say_type;
            }

            public void setSay_content(String say_content) {
                this.say_content = say_content;
            }

            public void setSay_type(int say_type) {
                this.say_type = say_type;
            }

            public void setSpeech_tm(int speech_tm) {
                this.speech_tm = speech_tm;
            }
        }
    }
}
