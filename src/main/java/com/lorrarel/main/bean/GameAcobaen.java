/*
 * Wraps a response whose data holds one ArrayList of AnchorInfo under dazzle. The list is null if
 * it was never filled.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The anchors of the game list.
 */
public class GameAcobaen extends BaseResultInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        private ArrayList<AnchorInfo> dazzle;

        public ArrayList<AnchorInfo> getDazzle() {
            return dazzle;
        }
    }
}
