/*
 * Models one seat or queued user for the voice room and serves as a list item through the adapter
 * library's MultiItemEntity interface. Two groups of state sit side by side: public fields that
 * the seat views read and write directly, and private fields reached through accessors. Some names
 * appear in both groups with different casing, for example headImage and headimage. They are
 * separate fields, so setting one leaves the other unchanged.
 */
package com.lorrarel.main.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;

/**
 * A seat of the voice room or a user in its mic queue. The seat views read userId, userName,
 * headImage, isVoice, isIdentity, isSound, svgaUrl, chatMassage, myMoney, reqNum, uLevel and
 * isChecked as public fields.
 */
public class MoreVoiceUserInfo implements Serializable, MultiItemEntity {

    /**
     * userId and uid are also separate fields; code that fills one must not expect the other to
     * follow.
     */
    public String userId;
    public String userName;
    public String headImage;
    /**
     * Set by the one-argument constructor; the no-argument constructor leaves it at 0.
     */
    public int isVoice;
    public int isIdentity;
    public int isSound;
    public String svgaUrl;
    public ChatMessage chatMassage;
    public long myMoney;
    public int reqNum;
    public long uLevel;
    /**
     * Public and also wrapped by isChecked() and setChecked(), so direct writes and setter calls
     * change the same value.
     */
    public boolean isChecked;
    /**
     * From here on the fields are private and reached only through the accessors below.
     */
    private String uid;
    private String nikename;
    private String headimage;
    private String micNum;
    private int connectStatus;
    private int isQuiet;
    private int isStealth;
    private int sex;
    private int creditlevel;
    private long wealth;
    private String city;
    private String setQuietUid;
    private String headframe;
    private String voice_circle_url;
    private String specialEffectPicUrl;
    private String winSvgaPath;
    private boolean canQiang;

    /**
     * Leaves every field at its default: null strings, 0 numbers and false flags. isVoice is
     * therefore 0, the same as calling the empty-seat constructor with 0.
     */
    public MoreVoiceUserInfo() {
    }

    // An empty seat: the lists pass 0.
    public MoreVoiceUserInfo(int isVoice) {
        this.isVoice = isVoice;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNikename() {
        return nikename;
    }

    public void setNikename(String nikename) {
        this.nikename = nikename;
    }

    public String getHeadimage() {
        return headimage;
    }

    public void setHeadimage(String headimage) {
        this.headimage = headimage;
    }

    public String getMicNum() {
        return micNum;
    }

    public void setMicNum(String micNum) {
        this.micNum = micNum;
    }

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    public void setIsQuiet(int isQuiet) {
        this.isQuiet = isQuiet;
    }

    public int getIsStealth() {
        return isStealth;
    }

    public void setIsStealth(int isStealth) {
        this.isStealth = isStealth;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getCreditlevel() {
        return creditlevel;
    }

    public void setCreditlevel(int creditlevel) {
        this.creditlevel = creditlevel;
    }

    public void setWealth(long wealth) {
        this.wealth = wealth;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSetQuietUid(String setQuietUid) {
        this.setQuietUid = setQuietUid;
    }

    public String getHeadframe() {
        return headframe;
    }

    public void setHeadframe(String headframe) {
        this.headframe = headframe;
    }

    public String getVoice_circle_url() {
        return voice_circle_url;
    }

    public void setVoice_circle_url(String voice_circle_url) {
        this.voice_circle_url = voice_circle_url;
    }

    public String getSpecialEffectPicUrl() {
        return specialEffectPicUrl;
    }

    public void setSpecialEffectPicUrl(String specialEffectPicUrl) {
        this.specialEffectPicUrl = specialEffectPicUrl;
    }

    public void setWinSvgaPath(String winSvgaPath) {
        this.winSvgaPath = winSvgaPath;
    }

    public boolean isCanQiang() {
        return canQiang;
    }

    public void setCanQiang(boolean canQiang) {
        this.canQiang = canQiang;
    }

    public void setChecked(boolean checked) {
        this.isChecked = checked;
    }

    // The mic list adapter has a single item type.
    @Override
    public int getItemType() {
        // Every instance reports type 0, so any adapter keyed on item type treats all seats as one
        // kind.
        return 0;
    }
}
