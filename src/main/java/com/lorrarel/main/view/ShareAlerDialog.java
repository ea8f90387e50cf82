/*
 * AlertDialog subclass that adds nothing; both constructors pass straight to the platform dialog.
 */
package com.lorrarel.main.view;

import android.app.AlertDialog;
import android.content.Context;

public class ShareAlerDialog extends AlertDialog {

    public ShareAlerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public ShareAlerDialog(Context context) {
        super(context);
    }
}
