/*
 * Builds an explicit intent for a fixed PermissionManagerActivity component, with this app's
 * package in the "packageName" extra and a new-task flag so any Context can start it.
 */
package com.lorrarel.main.common.permission.menu;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import menu.PermissionMenu;

/**
 * The ColorOS security center permission page.
 */
public class OPPO implements PermissionMenu {

    @Override
    public Intent getMenuIntent(Context context) {
        // No action is set; the component alone decides which activity starts.
        Intent intent = new Intent();
        intent.putExtra("packageName", context.getPackageName());
        intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.PermissionManagerActivity"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
