/*
 * Supplies the permission menu intent, which opens the general system settings screen.
 */
package com.lorrarel.main.common.permission.menu;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import menu.PermissionMenu;

public class VIVO implements PermissionMenu {

    @Override
    public Intent getMenuIntent(Context context) {
        PackageManager packageManager = context.getPackageManager();
        Intent intentX = packageManager.getLaunchIntentForPackage("com.iqoo.secure");
        Intent intent = new Intent();
        // NEW_TASK lets the intent be started from a non-Activity context, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.settings.SETTINGS");  // 跳转到系统设置页面
        return intent;
    }
}
