package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * A tab of the hall; the tab manager fills the public fields.
 */
public class HallTag implements Serializable {

    public int tagId;
    public String tagName;
}
