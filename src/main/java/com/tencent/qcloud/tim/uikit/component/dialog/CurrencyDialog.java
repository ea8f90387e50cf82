/*
 * A general two-button confirmation dialog with a title, optional body text, a left button and a
 * right button. Its chained setters change the views that initView looks up, and each button
 * dismisses the dialog and then reports which side was tapped through the inherited
 * onClickCallback. An optional countdown disables the left button and re-enables it once the count
 * reaches zero, and a pending tick is removed on dismissal. Back-key and outside-touch cancelling
 * can be switched off before or after showing.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.lorrarel.main.view.shape.RoundTextView;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.utils.Utils;

/**
 * 通用选择对话框
 */
public class CurrencyDialog extends BaseDialog implements View.OnClickListener {
    private RoundTextView mTvCancel; // 左边的按钮
    private TextView mTvConfirm; // 右边的按钮
    private TextView mTvContent; // 内容
    private TextView mTvTitle; // 标题

    private Context mContext;
    private float mDialogWith = 0.75f; // 对话框宽度比例
    private boolean mOnKeyDown = true;// 按键是否可取消

    // 如果不需要倒计时，mSecond=0
    private int mSecond = 0; // 倒计时秒数

    private int originalColor = Color.WHITE;

    private CurrencyDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    private CurrencyDialog(@NonNull Context context, float dialogWith) {
        super(context);
        this.mContext = context;
        this.mDialogWith = dialogWith;
    }

    /**
     * Shows the dialog before returning it, so the chained setters act on a dialog that is already
     * displayed. This overload does not resize the window itself.
     */
    public static CurrencyDialog create(Context context) {
        CurrencyDialog currencyDialog = new CurrencyDialog(context);
        currencyDialog.show();
        return currencyDialog;
    }

    public static CurrencyDialog create(Context context, float dialogWith) {
        CurrencyDialog currencyDialog = new CurrencyDialog(context, dialogWith);
        currencyDialog.show();
        // After show(), the window width is replaced with a fraction of the screen width. For
        // example, 1080 px wide × 0.75 gives 810 px.
        WindowManager.LayoutParams lp = currencyDialog.getWindow().getAttributes();
        lp.width = (int) (context.getResources().getDisplayMetrics().widthPixels * currencyDialog.mDialogWith);
        currencyDialog.getWindow().setAttributes(lp);
        return currencyDialog;
    }

    /**
     * 设置背景
     */
    private void setTextBackground(TextView view, int resId) {
        if (null == mContext || null == view) return;
        view.setBackground(ContextCompat.getDrawable(mContext, resId));
    }

    /**
     * 隐藏左侧按钮
     */
    public CurrencyDialog goneCancelBt() {
        // Hides the left button and stretches the right one to the full width. The 16 margins are
        // raw pixels, not dp.
        mTvCancel.setVisibility(View.GONE);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTvConfirm.getLayoutParams();
        params.matchConstraintPercentWidth = 1;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.leftMargin = 16;
        params.rightMargin = 16;
        mTvConfirm.setLayoutParams(params);
        return this;
    }

    @Override
    public void initView() {
        super.initView();
        mTvTitle = findViewById(R.id.tv_title);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        findViewById(R.id.bgView);
        mTvContent = findViewById(R.id.tv_content);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Dismisses first, then calls the callback with 1 for the left button and 2 for the right
        // one.
        if (id == R.id.tv_cancel) { // 左侧的点击区域
            dismiss();
            if (onClickCallback != null) onClickCallback.onClickType(1);
        } else if (id == R.id.tv_confirm) { // 右侧的点击区域
            dismiss();
            if (onClickCallback != null) onClickCallback.onClickType(2);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Drops any queued countdown tick so the runnable stops updating the left button after the
        // dialog is gone.
        if (null != mTvCancel) {
            mTvCancel.removeCallbacks(runnable);
        }
    }

    /**
     * Does nothing if initView has not assigned the left button yet. Otherwise it greys the
     * button, disables it and runs the first tick at once.
     */
    public CurrencyDialog setCommitCountDown(int second) {
        if (null==mTvCancel) return this;
        mTvCancel.getDelegate().setGradientColors(Color.parseColor("#CCCCCC"), Color.parseColor("#CCCCCC"));
        mSecond = second;
        mTvCancel.setEnabled(false);
        mTvCancel.post(runnable);
        return this;
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mTvCancel != null) {
                // Each tick shows the remaining seconds, decrements, and reposts itself one second
                // later. For second = 3 the button reads (3s), (2s), (1s), and on the fourth tick
                // it is restored and enabled, about three seconds in. A value of 0 or less enables
                // it on the first tick.
                if (mSecond > 0) {
                    mTvCancel.setText("确认" + "(" + mSecond + "s)");
                    mSecond--;
                    mTvCancel.postDelayed(runnable, 1000);
                } else {
                    mTvCancel.setAlpha(1.0f);
                    mTvCancel.setText("确认");
                    mTvCancel.getDelegate().setGradientColors(Color.parseColor("#CCFFB6"), Color.parseColor("#88FFDD"));
                    mTvCancel.setEnabled(true);
                }
            }
        }
    };

    public CurrencyDialog setContentText(String string) {
        mTvContent.setVisibility(View.VISIBLE);
        mTvContent.setText(string);
        return this;
    }

    /**
     * Blocks both back-key and outside-touch cancelling. setOnBgDismiss and setOnKeyDownDismiss
     * each block only one of them.
     */
    public CurrencyDialog setOnDismiss() {
        this.mOnKeyDown = false;
        this.setCanceledOnTouchOutside(false);
        return this;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_text_currency;
    }

    @Override
    public float setBackgroundDimAlpha() {
        return 0.7f;
    }

    @Override
    public boolean setOnKeyDown() {
        // Hands the mOnKeyDown flag to the base dialog, which decides from it whether the back key
        // may cancel.
        return mOnKeyDown;
    }

    @Override
    public boolean widthIsMathParent() {
        return true;
    }

    // 设置标题
    public CurrencyDialog setTitleText(String title) {
        setText(mTvTitle, title);
        return this;
    }

    // 设置右侧按钮上的文字
    public CurrencyDialog setCurrencyText(String currencyText) {
        setText(mTvConfirm, currencyText);
        return this;
    }

    // 设置左侧按钮上的文字
    public CurrencyDialog setCancelText(String cancelText) {
        setText(mTvCancel, cancelText);
        return this;
    }

    // 设置左侧、右侧按钮上的文字
    public CurrencyDialog setText(String cancelText, String confirmText) {
        setText(mTvCancel, cancelText);
        setText(mTvConfirm, confirmText);
        return this;
    }

    // 设置右侧、左侧按钮上的文字颜色
    public CurrencyDialog setTextColor(int confirmTextColor, int cancelTextColor) {
        // The first argument colors the right (confirm) button and the second colors the left one.
        setTextColor(mTvConfirm, confirmTextColor);
        setTextColor(mTvCancel, cancelTextColor);
        return this;
    }

    // 设置右侧、左侧按钮上的文字颜色
    public CurrencyDialog setTextColor(String confirmTextColor, String cancelTextColor) {
        setTextColor(mTvConfirm, confirmTextColor);
        setTextColor(mTvCancel, cancelTextColor);
        return this;
    }

    public CurrencyDialog setLeftNormalStyle() {
        mTvCancel.setTypeface(null, Typeface.NORMAL);
        return this;
    }

    // 标题用常规字体
    public CurrencyDialog setTitleNormalStyle() {
        mTvTitle.setTypeface(null, Typeface.NORMAL);
        return this;
    }

    // 设置标题的颜色
    public CurrencyDialog setTitleColor(int color) {
        setTextColor(mTvTitle, color);
        return this;
    }

    // 设置标题的颜色
    public CurrencyDialog setTitleColor(String color) {
        setTextColor(mTvTitle, color);
        return this;
    }

    // 设置左侧按钮和右侧按钮的背景
    public CurrencyDialog setTextBgColor() {
        setTextBackground(mTvCancel, R.drawable.red_bt_03);
        setTextBackground(mTvConfirm, R.drawable.white_bt_01);
        return this;
    }

    // 内容设置为文字居中显示
    public CurrencyDialog setContentTextCenter() {
        mTvContent.setGravity(Gravity.CENTER);
        return this;
    }

    // 设置文字等内容
    private void setText(TextView view, String text) {
        if (null == view) return;
        // A null or empty string clears the view instead of showing "null".
        view.setText(TextUtils.isEmpty(text) ? "" : text);
        // 标题距离顶部的间距
        mTvTitle.post(() -> {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
            if (mTvTitle.getLineCount() > 1) {
                params.topMargin = Utils.dp2px(mContext, 24);
            }
            mTvTitle.setLayoutParams(params);
        });
    }

    // 设置文字颜色
    private void setTextColor(TextView view, int resId) {
        if (null == mContext || null == view) return;
        // resId is a color resource id and is resolved through the context, not a literal color
        // int.
        view.setTextColor(ContextCompat.getColor(mContext, resId));
    }

    // 设置文字颜色
    private void setTextColor(TextView view, String color) {
        if (null == mContext || null == view) return;
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, for
        // example one that is missing the leading #.
        view.setTextColor(Color.parseColor(color));
    }

    public CurrencyDialog setOnBgDismiss() {
        this.setCanceledOnTouchOutside(false);
        return this;
    }

    public CurrencyDialog setOnKeyDownDismiss() {
        mOnKeyDown = false;
        return this;
    }
}
