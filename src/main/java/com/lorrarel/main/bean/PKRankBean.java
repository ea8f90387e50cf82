package com.lorrarel.main.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The ranked PK update (type 6): the blood bar and the equipment of both anchors.
 */
public class PKRankBean implements Serializable {

    private PKAnchorInfo processbar;
    private ArrayList<PKAnchorInfo> equip;

    public void setProcessbar(PKAnchorInfo processbar) {
        this.processbar = processbar;
    }

    public void setEquip(ArrayList<PKAnchorInfo> equip) {
        this.equip = equip;
    }
}
