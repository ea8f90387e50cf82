package com.tencent.qcloud.tim.uikit.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Base of the kit's dialogs. The first show() builds it: the layout from getContentView, the window
 * from the overridable switches below, then initView, initEvents and initDatas in that order.
 */
public abstract class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {

    protected OnClickCallback onClickCallback;

    public BaseDialog(@NonNull Context context) {
        super(context);
        setOnDismissListener(this);
    }

    public abstract int getContentView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(getContentView());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            if (widthIsMathParent() || isBottomPop()) {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                lp.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * setDialogWith());
            }
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.dimAmount = setBackgroundDimAlpha();
            lp.gravity = isBottom() || isBottomPop() ? Gravity.BOTTOM : Gravity.CENTER;
            window.setAttributes(lp);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindows(window);
        }
        setCanceledOnTouchOutside(setOnBackgroundDismiss());
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true swallows the back key, so the dialog stays.
                return keyCode == KeyEvent.KEYCODE_BACK && !setOnKeyDown();
            }
        });
        initView();
        initEvents();
        initDatas();
    }

    public void initView() {
    }

    public void initEvents() {
    }

    public void initDatas() {
    }

    /**
     * Lets a dialog adjust its window (gravity, animation) after the base setup.
     */
    public void getWindows(Window window) {
    }

    /**
     * Width as a share of the screen width; ignored when the dialog fills the width.
     */
    public float setDialogWith() {
        return 0.75f;
    }

    public float setBackgroundDimAlpha() {
        return 0.5f;
    }

    /**
     * Whether a tap outside closes the dialog.
     */
    public boolean setOnBackgroundDismiss() {
        return true;
    }

    /**
     * Whether the back key closes the dialog.
     */
    public boolean setOnKeyDown() {
        return true;
    }

    public boolean widthIsMathParent() {
        return false;
    }

    /**
     * Sits at the bottom of the screen.
     */
    public boolean isBottom() {
        return false;
    }

    /**
     * Sits at the bottom of the screen across its full width.
     */
    public boolean isBottomPop() {
        return false;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    public BaseDialog setOnClickCallback(OnClickCallback onClickCallback) {
        this.onClickCallback = onClickCallback;
        return this;
    }

    public interface OnClickCallback {
        void onClickType(int type);
    }
}
