/*
 * One friend row of the invite list: uid, room id, nickname, head image and a canInvite int.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A friend of the PK invite list and whether they can be invited.
 */
public class FrienfListTembean implements Serializable {

    private String uid;
    private String rid;
    private String nickname;
    private String headimage;
    private int canInvite;

    public String getUid() {
        return uid;
    }

    public String getRid() {
        return rid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public int getCanInvite() {
        return canInvite;
    }

    /**
     * canInvite is the only field with a setter. A row's invite state can change in place while
     * the other fields stay as loaded.
     */
    public void setCanInvite(int canInvite) {
        this.canInvite = canInvite;
    }
}
