/*
 * Describes one flat row of the privacy list; a row carries either a group title or an option with
 * its value and index. Every field has a setter, so the code that flattens the settings can fill
 * each row field by field.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * One row of the privacy settings list, flattened from PrivateSetBean: a group title or an option.
 */
public class ParsePrivateSetBean implements Serializable {

    private String title;
    private int index;
    private int value;
    private String option;
    private String optioname;
    /**
     * Read with isCheckBox() and written with setCheckBox(boolean); it defaults to false.
     */
    private boolean isCheckBox;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getOption() {
        return option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getOptioname() {
        return optioname;
    }

    public void setOptioname(String optioname) {
        this.optioname = optioname;
    }

    public boolean isCheckBox() {
        return isCheckBox;
    }

    public void setCheckBox(boolean isCheckBox) {
        this.isCheckBox = isCheckBox;
    }
}
