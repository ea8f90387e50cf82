/*
 * Builds a confirm/cancel dialog on top of BaseDialog, laid out from dialog_say_common, with a
 * title and two buttons whose text, color, typeface and background are set through chainable
 * setters that return the dialog. The static create methods construct and show it; initView looks
 * up the views and applies the width ratio, and initEvents wires both buttons to onClick, which
 * dismisses the dialog and then reports which button was pressed to the inherited callback. The
 * view setters work on views found in initView, so they depend on that having run first.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.dialog.BaseDialog;

public class CommonDialog extends BaseDialog implements View.OnClickListener {
    private TextView mTvCancel;
    private View mTitleBottomView;
    private View mVerticalLineView;
    private TextView mTvTitle;
    private TextView mTvConfirm;
    /**
     * Share of the parent width the background view takes through its constraint percent width;
     * 0.75 means three quarters, and the same value is returned by setDialogWith.
     */
    private float mDialogWith = 0.75f;
    private Context mContext;
    /**
     * Reported to BaseDialog through setOnKeyDown; starts true and is only cleared by setOnDismiss
     * and setOnKeyDownDismiss.
     */
    private boolean mOnKeyDown;

    private CommonDialog(@NonNull Context context) {
        super(context);
        mOnKeyDown = true;
        mContext = context;
    }

    private CommonDialog(@NonNull Context context, float mDialogWith) {
        super(context);
        mOnKeyDown = true;
        mContext = context;
        this.mDialogWith = mDialogWith;
    }

    /**
     * 默认CommonDialog
     */
    public static CommonDialog create(Context context) {
        // The constructors are private, so these factories are the only way in, and each returns a
        // dialog that has already been shown.
        CommonDialog mCommonDialog = new CommonDialog(context);
        mCommonDialog.show();
        return mCommonDialog;
    }

    /**
     * 指定宽度比例的CommonDialog
     */
    public static CommonDialog create(Context context, float dialogWith) {
        CommonDialog mCommonDialog = new CommonDialog(context, dialogWith);
        mCommonDialog.show();
        return mCommonDialog;
    }

    /**
     * 设置文本背景
     */
    private void setTextBackground(TextView view, int resId) {
        // A null view or context leaves the background unchanged rather than failing.
        if (mContext == null || view == null) {
            return;
        }
        view.setBackground(ContextCompat.getDrawable(mContext, resId));
    }

    /**
     * 去除取消按钮
     */
    public CommonDialog goneCancelBt() {
        Utils.goneView(mTvCancel);
        Utils.goneView(mVerticalLineView);
        // With cancel and its divider gone, the confirm button is stretched to the full row:
        // percent width 1 and width -1, which is MATCH_PARENT.
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mTvConfirm.getLayoutParams();
        layoutParams.matchConstraintPercentWidth = 1f;
        layoutParams.width = -1;
        mTvConfirm.setLayoutParams(layoutParams);
        return this;
    }

    @Override
    public void initEvents() {
        super.initEvents();
        // Both buttons share this dialog as listener; onClick tells them apart by view id.
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    @Override
    public void initView() {
        super.initView();
        mTvTitle = findViewById(R.id.tv_title);
        mTvCancel = findViewById(R.id.tv_cancel);
        mTvConfirm = findViewById(R.id.tv_confirm);
        mTitleBottomView = findViewById(R.id.title_bottom_line);
        mVerticalLineView = findViewById(R.id.dialog_common_vertical_line);
        View mBgView = findViewById(R.id.bgView);
        // The cast assumes bgView sits in a ConstraintLayout; the stored ratio becomes its percent
        // width, so the constructor value takes effect here.
        ViewGroup.LayoutParams layoutParams = mBgView.getLayoutParams();
        ((ConstraintLayout.LayoutParams) layoutParams).matchConstraintPercentWidth = mDialogWith;
    }

    @Override
    public boolean widthIsMathParent() {
        return true;
    }

    /**
     * 设置左边是正常的
     */
    public CommonDialog setLeftNormalStyle() {
        mTvCancel.setTypeface(null, Typeface.NORMAL);
        return this;
    }

    public CommonDialog setOnBgDismiss() {
        // Only blocks outside-touch cancel; unlike setOnDismiss it leaves mOnKeyDown as it is.
        setCanceledOnTouchOutside(false);
        return this;
    }

    @Override
    public boolean setOnKeyDown() {
        return mOnKeyDown;
    }

    public CommonDialog setOnDismiss() {
        mOnKeyDown = false;
        setCanceledOnTouchOutside(false);
        return this;
    }

    public CommonDialog setOnKeyDownDismiss() {
        mOnKeyDown = false;
        return this;
    }

    /**
     * 设置titleText的颜色
     * 外部注入
     */
    public CommonDialog setTitleColor(int color) {
        setTextColor(mTvTitle, color);
        return this;
    }

    /**
     * 设置titleText的颜色
     * 外部注入
     */
    public CommonDialog setTitleColor(String color) {
        setTextColor(mTvTitle, color);
        return this;
    }

    /**
     * 设置标题为正常字体
     */
    public CommonDialog setTitleNormalStyle() {
        mTvTitle.setTypeface(null, Typeface.NORMAL);
        return this;
    }

    /**
     * 设置titleText
     */
    public CommonDialog setTitleText(String text) {
        setText(mTvTitle, text);
        return this;
    }

    /**
     * 设置文本
     * @param cancelText 取消
     * @param confirmText 确认
     */
    public CommonDialog setText(String cancelText, String confirmText) {
        setText(mTvCancel, cancelText);
        setText(mTvConfirm, confirmText);
        return this;
    }

    /**
     * 设置文本，标题多行时调整标题边距和确认按钮样式
     */
    private void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        // Null or empty text is shown as an empty string.
        view.setText(TextUtils.isEmpty(text) ? "" : text);
        // Posted to the title so it runs after the pending layout pass, when getLineCount reflects
        // the wrapped title; this check runs after setting any of the three texts, and it always
        // looks at the title, not at the view just changed.
        mTvTitle.post(new Runnable() {
            @Override
            public void run() {
                ConstraintLayout.LayoutParams mTitleLayoutParams = (ConstraintLayout.LayoutParams) mTvTitle.getLayoutParams();
                ConstraintLayout.LayoutParams mTitleBottomLayoutParams = (ConstraintLayout.LayoutParams) mTitleBottomView.getLayoutParams();
                int lineCount = mTvTitle.getLineCount();
                // A title of two or more lines gets a 24dp top margin, a 17dp margin above its
                // bottom line, and a normal-weight confirm text in color_333333; a one-line title
                // only has its current layout params set again.
                if (lineCount > 1) {
                    mTitleLayoutParams.topMargin = Utils.dp2px(mContext, 24);
                    mTvConfirm.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
                    mTvConfirm.setTypeface(null, Typeface.NORMAL);
                    mTitleBottomLayoutParams.topMargin = Utils.dp2px(mContext, 17);
                }
                mTvTitle.setLayoutParams(mTitleLayoutParams);
                mTitleBottomView.setLayoutParams(mTitleBottomLayoutParams);
            }
        });
    }

    /**
     * 设置确认按钮的text
     */
    public CommonDialog setCurrencyText(String text) {
        setText(mTvConfirm, text);
        return this;
    }

    /**
     * 设置取消的text
     */
    public CommonDialog setCancelText(String text) {
        setText(mTvCancel, text);
        return this;
    }

    /**
     * 设置文本背景颜色
     */
    public CommonDialog setTextBgColor() {
        // Cancel gets red_bt_03 and confirm gets white_bt_01 as backgrounds.
        setTextBackground(mTvCancel, R.drawable.red_bt_03);
        setTextBackground(mTvConfirm, R.drawable.white_bt_01);
        return this;
    }

    /**
     * 设置TextColor颜色
     *
     * @param confirmTextColor 确认
     * @param cancelTextColor 取消
     */
    public CommonDialog setTextColor(int confirmTextColor, int cancelTextColor) {
        setTextColor(mTvConfirm, confirmTextColor);
        setTextColor(mTvCancel, cancelTextColor);
        return this;
    }

    /**
     * 设置文本的颜色-int-color资源文件
     */
    private void setTextColor(TextView view, int color) {
        if (mContext == null || view == null) {
            return;
        }
        // color is a color resource id resolved against mContext, not a packed ARGB value.
        view.setTextColor(ContextCompat.getColor(mContext, color));
    }

    /**
     * 设置文本的颜色-color 颜色值
     */
    private void setTextColor(TextView view, String color) {
        if (mContext == null || view == null) {
            return;
        }
        // Expects a string Color.parseColor accepts, such as "#333333"; other strings make it
        // throw IllegalArgumentException.
        view.setTextColor(Color.parseColor(color));
    }

    /**
     * 设置TextColor颜色
     *
     * @param confirmTextColor 确认
     * @param cancelTextColor 取消
     */
    public CommonDialog setTextColor(String confirmTextColor, String cancelTextColor) {
        setTextColor(mTvConfirm, confirmTextColor);
        setTextColor(mTvCancel, cancelTextColor);
        return this;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_say_common;
    }

    @Override
    public void initDatas() {
        super.initDatas();
    }

    @Override
    public float setDialogWith() {
        return mDialogWith;
    }

    @Override
    public void onClick(View v) {
        // Dismisses first, then calls the callback if one is set: 1 for cancel, 2 for confirm.
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(1);
            }
        } else if (v.getId() == R.id.tv_confirm) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(2);
            }
        }
    }

}
