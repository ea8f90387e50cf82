package com.lorrarel.main.im.db;

/**
 * One red-point remind of the "mine" pages, by key (e.g. "mine_dressup", "mine_guard_overdue"):
 * status 1 shows the point, 0 hides it.
 */
public class NewsRemind {

    private final String type;
    private int status;

    public NewsRemind(String type, int status) {
        this.type = type;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
