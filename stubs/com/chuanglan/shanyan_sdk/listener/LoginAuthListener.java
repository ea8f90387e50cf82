package com.chuanglan.shanyan_sdk.listener;

/** Stand-in for the Shanyan one-key login SDK's login listener (vendor AAR, not served here). */
public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
