/*
 * Describes one voice room seat with the user's display fields, the seat number and its mute,
 * connection and stealth state. It also holds fields such as changeType, isSucc and the dst fields
 * that only game or move messages fill. Every field is read-only. Fields a message does not carry
 * keep the Java defaults, 0 or null.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A seat of the voice room as the mic list and the game messages give it.
 */
public class MicBean implements Serializable {

    private String uid;
    private String nickname;
    private String headimage;
    /**
     * headimage120 is a separate address from headimage. Neither getter falls back to the other
     * when one is null.
     */
    private String headimage120;
    private String headframe;
    private int sex;
    private String city;
    private long wealth;
    /**
     * The getter for getMoney is named getGetMoney, because its name is built from the field name.
     */
    private long getMoney;
    /**
     * micNum is the seat number. A value of 0 is also what an unfilled entry holds, so it is not a
     * reliable sign that a seat was given.
     */
    private int micNum;
    private int connectStatus;
    /**
     * isQuiet is a String while isStealth is an int, so the two flags are checked in different
     * ways: a string compare for one and a number compare for the other.
     */
    private String isQuiet;
    private String setQuietUid;
    private int isStealth;
    private String voice_circle_url;
    private int micGrade;
    private int micLevel;
    /**
     * changeType and isSucc are ints that stay 0 in a plain mic list entry, so 0 cannot be told
     * apart from an unset value.
     */
    private int changeType;
    private int isSucc;
    /**
     * dstMicNum, dstNickname and dstHeadimage are kept apart from the seat's own micNum, nickname
     * and headimage. Reading one group never returns values from the other.
     */
    private int dstMicNum;
    private String dstNickname;
    private String dstHeadimage;

    public String getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getHeadimage120() {
        return headimage120;
    }

    public String getHeadframe() {
        return headframe;
    }

    public int getSex() {
        return sex;
    }

    public String getCity() {
        return city;
    }

    public long getWealth() {
        return wealth;
    }

    public long getGetMoney() {
        return getMoney;
    }

    public int getMicNum() {
        return micNum;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public String getIsQuiet() {
        return isQuiet;
    }

    public String getSetQuietUid() {
        return setQuietUid;
    }

    public int getIsStealth() {
        return isStealth;
    }

    public String getVoice_circle_url() {
        return voice_circle_url;
    }

    public int getMicGrade() {
        return micGrade;
    }

    public int getMicLevel() {
        return micLevel;
    }

    public int getChangeType() {
        return changeType;
    }

    public int getIsSucc() {
        return isSucc;
    }

    public int getDstMicNum() {
        return dstMicNum;
    }

    public String getDstNickname() {
        return dstNickname;
    }

    public String getDstHeadimage() {
        return dstHeadimage;
    }
}
