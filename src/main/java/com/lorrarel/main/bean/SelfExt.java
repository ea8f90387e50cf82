/*
 * Carries two nick names and three int flags as plain mutable fields; each setter stores its value
 * as given and each getter returns it unchanged.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The chat partner's details handed to the private chat page.
 */
public class SelfExt implements Serializable {

    private String nickName;
    private String selfNickName;
    /**
     * The anchor and friend markers are ints, not booleans, so any value can be stored; no mapping
     * to true or false happens here, and unset ones read 0.
     */
    private int isAnchor;
    private int isFriend;
    private int isSelfAnchor;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSelfNickName() {
        return selfNickName;
    }

    public void setSelfNickName(String selfNickName) {
        this.selfNickName = selfNickName;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getIsFriend() {
        return isFriend;
    }

    public void setIsFriend(int isFriend) {
        this.isFriend = isFriend;
    }

    public int getIsSelfAnchor() {
        return isSelfAnchor;
    }

    public void setIsSelfAnchor(int isSelfAnchor) {
        this.isSelfAnchor = isSelfAnchor;
    }
}
