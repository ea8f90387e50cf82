package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.lorrarel.main.view.dialog.HeartbeatPayDialog;

/**
 * The one-yuan offer shown when a gift video is closed: a prompt to buy, and the recharge dialog
 * for the one-yuan pack.
 */
public class BuyOneRmbDialogHelper {
    public static final int ONE_RMB = 1;
    public static final int FORM_TYPE = 10005;

    public interface DialogResultCallback {
        /**
         * The user chose to buy.
         */
        void onResult(Object result);

        void onCancel();
    }

    public AlertDialog dialog;

    public void showBuyOneRmbDialog(Activity activity, int rid, final DialogResultCallback callback) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity)
                .setMessage("1元特惠礼包，立即购买？")
                .setPositiveButton("去购买", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onResult(rid);
                        }
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * The recharge dialog for the one-yuan pack in this room; from names where the offer came from.
     */
    public void showRechargeDialog(Activity activity, int rid, String from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        HeartbeatPayDialog.Companion.show4(activity, rid, ONE_RMB, FORM_TYPE, from, null);
    }
}
