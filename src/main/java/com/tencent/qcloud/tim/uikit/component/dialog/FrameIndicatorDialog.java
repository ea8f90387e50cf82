/*
 * A two-button dialog with a title, built through create() and configured through chained setters
 * that write straight into the views. The views are assigned in initView, and initEvents then
 * attaches this object as their click listener, so initView must have run before initEvents or any
 * setter. Unlike CurrencyDialog, create() does not show the dialog, so the caller must call
 * show(). The width fraction passed at creation is handed to the base dialog through
 * setDialogWith, and tapping either button dismisses the dialog and then reports 1 for the left
 * button or 2 for the right one.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tim.uikit.R;

public class FrameIndicatorDialog extends BaseDialog implements View.OnClickListener {
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    private float mDialogWith = 0.75f;
    private Context mContext;

    private FrameIndicatorDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    private FrameIndicatorDialog(@NonNull Context context, float dialogWith) {
        super(context);
        this.mContext = context;
        this.mDialogWith = dialogWith;
    }

    public static FrameIndicatorDialog create(Context context) {
        return new FrameIndicatorDialog(context);
    }

    public static FrameIndicatorDialog create(Context context, float dialogWith) {
        return new FrameIndicatorDialog(context, dialogWith);
    }

    @Override
    public void initEvents() {
        super.initEvents();
        // Relies on initView having assigned both buttons. Otherwise these calls throw
        // NullPointerException.
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        mTvTitle = findViewById(R.id.tv_title);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) { // 左侧的点击区域
            dismiss();
            if (onClickCallback != null) onClickCallback.onClickType(1);
        } else if (id == R.id.tv_confirm) { // 右侧的点击区域
            dismiss();
            if (onClickCallback != null) onClickCallback.onClickType(2);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_line_frame;
    }

    @Override
    public float setDialogWith() {
        // Returns the screen-width fraction chosen at creation, 0.75 unless the two-argument
        // create was used.
        return mDialogWith;
    }

    // 设置标题
    public FrameIndicatorDialog setTitleText(String title) {
        mTvTitle.setText(title);
        return this;
    }

    // 设置右侧按钮上的文字
    public FrameIndicatorDialog setCurrencyText(String currencyText) {
        mTvConfirm.setText(currencyText);
        return this;
    }

    // 设置左侧按钮上的文字
    public FrameIndicatorDialog setCancelText(String cancelText) {
        mTvCancel.setText(cancelText);
        return this;
    }

    // 设置左侧、右侧按钮上的文字
    public FrameIndicatorDialog setText(String cancelText, String confirmText) {
        mTvCancel.setText(cancelText);
        mTvConfirm.setText(confirmText);
        return this;
    }

    // 设置左侧、右侧按钮上的文字颜色
    public FrameIndicatorDialog setTextColor(int cancelColorRes, int confirmColorRes) {
        // The parameter order here is left button first, then right, which is the reverse of
        // CurrencyDialog.setTextColor. Both values are color resource ids.
        mTvCancel.setTextColor(ContextCompat.getColor(mContext, cancelColorRes));
        mTvConfirm.setTextColor(ContextCompat.getColor(mContext, confirmColorRes));
        return this;
    }

    // 设置标题的颜色
    public FrameIndicatorDialog setTitleColor(int color) {
        mTvTitle.setTextColor(ContextCompat.getColor(mContext, color));
        return this;
    }

    // 设置左侧按钮和右侧按钮的背景
    public FrameIndicatorDialog setTextBgColor() {
        // Unlike CurrencyDialog, these setters do no null checks, so calling them before initView
        // throws.
        mTvCancel.setBackground(ContextCompat.getDrawable(mContext, R.drawable.red_bt_03));
        mTvConfirm.setBackground(ContextCompat.getDrawable(mContext, R.drawable.white_bt_01));
        return this;
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }
}
