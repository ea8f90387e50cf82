/*
 * Wraps the video detail response: the shared code and message plus the detail data.
 */
package com.lorrarel.main.bean;

public class AnchorVideoDetailsDatas extends BaseResultInfo {

    private AnchorVideoDetailsData data;

    public AnchorVideoDetailsData getData() {
        return data;
    }
}
