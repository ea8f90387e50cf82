/*
 * Builds an explicit intent for one named activity of another installed package, carrying this
 * app's package name as an extra.
 */
package com.lorrarel.main.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import menu.PermissionMenu;

/**
 * The permission manager of the Huawei phone manager.
 */
public class HUAWEI implements PermissionMenu {

    @Override
    public Intent getMenuIntent(Context context) {
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity"));
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
