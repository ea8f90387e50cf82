/*
 * Holds one anchor-live notice as plain mutable fields, each with a getter and a setter, so the
 * same object can be filled from a message list entry, a push or a row of the local notice table.
 * Nothing is derived or checked: each accessor reads or writes its own field directly. room_type
 * can be set either as a number or from text, and the text form turns null or empty into 0. Being
 * Serializable, a whole notice can be written and read back with Java serialization.
 */
package com.lorrarel.main.bean;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A "your anchor went live" notice: from the message list, the push, or the local notice table.
 */
public class AnchorNotification implements Serializable {

    /**
     * Starts at 0 until a setter or parser fills it, so 0 also means "no id given".
     */
    private int messageId;
    /**
     * All String fields stay null until set; callers must treat null as "not sent".
     */
    private String uid;
    private String name;
    private String title;
    private String body;
    private String wealth;
    private String avatar;
    private String headImage;
    private String hostimage;
    private String roomid;
    private String roomtag;
    private String status;
    private String audice;
    private String time;
    private String clicked;
    /**
     * Written by both setRoom_type overloads; whichever ran last wins.
     */
    private int room_type;
    private int is_friend;
    /**
     * Int flags such as this and isInMessageList read 0 when never set.
     */
    private int isReadReminder;
    private int isInMessageList;
    /**
     * Defaults to false and changes only through setCheck.
     */
    private boolean check;

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getWealth() {
        return wealth;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeadImage() {
        return headImage;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public String getHostimage() {
        return hostimage;
    }

    public void setHostimage(String hostimage) {
        this.hostimage = hostimage;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomtag() {
        return roomtag;
    }

    public void setRoomtag(String roomtag) {
        this.roomtag = roomtag;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAudice() {
        return audice;
    }

    public void setAudice(String audice) {
        this.audice = audice;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClicked() {
        return clicked;
    }

    public void setClicked(String clicked) {
        this.clicked = clicked;
    }

    public int getRoom_type() {
        return room_type;
    }

    public int getIs_friend() {
        return is_friend;
    }

    public void setIs_friend(int is_friend) {
        this.is_friend = is_friend;
    }

    public int getIsReadReminder() {
        return isReadReminder;
    }

    public void setIsReadReminder(int isReadReminder) {
        this.isReadReminder = isReadReminder;
    }

    public int getIsInMessageList() {
        return isInMessageList;
    }

    public void setIsInMessageList(int isInMessageList) {
        this.isInMessageList = isInMessageList;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Stores the number as given, with no range check.
     */
    public void setRoom_type(int room_type) {
        this.room_type = room_type;
    }

    // The message list passes room_type as the text of the push extra; an empty text is room type 0.
    public void setRoom_type(String room_type) {
        // Integer.parseInt throws NumberFormatException for any text that is not a plain decimal
        // int, such as " 1" or "2a", and the field then keeps its earlier value; "3" stores 3 and
        // null stores 0.
        this.room_type = TextUtils.isEmpty(room_type) ? 0 : Integer.parseInt(room_type);
    }
}
