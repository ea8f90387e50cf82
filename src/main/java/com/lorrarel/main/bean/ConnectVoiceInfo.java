/*
 * Holds one mic-link message in public mutable fields with no accessors. The static fields belong
 * to no message and are shared by every instance and reader in the process.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A mic-link message (id 212) of the voice room chat; the statics hold this user's own mic-link
 * state.
 */
public class ConnectVoiceInfo implements Serializable {

    public int type;
    public int rid;
    public long srcuid;
    public String srcNickname;
    public int srcWealthLevel;
    public int srcMicNum;
    public int srcOldMicNum;
    public int srcNewMicNum;
    /**
     * dstuid is an int while srcuid is a long, so a uid above Integer.MAX_VALUE fits srcuid but
     * not dstuid.
     */
    public int dstuid;
    public String dstNickname;
    public int dstMoney;
    public int speakType;
    public String setQuietUid;
    public int actRes;
    public int actType;
    public String content;
    public int gameStatus;
    public int pkResult;
    public String topic;
    public long overTime;
    public long currentTime;
    public GrapHatInfoBean grapHatInfo;
    public HeartResultBean heartResult;

    public static int currentOptMicNum;
    public static int myRequsetStatus;
    public static int myRequsetLianMaiNumber;
    public static int myMicVoiceStutus;
    public static boolean isHostMicUser;
    public static String agoia_token;
    public static int isRepeatConnect;
}
