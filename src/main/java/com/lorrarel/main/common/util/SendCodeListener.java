/*
 * Handles taps on the dialog's send-code button. A number that passes isValidInput, trims to 11
 * characters and passes CommonUtil.isPhoneNumber starts a ShuMei verification, created once and
 * kept on the owner. The result goes to ShuMeiValidateCallback with that number. Other input logs
 * an error when a context is present.
 */
package com.lorrarel.main.common.util;

import android.content.Context;
import android.view.View;

import com.lorrarel.main.common.ShuMeiVerifier;
import com.lorrarel.main.tools.JsonUtilsKt;

public class SendCodeListener implements View.OnClickListener {
    public final BindPhoneDialog owner;
    public final Context context;

    public SendCodeListener(BindPhoneDialog owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        String phone = owner.phoneEdit.getText().toString();
        if (JsonUtilsKt.isValidInput(phone) && phone.trim().length() == 11 && CommonUtil.isPhoneNumber(phone)) {
            if (owner.shuMeiVerifier == null) {
                owner.shuMeiVerifier = new ShuMeiVerifier();
            }
            owner.shuMeiVerifier.verify(context, new ShuMeiValidateCallback(this, phone));
        } else if (context != null) {
            CommonUtils.logMessage("手机号码输入错误,请核对后重新输入");
        }
    }
}
