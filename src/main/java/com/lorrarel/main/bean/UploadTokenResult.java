package com.lorrarel.main.bean;

import java.util.List;

/**
 * Upload keys and tokens, one per file to upload.
 */
public class UploadTokenResult extends BaseResultInfo {

    private List<UploadToken> data;

    public List<UploadToken> getData() {
        return data;
    }
}
