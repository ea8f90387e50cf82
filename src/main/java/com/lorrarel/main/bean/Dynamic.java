/*
 * Holds one feed post as fields behind getters and setters, with voice_url, voice_duration and
 * address left public so code writes them directly. lines, isUnfold and isPlayAudio sit beside the
 * server fields and are serialized with them, since none is transient. Serializing a Dynamic
 * requires AnchorInfo, DynamicPhotoInfo and Topic to be Serializable whenever info, photo or
 * topicTitleArr is non-null; otherwise writeObject throws NotSerializableException.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One post of the feeds: its author (info), text, photos, voice or short video, and counts.
 * voice_url and voice_duration are public fields the publish page fills directly.
 */
public class Dynamic implements Serializable {

    /**
     * dynamicid is a long; storing it in an int, as commentid here is, would truncate ids above
     * Integer.MAX_VALUE.
     */
    private long dynamicid;
    private int type;
    private AnchorInfo info;
    private String content;
    private List<DynamicPhotoInfo> photo;
    /**
     * shortvideo and topicTitleArr have no setters, so they stay null unless filled outside the
     * setters.
     */
    private ShortvideoBean shortvideo;
    public String voice_url;
    public int voice_duration;
    private List<Topic> topicTitleArr;
    private String status;
    private long rid;
    private int isplay;
    /**
     * isfollow is a long, not a boolean, and has a setter, so a follow change can be written back
     * onto the post.
     */
    private long isfollow;
    private int ispraise;
    /**
     * setIspraise and setUpnum do not touch each other; flipping ispraise from 0 to 1 leaves upnum
     * at, say, 5 until setUpnum(6) is called.
     */
    private long upnum;
    private long replynum;
    private int view_num;
    private int fview_num;
    /**
     * addtime is a long here, while CommentData keeps its addtime as a String.
     */
    private long addtime;
    private int reportTime;
    private int user_top;
    private int istop;
    private int commentid;
    private int identity;
    private int headimgAuth;
    /**
     * age and sex are Strings, so an absent value reads as null rather than 0.
     */
    private String age;
    private String sex;
    public String address;
    /**
     * lines defaults to 0, and isUnfold and isPlayAudio default to false until their setters run.
     */
    private int lines;
    private boolean isUnfold;
    private boolean isPlayAudio;

    public long getDynamicid() {
        return dynamicid;
    }

    public void setDynamicid(long dynamicid) {
        this.dynamicid = dynamicid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public AnchorInfo getInfo() {
        return info;
    }

    public void setInfo(AnchorInfo info) {
        this.info = info;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<DynamicPhotoInfo> getPhoto() {
        return photo;
    }

    public void setPhoto(List<DynamicPhotoInfo> photo) {
        this.photo = photo;
    }

    public ShortvideoBean getShortvideo() {
        return shortvideo;
    }

    public List<Topic> getTopicTitleArr() {
        return topicTitleArr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getRid() {
        return rid;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public int getIsplay() {
        return isplay;
    }

    public long getIsfollow() {
        return isfollow;
    }

    public void setIsfollow(long isfollow) {
        this.isfollow = isfollow;
    }

    public int getIspraise() {
        return ispraise;
    }

    public void setIspraise(int ispraise) {
        this.ispraise = ispraise;
    }

    public long getUpnum() {
        return upnum;
    }

    public void setUpnum(long upnum) {
        this.upnum = upnum;
    }

    public long getReplynum() {
        return replynum;
    }

    public void setReplynum(long replynum) {
        this.replynum = replynum;
    }

    public int getView_num() {
        return view_num;
    }

    public int getFview_num() {
        return fview_num;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public int getReportTime() {
        return reportTime;
    }

    public void setReportTime(int reportTime) {
        this.reportTime = reportTime;
    }

    public int getUser_top() {
        return user_top;
    }

    public int getIstop() {
        return istop;
    }

    public int getCommentid() {
        return commentid;
    }

    public int getIdentity() {
        return identity;
    }

    public int getHeadimgAuth() {
        return headimgAuth;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public int getLines() {
        return lines;
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    public boolean getIsUnfold() {
        return isUnfold;
    }

    public void setIsUnfold(boolean isUnfold) {
        this.isUnfold = isUnfold;
    }

    public boolean getIsPlayAudio() {
        return isPlayAudio;
    }

    public void setIsPlayAudio(boolean isPlayAudio) {
        this.isPlayAudio = isPlayAudio;
    }

    /**
     * Every field, duration included, is a String with no setter, so callers parse duration
     * themselves before using it as a number.
     */
    public static class ShortvideoBean implements Serializable {

        private String videoid;
        private String videoUrl;
        private String videoImage;
        private String duration;

        public String getVideoid() {
            return videoid;
        }

        public String getVideoUrl() {
            return videoUrl;
        }

        public String getVideoImage() {
            return videoImage;
        }

        public String getDuration() {
            return duration;
        }
    }
}
