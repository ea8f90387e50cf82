package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The sweet-hand guide state handed to the web page as JSON, under the keys the page sends it with.
 */
public class SweetHandGuideBean implements Serializable {

    private int isNew;
    private int explainNum;
    private int todayNum;

    public SweetHandGuideBean(int isNew, int explainNum, int todayNum) {
        this.isNew = isNew;
        this.explainNum = explainNum;
        this.todayNum = todayNum;
    }
}
