package com.tencent.imsdk.v2;

/** Stand-in for the Tencent IM SDK V2 (com.tencent.imsdk:imsdk-plus), not served here: see V2TIMManager. */
public class V2TIMUserFullInfo {
    String faceUrl;
    String nickname;
    int allowType;

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setAllowType(int allowType) {
        this.allowType = allowType;
    }
}
