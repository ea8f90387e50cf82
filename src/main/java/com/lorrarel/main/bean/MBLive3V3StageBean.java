package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A stage message of a 3v3 PK: the team that leads it and the text to show.
 */
public class MBLive3V3StageBean implements Serializable {

    private String succTeam;
    private String message;

    public String getSuccTeam() {
        return succTeam;
    }

    public void setSuccTeam(String succTeam) {
        this.succTeam = succTeam;
    }

    public String getMessage() {
        return message;
    }
}
