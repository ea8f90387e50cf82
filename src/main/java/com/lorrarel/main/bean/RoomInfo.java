/*
 * Extends BaseRoomInfo with room state: most fields have only getters, so their values come from
 * outside this class, while ten fields have setters, such as past rooms, the room token and the
 * guard values, and the caller changes them while the room is open. Nothing in the class checks or
 * derives values; every getter returns its field as stored. The static isCompere flag is one value
 * for the whole process, shared by every RoomInfo, so moving to another room does not reset it,
 * and it is never part of an instance's serialized state.
 */
package com.lorrarel.main.bean;

import java.util.List;

/**
 * The room being watched or hosted: what the room API returns on top of BaseRoomInfo, plus the
 * values the live room keeps on it while it runs (guard, love level, room token, the rooms visited
 * before).
 */
public class RoomInfo extends BaseRoomInfo {

    /**
     * Holds the previously visited rooms; the getter and setter pass the list reference through,
     * so edits by either side affect the same list.
     */
    private List<RoomLastInfo> lastRoomInfos;
    private VoiceMicInfo voiceMicInfo;
    private String liveup_domain;
    private String m_s;
    private String roomtoken;
    /**
     * A long, like accept_cake_time, wealth and score, so values above the int limit of about 2.1
     * billion still fit.
     */
    private long roomTokenDelayTime;
    private int rank_pk_status;
    private int preliminaryPkStatus;
    private int spring_pk_status;
    private int tenYearStatus;
    private int anchor_level_show;
    private int doublepackbag;
    private int pkTag;
    private long accept_cake_time;
    private long wealth;
    private int loveLevel;
    private long score;
    private int guardLevel;
    private int guardId;
    /**
     * Defaults to false until setPayGuard is called.
     */
    private boolean payGuard;
    private String fromSoucre;
    /**
     * shareTitle, shareContent, shareImage and shareUrl have only getters, so they keep whatever
     * was put in from outside and stay null otherwise.
     */
    private String shareTitle;
    private String shareContent;
    private String shareImage;
    private String shareUrl;
    private int needLocation;
    private String tagName;
    private int tag;
    private VoiceData audoData;
    private String picLiveUrl;
    private String mobileliveimg;
    private String mobilelivetitle;

    // Whether the user is the compere (host) of the voice room being watched.
    public static boolean isCompere;

    public List<RoomLastInfo> getLastRoomInfos() {
        return lastRoomInfos;
    }

    /**
     * Stores the given list reference as is, replacing any earlier list; passing null clears it.
     */
    public void setLastRoomInfos(List<RoomLastInfo> lastRoomInfos) {
        this.lastRoomInfos = lastRoomInfos;
    }

    public VoiceMicInfo getVoiceMicInfo() {
        return voiceMicInfo;
    }

    public String getLiveup_domain() {
        return liveup_domain;
    }

    public String getM_s() {
        return m_s;
    }

    public String getRoomtoken() {
        return roomtoken;
    }

    /**
     * Replaces the token with no check; null or an empty string is stored as given.
     */
    public void setRoomtoken(String roomtoken) {
        this.roomtoken = roomtoken;
    }

    public long getRoomTokenDelayTime() {
        return roomTokenDelayTime;
    }

    /**
     * Stores the delay as given; no unit or range is checked here.
     */
    public void setRoomTokenDelayTime(long roomTokenDelayTime) {
        this.roomTokenDelayTime = roomTokenDelayTime;
    }

    public int getRank_pk_status() {
        return rank_pk_status;
    }

    public int getPreliminaryPkStatus() {
        return preliminaryPkStatus;
    }

    public int getSpring_pk_status() {
        return spring_pk_status;
    }

    public int getTenYearStatus() {
        return tenYearStatus;
    }

    public int getAnchor_level_show() {
        return anchor_level_show;
    }

    public int getDoublepackbag() {
        return doublepackbag;
    }

    public void setDoublepackbag(int doublepackbag) {
        this.doublepackbag = doublepackbag;
    }

    public int getPkTag() {
        return pkTag;
    }

    public long getAccept_cake_time() {
        return accept_cake_time;
    }

    public long getWealth() {
        return wealth;
    }

    public int getLoveLevel() {
        return loveLevel;
    }

    /**
     * Stores the level as given with no range check; setGuardLevel and setGuardId do the same.
     */
    public void setLoveLevel(int loveLevel) {
        this.loveLevel = loveLevel;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public int getGuardLevel() {
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public int getGuardId() {
        return guardId;
    }

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public boolean getPayGuard() {
        return payGuard;
    }

    public void setPayGuard(boolean payGuard) {
        this.payGuard = payGuard;
    }

    public String getFromSoucre() {
        return fromSoucre;
    }

    public void setFromSoucre(String fromSoucre) {
        this.fromSoucre = fromSoucre;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public int getNeedLocation() {
        return needLocation;
    }

    public String getTagName() {
        return tagName;
    }

    public int getTag() {
        return tag;
    }

    public VoiceData getAudoData() {
        return audoData;
    }

    public String getPicLiveUrl() {
        return picLiveUrl;
    }

    public String getMobileliveimg() {
        return mobileliveimg;
    }

    public String getMobilelivetitle() {
        return mobilelivetitle;
    }
}
