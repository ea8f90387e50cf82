package com.lorrarel.main.bean;

/**
 * The envelope every API response shares: {"code": 200, "message": "..."}. Beans that carry a
 * "data" part extend it. JsonHttpResponseHandler parses each body into this first to read the code.
 */
public class BaseResultInfo {

    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
