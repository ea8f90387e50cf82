package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The user's own guard of an anchor, shown on the guard list.
 */
public class GuardInfo implements Serializable {

    private long gid;
    private int explevel;
    private String userExp;
    private long endtime;
    private int expire_status;

    public long getGid() {
        return gid;
    }

    public int getExplevel() {
        return explevel;
    }

    public String getUserExp() {
        return userExp;
    }

    public long getEndtime() {
        return endtime;
    }

    public int getExpire_status() {
        return expire_status;
    }
}
