/*
 * Mutable event object describing one notice: its type, name, content, display time, save
 * timestamp and read state, all set together by the constructor and individually by setters.
 */
package com.tencent.qcloud.tim.uikit;

public class UnreadNoticeEvent {


    private int noticeType;
    //公告名字
    private String noticeName;
    //公告保存时间
    private Long saveTime;
    //公告状态，isRead = false未读
    private boolean isRead;
    //公告内容
    private String noticeContent;
    //公告时间
    private String noticeTime;

    /**
     * Parameter order differs from field order: content and time come before saveTime and isRead,
     * e.g. new UnreadNoticeEvent(1, name, content, time, 0L, false) builds an unread notice.
     */
    public UnreadNoticeEvent(int noticeType, String noticeName, String noticeContent, String noticeTime, Long saveTime, boolean isRead) {
        this.noticeType = noticeType;
        this.noticeName = noticeName;
        this.noticeContent = noticeContent;
        this.noticeTime = noticeTime;
        this.saveTime = saveTime;
        this.isRead = isRead;
    }

    public String getNoticeContent() {
        return noticeContent;
    }

    public String getNoticeName() {
        return noticeName;
    }

    public String getNoticeTime() {
        return noticeTime;
    }

    public int getNoticeType() {
        return noticeType;
    }

    public Long getSaveTime() {
        return saveTime;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setNoticeContent(String noticeContent) {
        this.noticeContent = noticeContent;
    }

    public void setNoticeName(String noticeName) {
        this.noticeName = noticeName;
    }

    public void setNoticeTime(String noticeTime) {
        this.noticeTime = noticeTime;
    }

    public void setNoticeType(int noticeType) {
        this.noticeType = noticeType;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setSaveTime(Long saveTime) {
        this.saveTime = saveTime;
    }
}
