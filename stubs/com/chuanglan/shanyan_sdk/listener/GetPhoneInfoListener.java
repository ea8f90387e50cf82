package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the Shanyan one-key login SDK's pre-fetch listener (vendor AAR, not served here). */
public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
