/*
 * A permission-reminder dialog whose two buttons report the user's choice as true or false to a
 * listener. It never dismisses itself, and the back key and outside touches cannot close it, so
 * the listener is responsible for closing it. It takes 80% of the screen width.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.R;

/**
 * 手势录入-权限提醒弹窗
 */
public class GesturePermissionSecondDialog extends BaseDialog {
    private TextView tv_argee;
    private TextView tv_disargee;

    public GesturePermissionSecondDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        tv_argee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it may be set after the events are wired.
                // With no listener, a tap does nothing.
                if (clickListener != null) {
                    clickListener.permissionDialogClick(true);
                }
            }
        });

        tv_disargee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.permissionDialogClick(false);
                }
            }
        });
    }

    @Override
    public void initView() {
        super.initView();
        tv_argee = findViewById(R.id.splashpermission_tv_argee);
        tv_disargee = findViewById(R.id.splashpermission_tv_disargee);
    }

    public static GesturePermissionSecondDialog create(Context context) {
        return new GesturePermissionSecondDialog(context);
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_voice_splashpermission;
    }

    @Override
    public float setDialogWith() {
        return 0.8f;
    }

    @Override
    public boolean setOnKeyDown() {
        return false;
    }

    @Override
    public boolean setOnBackgroundDismiss() {
        return false;
    }

    /**
     * Receives true from the agree button and false from the other. It may stay null.
     */
    private OnPermissionDialogClickListener clickListener;

    public void setClickListener(OnPermissionDialogClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnPermissionDialogClickListener {
        void permissionDialogClick(boolean isSure);
    }
}
