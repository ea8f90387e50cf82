/*
 * Holds one video comment, all read-only: its id, the author's uid, name and avatar, the text, the
 * nickname it replies to, and a time string.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A comment of an anchor's video.
 */
public class AnchorViedoComment implements Serializable {

    private int id;
    /**
     * The author's uid is a long, while the comment id is an int.
     */
    private long uid;
    private String nickname;
    private String headimage;
    private String content;
    private String tonickname;
    /**
     * Kept as the text received; nothing here parses it.
     */
    private String times;

    public int getId() {
        return id;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getContent() {
        return content;
    }

    public String getTonickname() {
        return tonickname;
    }

    public String getTimes() {
        return times;
    }
}
