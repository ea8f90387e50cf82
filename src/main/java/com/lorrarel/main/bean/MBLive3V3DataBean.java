/*
 * Holds a 3v3 PK's state as read-only fields: status and time left, the players nested in
 * teamList, each side's total, the current addition team and the winner. The centre uids and
 * userMvp repeat what MBLive3V3ResultBean carries, so a room that is entered mid-game can show the
 * result without a separate result message.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * State of a 3v3 PK: the two teams, the scores, the time left and the result.
 */
public class MBLive3V3DataBean implements Serializable {

    private int status;
    private int remainTime;
    /**
     * A list of lists of MBLive3V3ListBean. Callers must check both the outer list and each inner
     * list for null or empty before indexing.
     */
    private List<List<MBLive3V3ListBean>> teamList;
    /**
     * The totals are longs, so comparing or adding them needs no int overflow handling.
     */
    private long redTotalPrice;
    private long blueTotalPrice;
    private String currentAdditionTeam;
    /**
     * succTeamName is a String. Nothing here ties it to the red and blue totals, so it is read as
     * the value the response gives.
     */
    private String succTeamName;
    private String redCenterUid;
    private String blueCenterUid;
    private MBLive3V3UserMvpBean userMvp;

    public int getStatus() {
        return status;
    }

    public int getRemainTime() {
        return remainTime;
    }

    public List<List<MBLive3V3ListBean>> getTeamList() {
        return teamList;
    }

    public long getRedTotalPrice() {
        return redTotalPrice;
    }

    public long getBlueTotalPrice() {
        return blueTotalPrice;
    }

    public String getCurrentAdditionTeam() {
        return currentAdditionTeam;
    }

    public String getSuccTeamName() {
        return succTeamName;
    }

    public String getRedCenterUid() {
        return redCenterUid;
    }

    public String getBlueCenterUid() {
        return blueCenterUid;
    }

    public MBLive3V3UserMvpBean getUserMvp() {
        return userMvp;
    }
}
