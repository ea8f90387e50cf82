package com.lorrarel.main.bean;

/**
 * The anchor's PK switches.
 */
public class NewPkSwitch extends BaseResultInfo {

    private PkSwitch data;

    public PkSwitch getData() {
        return data;
    }
}
