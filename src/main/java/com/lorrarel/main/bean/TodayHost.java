/*
 * Mutable holder filled through its setters. The list setter keeps the caller's list object itself
 * rather than a copy, so later changes to that list show through getTodayHostList.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Today's hosts at the top of the make-friends list: the two big cards and the rest.
 */
public class TodayHost implements Serializable {

    /**
     * The left and right cards are independent of the list: nothing here keeps them out of it or
     * stops either one being null.
     */
    private AnchorInfo anchorInfoLeft;
    private AnchorInfo anchorInfoRight;
    private ArrayList<AnchorInfo> todayHostList;

    public AnchorInfo getAnchorInfoLeft() {
        return anchorInfoLeft;
    }

    public void setAnchorInfoLeft(AnchorInfo anchorInfoLeft) {
        this.anchorInfoLeft = anchorInfoLeft;
    }

    public AnchorInfo getAnchorInfoRight() {
        return anchorInfoRight;
    }

    public void setAnchorInfoRight(AnchorInfo anchorInfoRight) {
        this.anchorInfoRight = anchorInfoRight;
    }

    public ArrayList<AnchorInfo> getTodayHostList() {
        return todayHostList;
    }

    public void setTodayHostList(ArrayList<AnchorInfo> todayHostList) {
        this.todayHostList = todayHostList;
    }
}
