/*
 * Shows one LoverSectionLittleDialog when a game result of type 1 arrives, and does nothing if the
 * dialog from an earlier call is still showing. Any button click in the dialog dismisses it.
 * getInstance builds the shared object with the no-arg constructor, so context stays null and
 * showDialog returns early until a context is assigned. release dismisses and drops the dialog and
 * the context, so later calls also return early until context is set again.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.lorrarel.main.bean.ActiveGuildGameResult;
import com.lorrarel.main.view.dialog.BaseDialog;
import com.lorrarel.main.view.dialog.LoverSectionLittleDialog;

public class LoverDialogManager {
    public static LoverDialogManager instance;
    public Context context;
    public LoverSectionLittleDialog dialog;

    public void handleGameResult(ActiveGuildGameResult result) {
        if (result == null) return;
        if (result.getType() == 1) {
            showDialog();
        }
    }

    public final void showDialog() {
        if (context == null) return;
        try {
            Dialog current = dialog;
            // Stops a second dialog from stacking over a visible one; a dialog that was dismissed
            // is replaced by a fresh one.
            if (current != null && current.isShowing()) return;
            dialog = LoverSectionLittleDialog.create(context);
            dialog.show();
            // The listener is attached after show and ignores the click type, so every button just
            // dismisses the current dialog.
            dialog.setButtonClickListener(new BaseDialog.OnClickCallback() {
                @Override
                public void onClickType(int type) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public LoverDialogManager() {
    }

    /**
     * The first call creates the shared object with the no-arg constructor, so its context is null
     * until assigned.
     */
    public static LoverDialogManager getInstance() {
        if (null == instance) {
            synchronized (LoverDialogManager.class) {
                if (null == instance) {
                    instance = new LoverDialogManager();
                }
            }
        }
        return instance;
    }

    public LoverDialogManager(Activity context) {
        this.context = context;
    }

    /**
     * The singleton is kept; any showing dialog is dismissed and the dialog and context are cleared.
     */
    public void release() {
       if (dialog != null && dialog.isShowing()) {
           dialog.dismiss();
       }
       dialog = null;
       this.context = null;
    }
}
