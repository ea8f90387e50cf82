/*
 * Builds a two-button reminder dialog on top of BaseDialog. The static create methods construct
 * it, optionally with a width ratio, and show it at once; chained setters then fill in the title,
 * button texts, colours and backgrounds. initView looks up the title and the two button views, and
 * setupListeners wires both buttons to onClick. onClick dismisses the dialog and reports 1 for
 * cancel or 2 for confirm through the inherited onClickCallback. Outside taps are governed by
 * setCanceledOnTouchOutside, and the key flag mOnKeyDown is handed back through setOnKeyDown().
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;

import java.net.MalformedURLException;

public class ClosedRemindDialog extends BaseDialog implements View.OnClickListener  {

    private Context mContext;

    private TextView mTvTitle, mTvCancel, mTvConfirm;

    /**
     * Fraction of the width reported by getDialogWidthRatio, 0.75 unless the two-argument create
     * passes another value.
     */
    private float mDialogWith = 0.75F;

    /**
     * Starts true and only the dismiss setters below clear it; it is never set back to true.
     */
    private boolean mOnKeyDown = true;

    @Override
    public float getDialogWidthRatio() {
        return mDialogWith;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_remind_tabs;
    }

    private ClosedRemindDialog(@NonNull Context context) {
        super(context);
        this.mContext = context;
    }

    private ClosedRemindDialog(@NonNull Context context, float dialogWith) {
        super(context);
        this.mContext = context;
        this.mDialogWith = dialogWith;
    }

    /**
     * Shows the dialog before returning it, so the setters are chained onto a dialog that is
     * already shown.
     */
    public static ClosedRemindDialog create(Context context){
        ClosedRemindDialog dialog = new ClosedRemindDialog(context);
        dialog.show();
        return dialog;
    }

    public static ClosedRemindDialog create(Context context, float dialogWith){
        ClosedRemindDialog dialog = new ClosedRemindDialog(context, dialogWith);
        dialog.show();
        return dialog;
    }

    @Override
    public void initializeData() {
        super.initializeData();
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mTvTitle = findViewById(R.id.tv_title);
        // The two buttons are resolved through the com.nineshow.oaid R class, while the title uses
        // this module's R.
        mTvCancel = findViewById(com.nineshow.oaid.R.id.tv_cancel);
        mTvConfirm = findViewById(com.nineshow.oaid.R.id.tv_confirm);
    }

    @Override
    public void setupListeners() {
        super.setupListeners();
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // A view with any other id is ignored, so nothing is dismissed and no callback fires.
        int id = v.getId();
        if (id == com.nineshow.oaid.R.id.tv_cancel) {
            // Dismisses before invoking the callback, so the callback runs with the dialog already
            // dismissed; the callback is optional.
            dismiss();
            if (onClickCallback != null){
                onClickCallback.onClickType(1);
            }
        } else if (id == com.nineshow.oaid.R.id.tv_confirm) {
            dismiss();
            if (onClickCallback != null){
                onClickCallback.onClickType(2);
            }
        }
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as a
     * colour name it does not know.
     */
    private void setTextColor(TextView tv, String color){
        if(mContext == null || tv == null) {
            return ;
        }
        tv.setTextColor(Color.parseColor(color));
    }

    private void setTextColor(TextView tv, @ColorRes int color){
        if(mContext == null || tv == null) {
            return ;
        }
        tv.setTextColor(ContextCompat.getColor(mContext, color));
    }

    /**
     * A null or empty text becomes "" rather than leaving the old text in place.
     */
    private void setText(TextView tv, String text){
        if (tv == null){
            return;
        }
        tv.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    private void setTextBackground(TextView tv, @DrawableRes int res){
        if (mContext == null || tv == null){
            return ;
        }
        tv.setBackground(ContextCompat.getDrawable(mContext, res));
    }

    //======================== 设置文字参数 ================================
    public ClosedRemindDialog setTitleText(String text){
        setText(mTvTitle, text);
        return this;
    }

    /**
     * Shows a single confirm button by hiding cancel; unlike the helpers, it dereferences
     * mTvCancel directly, so initView must already have run.
     */
    public ClosedRemindDialog setCurrencyText(String confirmText){
        setText(mTvConfirm, confirmText);

        mTvCancel.setVisibility(View.GONE);
        return this;
    }

    public ClosedRemindDialog setCancelText(String cancelText){
        setText(mTvCancel, cancelText);
        return this;
    }

    public ClosedRemindDialog setText(String cancelText, String confirmText){
        setText(mTvCancel, cancelText);
        setText(mTvConfirm, confirmText);
        return this;
    }

    //================================ 文字颜色 ===========================
    public ClosedRemindDialog setTitleColor(String color){
        setTextColor(mTvTitle, color);
        return this;
    }

    public ClosedRemindDialog setTitleColor(@ColorRes int color){
        setTextColor(mTvTitle, color);
        return this;
    }

    /**
     * The first colour goes to cancel and the second to confirm; the int overload below follows
     * the same order.
     */
    public ClosedRemindDialog setTextColor(String cancelColor, String confirmColor){
        setTextColor(mTvCancel, cancelColor);
        setTextColor(mTvConfirm, confirmColor);
        return this;
    }

    public ClosedRemindDialog setTextColor(@ColorRes int cancelColor, @ColorRes int confirmColor){
        setTextColor(mTvCancel, cancelColor);
        setTextColor(mTvConfirm, confirmColor);
        return this;
    }

    //================================ 文字背景颜色 ===========================
    public ClosedRemindDialog setTextBgColor(){
        setTextBackground(mTvCancel, R.drawable.red_bt_03);
        setTextBackground(mTvConfirm, R.drawable.white_bt_01);
        return this;
    }

    //================================= 背景点击 ===========================

    /**
     * 点击外部不消失
     */
    public ClosedRemindDialog setOnBgDismiss(){
        setCanceledOnTouchOutside(false);
        return this;
    }

    @Override
    public boolean setOnKeyDown() {
        return mOnKeyDown;
    }

    /**
     * 点击KEY_DOWN不消失
     */
    public ClosedRemindDialog setOnKeyDownDismiss(){
        mOnKeyDown = false;
        return this;
    }

    /**
     * 点击外部不消失，点击KEY_DOWN不消失
     */
    public ClosedRemindDialog setOnDismiss(){
        // Combines setOnKeyDownDismiss and setOnBgDismiss in one call.
        this.mOnKeyDown = false;
        setCanceledOnTouchOutside(false);
        return this;
    }

}
