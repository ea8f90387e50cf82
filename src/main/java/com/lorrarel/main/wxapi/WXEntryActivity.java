/*
 * Hands creation of the WeChat callback screen to the Umeng WeChat callback base class and then
 * writes a verbose log entry.
 */
package com.lorrarel.main.wxapi;

import android.os.Bundle;

import com.lorrarel.main.common.util.LogUtil;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * 微信回调主Activity
 */
public class WXEntryActivity extends WXCallbackActivity
{

    @Override
    public void onCreate(Bundle bundle) {
        // The try block catches any exception from the base onCreate, so the log line below still
        // runs.
        try {
            super.onCreate(bundle);
        } catch (Exception e) {
            String error = "微信exception" + e.toString();
        }
        LogUtil.logVerbose("WXEntryActivity is clicked");
    }
}
