/*
 * Holds one reward as read-only fields. There are no setters or constructor, so values arrive only
 * through reflection or Java deserialization, and any field left unset stays null for strings or 0
 * for ints.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A reward of the daily sign-in or of its boxes.
 */
public class SignGiftData implements Serializable {

    private String type;
    private String name;
    private String pic;
    /**
     * num, days and probability are kept as text, so a caller that needs arithmetic has to parse
     * them and handle null.
     */
    private String num;
    private String unit;
    private String days;
    private String probability;
    private int signNotice;
    private String desc;
    private int day;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPic() {
        return pic;
    }

    public String getNum() {
        return num;
    }

    public String getUnit() {
        return unit;
    }

    public String getDays() {
        return days;
    }

    public String getProbability() {
        return probability;
    }

    public int getSignNotice() {
        return signNotice;
    }

    public int getDay() {
        return day;
    }

    public String getDesc() {
        return desc;
    }
}
