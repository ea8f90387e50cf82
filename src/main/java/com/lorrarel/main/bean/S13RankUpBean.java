package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A rank-up message of the S13 ranking, from the room chat.
 */
public class S13RankUpBean implements Serializable {

    private int type;
    private long uid;
    private String name;
    private String msg;

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
