/*
 * Holds the read-only profile fields shown for one user on the leave-room dialog. sex is a String
 * here, while MicBean keeps it as an int.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The user shown on the leave-room dialog.
 */
public class LeaveRoomDialogUserInfo implements Serializable {

    private String nickname;
    private String headimage;
    private String city;
    private int age;
    private String sex;

    public String getNickname() {
        return nickname;
    }

    public String getHeadimage() {
        return headimage;
    }

    public String getCity() {
        return city;
    }

    public int getAge() {
        return age;
    }

    public String getSex() {
        return sex;
    }
}
