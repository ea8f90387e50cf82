package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The end of a 3v3 PK: the winning team, the centre players and the MVP.
 */
public class MBLive3V3ResultBean implements Serializable {

    private String succTeam;
    private String redCenterUid;
    private String blueCenterUid;
    private MBLive3V3UserMvpBean userMvp;

    public String getSuccTeam() {
        return succTeam;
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
