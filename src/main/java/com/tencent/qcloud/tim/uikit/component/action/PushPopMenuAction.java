/*
 * Holds one pop-menu entry: a label, an icon given either as a Bitmap or as a resource id, and a
 * click listener. The adapter prefers the Bitmap and uses the resource id only when it is
 * positive.
 */
package com.tencent.qcloud.tim.uikit.component.action;

import android.graphics.Bitmap;

public class PushPopMenuAction {
    private Bitmap icon;
    private String actionName;
    /**
     * The default of 0 means no resource icon.
     */
    private int iconResId;
    private PopActionClickVisibilityListener actionClickListener;

    public PopActionClickVisibilityListener getActionClickListener() {
        return actionClickListener;
    }

    public String getActionName() {
        return actionName;
    }

    public Bitmap getIcon() {
        return icon;
    }
    public int getIconResId() {
        return iconResId;
    }
    public void setActionClickListener(PopActionClickVisibilityListener actionClickListener) {
        this.actionClickListener = actionClickListener;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }
}
