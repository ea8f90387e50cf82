package com.lorrarel.main.bean;

/**
 * What sharing a short video sends.
 */
public class ShareVideoResult extends BaseResultInfo {

    private NativeVideo data;

    public NativeVideo getData() {
        return data;
    }
}
