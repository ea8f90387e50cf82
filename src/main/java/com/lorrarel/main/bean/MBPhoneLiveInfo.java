package com.lorrarel.main.bean;

/**
 * The answer to uploading the phone live cover: its address.
 */
public class MBPhoneLiveInfo extends BaseResultInfo {

    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }
}
