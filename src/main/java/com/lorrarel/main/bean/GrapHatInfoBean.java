/*
 * Holds the state of the hat-grabbing and heartbeat games in one mutable object. It covers a topic
 * and svga, three long time values, a game status, a heart result, a PK result with red and blue
 * scores, and mvp and clown MicBean entries. It also has three groups named max, upMax and
 * downMax, each with uid, nickname, head image, mic number, hat grade and hat level. Controllers
 * overwrite fields through setters. Nothing here computes a field, and each method reads or writes
 * a single one.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * State of the hat-grabbing and heartbeat games of the voice room, from the room chat and kept by
 * the game controllers.
 */
public class GrapHatInfoBean implements Serializable {

    /**
     * topic has only a getter. svga has both, with its getter placed near the end of the class.
     */
    private String topic;
    private String svga;
    /**
     * overTime, currentTime and updateTime are longs with only getters. This class neither
     * compares them nor derives a remaining time from them.
     */
    private long overTime;
    private long currentTime;
    private long updateTime;
    /**
     * gameStatus is an int code with no meaning given here.
     */
    private int gameStatus;
    private HeartResultBean heartResult;
    /**
     * pkResult, redScore and blueScore have setters, so the scores can change without replacing
     * the whole object.
     */
    private int pkResult;
    private int redScore;
    private int blueScore;
    /**
     * mvpInfo and clownInfo hold MicBean references. A setter replaces the reference, not the
     * contents of the old object.
     */
    private MicBean mvpInfo;
    private MicBean clownInfo;
    /**
     * maxUid has only a getter, while the other max fields also have setters. Code can update the
     * rest of that group but not its uid.
     */
    private String maxUid;
    private String maxNickname;
    private String maxHeadimage;
    private int maxMicNum;
    private int maxHatGrade;
    private int maxHatLevel;
    /**
     * upMaxUid and downMaxUid have only setters, so they can be written but not read back through
     * this class. The other up and down fields have both a getter and a setter.
     */
    private String upMaxUid;
    private String upMaxNickname;
    /**
     * The head image fields are spelled upMaxHeadImage and downMaxHeadImage but maxHeadimage for
     * the max group. Accessor names follow each field's spelling.
     */
    private String upMaxHeadImage;
    private int upMaxMicNum;
    private int upMaxHatGrade;
    private int upMaxHatLevel;
    private String downMaxUid;
    private String downMaxNickname;
    private String downMaxHeadImage;
    private int downMaxMicNum;
    private int downMaxHatGrade;
    private int downMaxHatLevel;

    public String getTopic() {
        return topic;
    }

    public void setSvga(String svga) {
        this.svga = svga;
    }

    public long getOverTime() {
        return overTime;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getGameStatus() {
        return gameStatus;
    }

    public HeartResultBean getHeartResult() {
        return heartResult;
    }

    public int getPkResult() {
        return pkResult;
    }

    public void setPkResult(int pkResult) {
        this.pkResult = pkResult;
    }

    public int getRedScore() {
        return redScore;
    }

    public void setRedScore(int redScore) {
        this.redScore = redScore;
    }

    public int getBlueScore() {
        return blueScore;
    }

    public void setBlueScore(int blueScore) {
        this.blueScore = blueScore;
    }

    public MicBean getMvpInfo() {
        return mvpInfo;
    }

    public void setMvpInfo(MicBean mvpInfo) {
        this.mvpInfo = mvpInfo;
    }

    public MicBean getClownInfo() {
        return clownInfo;
    }

    public void setClownInfo(MicBean clownInfo) {
        this.clownInfo = clownInfo;
    }

    public String getMaxUid() {
        return maxUid;
    }

    public String getMaxNickname() {
        return maxNickname;
    }

    public void setMaxNickname(String maxNickname) {
        this.maxNickname = maxNickname;
    }

    public String getMaxHeadimage() {
        return maxHeadimage;
    }

    public void setMaxHeadimage(String maxHeadimage) {
        this.maxHeadimage = maxHeadimage;
    }

    public int getMaxMicNum() {
        return maxMicNum;
    }

    public void setMaxMicNum(int maxMicNum) {
        this.maxMicNum = maxMicNum;
    }

    public int getMaxHatGrade() {
        return maxHatGrade;
    }

    public void setMaxHatGrade(int maxHatGrade) {
        this.maxHatGrade = maxHatGrade;
    }

    public int getMaxHatLevel() {
        return maxHatLevel;
    }

    public void setMaxHatLevel(int maxHatLevel) {
        this.maxHatLevel = maxHatLevel;
    }

    public void setUpMaxUid(String upMaxUid) {
        this.upMaxUid = upMaxUid;
    }

    public void setUpMaxNickname(String upMaxNickname) {
        this.upMaxNickname = upMaxNickname;
    }

    public void setUpMaxHeadImage(String upMaxHeadImage) {
        this.upMaxHeadImage = upMaxHeadImage;
    }

    public int getUpMaxMicNum() {
        return upMaxMicNum;
    }

    public void setUpMaxMicNum(int upMaxMicNum) {
        this.upMaxMicNum = upMaxMicNum;
    }

    public int getUpMaxHatGrade() {
        return upMaxHatGrade;
    }

    public void setUpMaxHatGrade(int upMaxHatGrade) {
        this.upMaxHatGrade = upMaxHatGrade;
    }

    public int getUpMaxHatLevel() {
        return upMaxHatLevel;
    }

    public void setUpMaxHatLevel(int upMaxHatLevel) {
        this.upMaxHatLevel = upMaxHatLevel;
    }

    public void setDownMaxUid(String downMaxUid) {
        this.downMaxUid = downMaxUid;
    }

    public void setDownMaxNickname(String downMaxNickname) {
        this.downMaxNickname = downMaxNickname;
    }

    public void setDownMaxHeadImage(String downMaxHeadImage) {
        this.downMaxHeadImage = downMaxHeadImage;
    }

    public int getDownMaxMicNum() {
        return downMaxMicNum;
    }

    public void setDownMaxMicNum(int downMaxMicNum) {
        this.downMaxMicNum = downMaxMicNum;
    }

    public int getDownMaxHatGrade() {
        return downMaxHatGrade;
    }

    public void setDownMaxHatGrade(int downMaxHatGrade) {
        this.downMaxHatGrade = downMaxHatGrade;
    }

    public int getDownMaxHatLevel() {
        return downMaxHatLevel;
    }

    public void setDownMaxHatLevel(int downMaxHatLevel) {
        this.downMaxHatLevel = downMaxHatLevel;
    }

    /**
     * This reads the value that setSvga writes.
     */
    public String getSvga() {
        return svga;
    }

    public String getUpMaxNickname() {
        return upMaxNickname;
    }

    public String getUpMaxHeadImage() {
        return upMaxHeadImage;
    }

    public String getDownMaxNickname() {
        return downMaxNickname;
    }

    public String getDownMaxHeadImage() {
        return downMaxHeadImage;
    }
}
