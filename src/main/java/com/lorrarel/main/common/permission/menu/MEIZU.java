/*
 * Builds an implicit intent found by its action and the default category, with this app's package
 * name in the "packageName" extra.
 */
package com.lorrarel.main.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import menu.PermissionMenu;

/**
 * The Flyme security app page for this app.
 */
public class MEIZU implements PermissionMenu {

    @Override
    public Intent getMenuIntent(Context context) {
        // With no component set, starting this fails if no installed activity declares the action.
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
