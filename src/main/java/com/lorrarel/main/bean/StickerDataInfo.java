package com.lorrarel.main.bean;

import java.io.Serializable;

/**
 * The AR sticker of a PK: its id, state and end time.
 */
public class StickerDataInfo implements Serializable {

    private String status;
    private String endTime;
    private String stickerId;

    public String getStatus() {
        return status;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStickerId() {
        return stickerId;
    }
}
