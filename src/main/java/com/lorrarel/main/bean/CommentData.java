/*
 * Carries one comment and, through replyInfo, the comment it answers, as plain fields behind
 * getters. Setters exist only for the sender, content, time, reply count and the to* fields, so a
 * comment built in code can fill those. commentid, addtime, isowner, guardgid, toisowner and
 * replyInfo keep their defaults (0 or null). Both classes implement Serializable, and ReplyInfo
 * must stay so, or serializing a CommentData with a non-null replyInfo throws
 * NotSerializableException.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A comment of a feed post, as the comment list returns it or as built locally after sending one.
 */
public class CommentData implements Serializable {

    private int commentid;
    private long uid;
    private String nickname;
    private String headimage;
    private String content;
    /**
     * addtime is text with no setter, while curtime is a long that can be set, so a comment built
     * in code carries its time in curtime and its addtime stays null.
     */
    private String addtime;
    private long curtime;
    private int isowner;
    private int guardgid;
    private int replynum;
    /**
     * The to* fields hold a second user beside uid; of them, only toisowner has no setter.
     */
    private long touid;
    private String tonickname;
    private int toguardgid;
    private int toisowner;
    private ReplyInfo replyInfo;

    public int getCommentid() {
        return commentid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddtime() {
        return addtime;
    }

    public long getCurtime() {
        return curtime;
    }

    public void setCurtime(long curtime) {
        this.curtime = curtime;
    }

    public int getIsowner() {
        return isowner;
    }

    public int getGuardgid() {
        return guardgid;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public long getTouid() {
        return touid;
    }

    public void setTouid(long touid) {
        this.touid = touid;
    }

    public String getTonickname() {
        return tonickname;
    }

    public void setTonickname(String tonickname) {
        this.tonickname = tonickname;
    }

    public int getToguardgid() {
        return toguardgid;
    }

    public void setToguardgid(int toguardgid) {
        this.toguardgid = toguardgid;
    }

    public int getToisowner() {
        return toisowner;
    }

    public ReplyInfo getReplyInfo() {
        return replyInfo;
    }

    /**
     * The comment this one answers.
     */
    public static class ReplyInfo implements Serializable {

        /**
         * The id here is a String, while the outer commentid is an int, so matching the two needs
         * a conversion.
         */
        private String commetid;
        private String nickname;
        private String content;
        private int status;
        private int isowner;

        public String getCommetid() {
            return commetid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public int getStatus() {
            return status;
        }

        public int getIsowner() {
            return isowner;
        }
    }
}
