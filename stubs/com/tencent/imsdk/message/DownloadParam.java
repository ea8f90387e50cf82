package com.tencent.imsdk.message;

/** Stand-in for the Tencent IM SDK's download request (com.tencent.imsdk:imsdk-plus); see MessageCenter. */
public class DownloadParam {
    String downloadUrl;
    String uuid;
    int uuidType;
    String fileSavePath;

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setUuidType(int uuidType) {
        this.uuidType = uuidType;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }
}
