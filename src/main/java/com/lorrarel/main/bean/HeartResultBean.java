/*
 * Holds one round's result as eight fixed MicBean fields, one per seat from 1 to 8, rather than as
 * a list. Callers read each seat through its own getter. A seat the result does not fill stays
 * null, the Java default for an object field, so each getter's value must be checked.
 */
package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The result of a heartbeat game round: each seat's choice and whether it matched.
 */
public class HeartResultBean implements Serializable {

    private MicBean mic1;
    private MicBean mic2;
    private MicBean mic3;
    private MicBean mic4;
    private MicBean mic5;
    private MicBean mic6;
    private MicBean mic7;
    private MicBean mic8;

    public MicBean getMic1() {
        return mic1;
    }

    public MicBean getMic2() {
        return mic2;
    }

    public MicBean getMic3() {
        return mic3;
    }

    public MicBean getMic4() {
        return mic4;
    }

    public MicBean getMic5() {
        return mic5;
    }

    public MicBean getMic6() {
        return mic6;
    }

    public MicBean getMic7() {
        return mic7;
    }

    public MicBean getMic8() {
        return mic8;
    }
}
