package com.lorrarel.main.bean;

/**
 * The answer to a picture upload: the stored picture's address.
 */
public class ImageSuccessfullyUploadBean extends BaseResultInfo {

    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }
}
