/*
 * Wraps the voice room's seat response: its data part holds nine seats as separate fields, mic0 to
 * mic8, rather than a list, so code that reaches a seat by number has to call the matching getter.
 * The same data part also carries the game id and its game info, the user's own request and quiet
 * states, a request count and two more flags. Seats can be swapped one at a time, or the whole
 * data part replaced, through setters. The game and status fields have no setters here, so they
 * keep whatever the object was built with.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The voice room's seats (mic0 is the host) and the game running on them.
 */
public class VoiceMicListBean extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Replaces the whole data part, so getData then returns the new object to every holder of this
     * response.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        /**
         * Each seat field stays null until something sets it, so a seat missing from the response
         * reads as null, not as an empty seat.
         */
        private MicBean mic0;
        private MicBean mic1;
        private MicBean mic2;
        private MicBean mic3;
        private MicBean mic4;
        private MicBean mic5;
        private MicBean mic6;
        private MicBean mic7;
        private MicBean mic8;
        /**
         * These ints read 0 when never set, because none of them has a setter in this class.
         */
        private int gameId;
        private GrapHatInfoBean gameInfo;
        private int myRequsetStatus;
        private int myQuietStatus;
        private int requestNum;
        private int isRepeatConnect;
        private int isManageHost;

        public MicBean getMic0() {
            return mic0;
        }

        /**
         * Setting one seat changes only that field; the other seats and the game and status fields
         * keep their values.
         */
        public void setMic0(MicBean mic0) {
            this.mic0 = mic0;
        }

        public MicBean getMic1() {
            return mic1;
        }

        public void setMic1(MicBean mic1) {
            this.mic1 = mic1;
        }

        public MicBean getMic2() {
            return mic2;
        }

        public void setMic2(MicBean mic2) {
            this.mic2 = mic2;
        }

        public MicBean getMic3() {
            return mic3;
        }

        public void setMic3(MicBean mic3) {
            this.mic3 = mic3;
        }

        public MicBean getMic4() {
            return mic4;
        }

        public void setMic4(MicBean mic4) {
            this.mic4 = mic4;
        }

        public MicBean getMic5() {
            return mic5;
        }

        public void setMic5(MicBean mic5) {
            this.mic5 = mic5;
        }

        public MicBean getMic6() {
            return mic6;
        }

        public void setMic6(MicBean mic6) {
            this.mic6 = mic6;
        }

        public MicBean getMic7() {
            return mic7;
        }

        public void setMic7(MicBean mic7) {
            this.mic7 = mic7;
        }

        public MicBean getMic8() {
            return mic8;
        }

        public void setMic8(MicBean mic8) {
            this.mic8 = mic8;
        }

        public int getGameId() {
            return gameId;
        }

        public GrapHatInfoBean getGameInfo() {
            return gameInfo;
        }

        public int getMyRequsetStatus() {
            return myRequsetStatus;
        }

        public int getMyQuietStatus() {
            return myQuietStatus;
        }

        public int getRequestNum() {
            return requestNum;
        }

        public int getIsRepeatConnect() {
            return isRepeatConnect;
        }

        public int getIsManageHost() {
            return isManageHost;
        }
    }
}
