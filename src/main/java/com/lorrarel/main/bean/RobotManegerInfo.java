/*
 * Wraps two string lists for the room robot, hellList and talkList, reached through getData().
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The room robot's greetings and talk topics.
 */
public class RobotManegerInfo extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Typed as ArrayList, which is serializable, so DataBean can be written with Java
         * serialization.
         */
        private ArrayList<String> hellList;
        private ArrayList<String> talkList;

        public ArrayList<String> getHellList() {
            return hellList;
        }

        public ArrayList<String> getTalkList() {
            return talkList;
        }
    }
}
