/*
 * Builds a dialog on BaseDialog that shows the ns_actoin_center_shortoast layout. Its hooks report
 * a non-bottom position and no dismissal on a background touch. The constructor is private, so
 * instances come only from create(context).
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.content.Context;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.R;

public class ClickTooShortVoiceDialog extends BaseDialog {

    private static final int MSG_TIME = 1;

    private ClickTooShortVoiceDialog(@NonNull Context context) {
        super(context);
    }

    public static ClickTooShortVoiceDialog create(Context context) {
        return new ClickTooShortVoiceDialog(context);
    }

    @Override
    public int getContentView() {
        return R.layout.ns_actoin_center_shortoast;
    }

    @Override
    public boolean isBottom() {
        return false;
    }

    @Override
    public boolean setOnBackgroundDismiss() {
        return false;
    }

    /**
     * Adds nothing beyond the base setup.
     */
    @Override
    public void initView() {
        super.initView();
    }
}
