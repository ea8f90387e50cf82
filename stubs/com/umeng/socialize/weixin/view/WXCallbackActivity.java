package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Umeng U-Share's WeChat callback screen (com.umeng.umsdk:share-wx, not served here).
 * No request is ever sent to WeChat, so there is no answer to hand on: the screen closes.
 */
public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
