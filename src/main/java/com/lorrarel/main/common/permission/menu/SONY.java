/*
 * Builds an explicit intent for a fixed SomcCTAMainActivity component, with this app's package in
 * the "packageName" extra.
 */
package com.lorrarel.main.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import menu.PermissionMenu;

/**
 * The Sony permission screen.
 */
public class SONY implements PermissionMenu {

    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        // If that component is not installed, starting the intent throws
        // ActivityNotFoundException.
        intent.setComponent(new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
