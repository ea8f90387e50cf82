/*
 * Runs a slider-puzzle login verification. verify first reads a shared status code on the account
 * manager. While that code is -1, verify fetches the status from the server, and on a code-200
 * reply it stores the status and calls verify again. When the code is 0, verify reports success
 * with an empty token; for any other value it shows the puzzle dialog on the main thread. The
 * dialog's results and a failed status request go to the ShuMeiCallback passed to verify, which
 * must be set, along with an Activity context, before these paths run.
 */
package com.lorrarel.main.common;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.lorrarel.main.application.NineShowApplication;
import com.lorrarel.main.bean.ShuMeiVerification;
import com.lorrarel.main.common.net.JsonHttpResponseHandler;
import com.lorrarel.main.common.net.HttpClient;
import com.lorrarel.main.common.util.LogUtil;
import com.lorrarel.main.common.util.ToastUtil;
import com.lorrarel.main.view.dialog.LoginVerRevelationDialog;

public class ShuMeiVerifier {

    /**
     * Most recent dialog; replaced on every showDialog call.
     */
    public LoginVerRevelationDialog dialog;

    public Context context;

    public ShuMeiCallback callback;

    /**
     * onShuMeiValidate gets the dialog's token and result, or an empty token with true when
     * verification is off. onShuMeiError gets a dialog error code or the HTTP status of a failed
     * status request.
     */
    public interface ShuMeiCallback {
        void onShuMeiValidate(String token, boolean result);
        void onShuMeiError(int e);
    }

    public void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public final void showDialog() {
        // A finishing Activity cannot show a dialog, so nothing is shown; a non-Activity context
        // passes this check.
        if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // A new dialog is created on each call, so the field tracks only the latest one for
        // dismissDialog.
        dialog = LoginVerRevelationDialog.create(context);
        dialog.show();
        // Attached after show; it forwards to whatever callback the field holds when the event
        // fires.
        dialog.setmOnLoginVerListener(new LoginVerRevelationDialog.OnLoginVerListener() {
            @Override
            public void onError(int errorCode) {
                LogUtil.logWarnSafe("onError:code= " + errorCode);
                callback.onShuMeiError(errorCode);
            }

            @Override
            public void onSuccess(CharSequence token, boolean result) {
                callback.onShuMeiValidate(String.valueOf(token), result);
            }
        });
    }

    public final void fetchStatus() {
        LogUtil.logWarnSafe("-----YiDunVerfication");
        HttpClient.getInstance().getPlain("https://api.example/common/getNetEaseCodeStatus", null, new JsonHttpResponseHandler<ShuMeiVerification>() {
            @Override
            public void onSuccess(int statusCode, String rawJsonResponse, String rawBinaryResponse, ShuMeiVerification response) {
                LogUtil.logWarnSafe("-----YiDunVerfication111");
                // Replies with any other code leave the status at -1 and call neither callback
                // method.
                if (response != null && response.getCode() == 200){
                    NineShowApplication.accountManager.lastErrorCode = response.getData().getIsOpen();
                    // The status has now been set from the reply, so this second pass takes the
                    // switched-off or dialog branch with the same context and callback.
                    verify(ShuMeiVerifier.this.context, ShuMeiVerifier.this.callback);
                }
            }

            @Override
            public void onFailure(int statusCode, String error) {
                // Reports the HTTP status code as the error.
                callback.onShuMeiError(statusCode);
            }
        });
    }

    public void verify(Context context, ShuMeiCallback callback) {

        // Stored before the null check so that fetchStatus and the dialog listener use this latest
        // pair.
        this.callback = callback;
        this.context = context;

        if (context == null)
            return;

        // Status not known yet: fetch it, then verify again
        if(NineShowApplication.accountManager.lastErrorCode == -1){
            ((Activity)this.context).runOnUiThread(new Runnable() {
                // The request is started from the UI thread; this cast, like the one in the dialog
                // branch, needs an Activity context.
                @Override
                public void run() {
                    fetchStatus();
                }
            });
            return;
        }

        // Verification switched off
        if (NineShowApplication.accountManager.lastErrorCode == 0) {
            // An empty token with true lets the caller proceed without a puzzle.
            callback.onShuMeiValidate("", true);
            return;
        }

        // Either test identifies the main thread. Off it, the dialog is posted with runOnUiThread,
        // because dialogs must be shown from the UI thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread() || Looper.myLooper() == Looper.getMainLooper()) {
            if (this.context != null) {
                showDialog();
                ToastUtil.showMessage(this.context, "请滑动完成拼图；");
            }

        } else {
            if (this.context != null)
                ((Activity) this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showDialog();
                        ToastUtil.showMessage(ShuMeiVerifier.this.context, "请滑动完成拼图；");
                    }
                });
        }
    }



}
