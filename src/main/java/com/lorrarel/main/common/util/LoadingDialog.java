package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

/**
 * One loading dialog at a time, with a message, built by createLoadingDialog.
 */
public class LoadingDialog {
    public static Dialog dialog;

    public static void showLoading(Context context, String message, boolean cancelable) {
        dismissLoading();
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dialog = UiHelperKt.createLoadingDialog(context, message, cancelable);
        if (dialog != null) {
            dialog.show();
        }
    }

    public static void dismissLoading() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // The window may already be gone with its activity.
            }
            dialog = null;
        }
    }
}
