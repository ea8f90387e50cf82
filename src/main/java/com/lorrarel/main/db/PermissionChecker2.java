/*
 * Each check method reads the global switch first, then its own switch, then compares the uid with
 * GlobalState's current user. The getters and setters only forward to the AppPrefs singleton, so
 * the class holds no state and separate instances always agree.
 */
package com.lorrarel.main.db;

import com.lorrarel.main.common.AppPrefs;

import session.GlobalState;

/**
 * Display switches for room effects. The checks fail while the global switch is set;
 * otherwise they pass when the single switch is set or the uid is the current user's.
 */
public class PermissionChecker2 {

    /**
     * For example, with the global switch off, this switch off and uid equal to the current user's
     * uid, the result is true. With the global switch on, the result is false even for the current
     * user.
     */
    public boolean checkEnterRoomJinFang(Long uid) {
        if (isAllEnabled()) {
            return false;
        }
        // With no current user, only the switch decides and the uid is not compared.
        if (isEnterRoomJinFang() || (GlobalState.currentUser != null && GlobalState.currentUser.getUid() == uid)) {
            return true;
        }
        return false;
    }

    public boolean checkEnterRoom(Long uid) {
        if (isAllEnabled()) {
            return false;
        }
        if (isEnterRoom() || (GlobalState.currentUser != null && GlobalState.currentUser.getUid() == uid)) {
            return true;
        }
        return false;
    }

    public boolean checkEnterRoomJinChang(Long uid) {
        if (isAllEnabled()) {
            return false;
        }
        if (isEnterRoomJinChang() || (GlobalState.currentUser != null && GlobalState.currentUser.getUid() == uid)) {
            return true;
        }
        return false;
    }

    /**
     * Follows the same order as the entry checks: the global switch wins, then either the gift
     * switch or a match with the current user passes.
     */
    public boolean checkGift(Long uid) {
        if (isAllEnabled()) {
            return false;
        }
        if (isGiftEnabled() || (GlobalState.currentUser != null && GlobalState.currentUser.getUid() == uid)) {
            return true;
        }
        return false;
    }

    public boolean checkPrize(Long uid) {
        if (isAllEnabled()) {
            return false;
        }
        if (isPrizeEnabled() || (GlobalState.currentUser != null && GlobalState.currentUser.getUid() == uid)) {
            return true;
        }
        return false;
    }

    /**
     * A true value here makes each check method return false before any other test.
     */
    public boolean isAllEnabled() {
        return AppPrefs.getInstance().isAllEnabled();
    }

    public boolean isEnterRoomJinFang() {
        return AppPrefs.getInstance().isEnterRoomJinFang();
    }

    public boolean isEnterRoom() {
        return AppPrefs.getInstance().isEnterRoom();
    }

    public boolean isEnterRoomJinChang() {
        return AppPrefs.getInstance().isEnterRoomJinChang();
    }

    public boolean isGiftEnabled() {
        return AppPrefs.getInstance().isGiftEnabled();
    }

    /**
     * No check method consults this; it and isSoundEnabled only expose the stored values.
     */
    public boolean isGiftVibratorEffect() {
        return AppPrefs.getInstance().isGiftVibratorEffect();
    }

    public boolean isPrizeEnabled() {
        return AppPrefs.getInstance().isPrizeEnabled();
    }

    public boolean isSoundEnabled() {
        return AppPrefs.getInstance().isSoundEnabled();
    }

    /**
     * Setters write straight through to AppPrefs, so the next check call on any instance sees the
     * change.
     */
    public void setAllEnabled(boolean enabled) {
        AppPrefs.getInstance().setAllEnabled(enabled);
    }
    public void setEnterRoomJinFang(boolean enabled) {
        AppPrefs.getInstance().setEnterRoomJinFang(enabled);
    }

    public void setEnterRoom(boolean enabled) {
        AppPrefs.getInstance().setEnterRoom(enabled);
    }

    public void setEnterRoomJinChang(boolean enabled) {
        AppPrefs.getInstance().setEnterRoomJinChang(enabled);
    }

    public void setGift(boolean enabled) {
        AppPrefs.getInstance().setGift(enabled);
    }

    public void setGiftVibratorEffect(boolean enabled) {
        AppPrefs.getInstance().setGiftVibratorEffect(enabled);
    }

    public void setPrize(boolean enabled) {
        AppPrefs.getInstance().setPrize(enabled);
    }

    public void setSound(boolean enabled) {
        AppPrefs.getInstance().setSound(enabled);
    }
}
