/*
 * Shows a confirm-style reminder with a title and cancel and confirm buttons, created and shown at
 * once by either create overload. The second overload also sets the width ratio in place of the
 * default 0.75. Callers then adjust the shown dialog through chained setters, each returning this,
 * that change texts, colors, backgrounds and which ways of closing are allowed. A tap on cancel or
 * confirm dismisses the dialog and reports 1 or 2 through onClickCallback, inherited from
 * BaseDialog.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;

import java.net.MalformedURLException;

public class YearBindPhoneRemindDialog extends BaseDialog implements View.OnClickListener {
    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    /**
     * Read by getDialogWidthRatio. It stays 0.75 unless the two-argument create supplies another
     * ratio, such as 0.9.
     */
    private float mDialogWith = 0.75f;
    /**
     * Returned by setOnKeyDown. setOnKeyDownDismiss and setOnDismiss set it to false, and nothing
     * sets it back.
     */
    private boolean mOnKeyDown = true;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    private YearBindPhoneRemindDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    /**
     * 得到实例对象
     *
     * @param context 上下文
     * @return
     */
    public static YearBindPhoneRemindDialog create(Context context) {
        YearBindPhoneRemindDialog dialog = new YearBindPhoneRemindDialog(context);
        // show is called before returning, so every setter the caller chains acts on a dialog that
        // is already showing.
        dialog.show();
        return dialog;
    }


    /**
     * 构造方法
     *
     * @param context 上下文
     */
    private YearBindPhoneRemindDialog(@NonNull Context context, float dialogwidth) {
        super(context);
        mContext = context;
        mDialogWith = dialogwidth;

    }

    /**
     * 得到实例对象
     *
     * @param context 上下文
     * @return
     */
    public static YearBindPhoneRemindDialog create(Context context, float dialogwidth) {
        YearBindPhoneRemindDialog dialog = new YearBindPhoneRemindDialog(context, dialogwidth);
        dialog.show();
        return dialog;
    }

    @Override
    public float getDialogWidthRatio() {
        return mDialogWith;
    }

    @Override
    public boolean setOnKeyDown() {
        return mOnKeyDown;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_bindphone_remind_attentandrecomment;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        // The button ids come from another module's R class, and onClick compares against the same
        // ids.
        mTvCancel = (TextView) findViewById(com.nineshow.oaid.R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(com.nineshow.oaid.R.id.tv_confirm);
    }

    @Override
    public void initializeData() {
        super.initializeData();
    }


    @Override
    public void setupListeners() {
        super.setupListeners();
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }


    private void setText(TextView textView, String text) {
        if (textView == null) {
            return;
        }
        // Null or empty text clears the view rather than passing null on. A null view makes the
        // call do nothing, so setters used before the views are found change nothing.
        textView.setText(TextUtils.isEmpty(text) ? "" : text);
    }

    private void setText(TextView textView, Spanned text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
    }


    private void setTextColor(TextView tv, int color) {
        Context context = mContext;
        // The int is a color resource id resolved through ContextCompat, not a packed ARGB value.
        if (context != null && tv != null) {
            tv.setTextColor(ContextCompat.getColor(context, color));
        }
    }

    private void setTextColor(TextView tv, String color) {
        Context context = mContext;
        if (context != null && tv != null) {
            // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
            // IllegalArgumentException for text it cannot parse.
            tv.setTextColor(Color.parseColor(color));
        }
    }


    private void setTextBackground(TextView textView, int color) {
        Context context = mContext;
        if (context != null && textView != null) {
            // The int is a drawable resource id, not a color.
            textView.setBackground(ContextCompat.getDrawable(context, color));
        }
    }

    /**
     * 设置取消按钮文本
     *
     * @param text
     * @return
     */
    public YearBindPhoneRemindDialog setCancelText(String text) {
        setText(mTvCancel, text);
        return this;
    }

    /**
     * 设置标题文本
     *
     * @param text
     * @return
     */
    public YearBindPhoneRemindDialog setTitleText(String text) {
        setText(mTvTitle, text);
        return this;
    }


    /**
     * 设置标题文本
     *
     * @param text
     * @return
     */
    public YearBindPhoneRemindDialog setTitleText(Spanned text) {
        setText(mTvTitle, text);
        return this;
    }

    /**
     * 设置按钮文本
     *
     * @param cancelText  取消文本
     * @param confirmText 确定文本
     * @return
     */
    public YearBindPhoneRemindDialog setText(String cancelText, String confirmText) {
        setText(mTvCancel, cancelText);
        setText(mTvConfirm, confirmText);
        return this;
    }

    /**
     * 设置确定按钮文本并隐藏取消按钮
     *
     * @param text 文本
     * @return
     */
    public YearBindPhoneRemindDialog setCurrencyText(String text) {
        setText(mTvConfirm, text);
        // Hiding cancel leaves confirm as the only button, so the callback can then report only 2.
        mTvCancel.setVisibility(View.GONE);
        return this;
    }


    /**
     * 禁止返回键关闭
     *
     * @return
     */
    public YearBindPhoneRemindDialog setOnKeyDownDismiss() {
        mOnKeyDown = false;
        return this;
    }

    /**
     * 禁止点击外部关闭
     *
     * @return
     */
    public YearBindPhoneRemindDialog setOnBgDismiss() {
        // Outside touches are blocked through the platform Dialog setting directly, while the back
        // key goes through mOnKeyDown.
        setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * 禁止返回键和点击外部关闭
     *
     * @return
     */
    public YearBindPhoneRemindDialog setOnDismiss() {
        mOnKeyDown = false;
        setCanceledOnTouchOutside(false);
        return this;
    }

    /**
     * 设置标题显示颜色
     *
     * @return
     */
    public YearBindPhoneRemindDialog setTitleColor(int color) {
        setTextColor(mTvTitle, color);
        return this;
    }

    /**
     * 设置标题显示颜色
     *
     * @return
     */
    public YearBindPhoneRemindDialog setTitleColor(String color) {
        setTextColor(mTvTitle, color);
        return this;
    }

    /**
     * 设置按钮显示颜色
     *
     * @return
     */
    public YearBindPhoneRemindDialog setTextColor(int cancelColor, int confirmColor) {
        setTextColor(mTvCancel, cancelColor);
        setTextColor(mTvConfirm, confirmColor);
        return this;
    }

    /**
     * 设置按钮显示颜色
     *
     * @return
     */
    public YearBindPhoneRemindDialog setTextColor(String cancelColor, String confirmColor) {
        setTextColor(mTvCancel, cancelColor);
        setTextColor(mTvConfirm, confirmColor);
        return this;
    }

    /**
     * 设置取消/应用按钮背景
     *
     * @return
     */
    public YearBindPhoneRemindDialog setTextBgColor() {
        // Uses fixed drawables, red_bt_03 behind cancel and white_bt_01 behind confirm; no
        // argument chooses them.
        setTextBackground(mTvCancel, R.drawable.red_bt_03);
        setTextBackground(mTvConfirm, R.drawable.white_bt_01);
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Each button dismisses before reporting, cancel as 1 and confirm as 2. Taps on other
        // views are ignored.
        if (id == com.nineshow.oaid.R.id.tv_cancel) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(1);
            }
        } else if (id == com.nineshow.oaid.R.id.tv_confirm) {
            dismiss();
            if (onClickCallback != null) {
                onClickCallback.onClickType(2);
            }
        }
    }


}
