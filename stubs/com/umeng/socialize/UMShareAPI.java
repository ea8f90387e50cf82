package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for Umeng U-Share's UMShareAPI (com.umeng.umsdk:share-core, not served here). No
 * platform app is ever handed a request, so no activity result is waited for.
 */
public class UMShareAPI {
    /** Looked up by the analytics core (common 9.x) by reflection: its mark of a share SDK of 7.1.0 or later. */
    private static boolean isZyb;
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Signing in with a platform app: no platform app is reachable here, so the sign-in always
     * ends in an error and no account data comes back.
     */
    public void getPlatformInfo(android.app.Activity activity, com.umeng.socialize.bean.SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(platform, 0, new IllegalStateException("platform sign-in not available"));
        }
    }
}
