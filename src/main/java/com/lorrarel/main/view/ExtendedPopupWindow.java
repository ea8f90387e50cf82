/*
 * A popup window whose dismiss also cleans up what its constructor was given: it hides a companion
 * view, answers a pending ValueCallback once, and resets the host activity's window alpha. Which
 * of these steps run depends only on which constructor filled each field, because dismiss checks
 * each field for null.
 */
package com.lorrarel.main.view;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.widget.PopupWindow;

public class ExtendedPopupWindow extends PopupWindow {

    /**
     * The target-only constructor makes this visible, and either dismissal path sets it to GONE.
     * It stays null with the plain and activity constructors.
     */
    public android.view.View hideTarget = null;

    public ValueCallback<android.net.Uri> uriCallback = null;

    public Activity hostActivity;

    public ExtendedPopupWindow(android.view.View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public ExtendedPopupWindow(android.view.View contentView, int width, int height, boolean focusable, android.view.View target) {
        super(contentView, width, height, focusable);
        hideTarget = target;
        hideTarget.setVisibility(android.view.View.VISIBLE);
    }

    public ExtendedPopupWindow(android.view.View contentView, int width, int height, boolean focusable, android.view.View target, ValueCallback<android.net.Uri> callback) {
        super(contentView, width, height, focusable);
        hideTarget = target;
        uriCallback = callback;
    }

    public ExtendedPopupWindow(android.view.View contentView, int width, int height, boolean focusable, Activity activity) {
        super(contentView, width, height, focusable);
        hostActivity = activity;
    }

    /**
     * Calls PopupWindow.dismiss directly, so unlike the override below, it hides the target first
     * and skips the callback and alpha reset.
     */
    public void hideAndDismiss() {
        if (hideTarget != null) {
            hideTarget.setVisibility(android.view.View.GONE);
        }
        super.dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (hideTarget != null) {
            hideTarget.setVisibility(android.view.View.GONE);
        }
        // The callback gets the Uri parsed from an empty string once and is then cleared, so a
        // repeated dismiss does not call it again.
        if (uriCallback != null) {
            uriCallback.onReceiveValue(Uri.parse(""));
            uriCallback = null;
        }
        if(hostActivity != null){
            WindowManager.LayoutParams lp = hostActivity.getWindow().getAttributes();
            lp.alpha = 1f;
            hostActivity.getWindow().setAttributes(lp);
        }
    }
}
