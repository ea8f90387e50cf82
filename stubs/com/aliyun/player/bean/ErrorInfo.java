package com.aliyun.player.bean;

/** Stand-in for the Aliyun player's ErrorInfo (com.aliyun.sdk.android:AliyunPlayer, not served here). */
public class ErrorInfo {
    private int code;
    private String msg;
    private String extra;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
