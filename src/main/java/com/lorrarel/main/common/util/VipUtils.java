package com.lorrarel.main.common.util;

import android.app.Activity;

import session.AppContext;

public class VipUtils {

    /**
     * Buying VIP needs an account: a guest is sent to log in first.
     */
    public static void onBuyVip(Activity activity) {
        if (AppContext.currentUser == null && activity != null) {
            CommonUtils.openLoginActivity(activity);
        }
    }
}
