package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the Shanyan one-key login SDK's init listener (vendor AAR, not served here). */
public interface InitListener {
    void getInitStatus(int code, String result);
}
