/*
 * Mutable holder for the main-mic guest: uid, nickname and room id each have a getter and a
 * setter, and an unset uid or room id reads 0.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The guest on the voice room's main mic, whom gifts and follows go to.
 */
public class VoiceMicInfo implements Serializable {

    /**
     * The setters store values unchecked, so a 0 here cannot tell a real zero from a value that
     * was never set.
     */
    private int micUid;
    private String micNickname;
    private int micRid;
    private int isFollow;

    public int getMicUid() {
        return micUid;
    }

    public void setMicUid(int micUid) {
        this.micUid = micUid;
    }

    public String getMicNickname() {
        return micNickname;
    }

    public void setMicNickname(String micNickname) {
        this.micNickname = micNickname;
    }

    public int getMicRid() {
        return micRid;
    }

    public void setMicRid(int micRid) {
        this.micRid = micRid;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }
}
