/*
 * Stores a province name together with its upper-case pinyin, computed once in the constructor,
 * and orders instances by that pinyin.
 */
package com.lorrarel.main.bean;

import com.lorrarel.main.common.util.CommonUtils;

import java.io.Serializable;

/**
 * A province of the city picker, sorted by its name's pinyin.
 */
public class QuickData implements Serializable, Comparable<QuickData> {

    private String name;
    private String pinyin;

    public QuickData(String name) {
        this.name = name;
        // Computed here so that sorting does not convert names again; with no setters, name and
        // pinyin cannot drift apart afterwards.
        this.pinyin = CommonUtils.toPinyinUpperCase(name);
    }

    public String getName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public int compareTo(QuickData other) {
        // String.compareTo compares UTF-16 code units one by one. A null pinyin on either side
        // throws a NullPointerException here.
        return pinyin.compareTo(other.pinyin);
    }
}
