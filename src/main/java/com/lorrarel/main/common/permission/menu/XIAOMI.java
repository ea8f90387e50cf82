/*
 * Builds an implicit intent found only by its action, with this app's package and a new-task flag.
 */
package com.lorrarel.main.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import menu.PermissionMenu;

/**
 * The MIUI permission editor for this app.
 */
public class XIAOMI implements PermissionMenu {

    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        // The package goes under "extra_pkgname" here, not the "packageName" key the other menus
        // use.
        intent.putExtra("extra_pkgname", context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
