/*
 * Receives the ShuMei check result for a bind-phone code request. On pass it closes the verifier
 * dialog and calls sendCode, using the verify string as the device id together with the captured
 * number. On failure it only logs a message.
 */
package com.lorrarel.main.common.util;

import com.lorrarel.main.common.ShuMeiVerifier;

public class ShuMeiValidateCallback implements ShuMeiVerifier.ShuMeiCallback {
    public final SendCodeListener sendCodeListener;
    public final String phone;

    public ShuMeiValidateCallback(SendCodeListener sendCodeListener, String phone) {
        this.sendCodeListener = sendCodeListener;
        this.phone = phone;
    }

    @Override
    public void onShuMeiValidate(String verify, boolean pass) {
        if (pass) {
            sendCodeListener.owner.shuMeiVerifier.dismissDialog();
            sendCodeListener.owner.sendCode(verify, sendCodeListener.context, phone);
        } else {
            CommonUtils.logMessage("没有对齐喔！");
        }
    }

    @Override
    public void onShuMeiError(int i) {
    }
}
