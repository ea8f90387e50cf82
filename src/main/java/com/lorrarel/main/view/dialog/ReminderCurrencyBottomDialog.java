/*
 * A bottom dialog with two option texts and a cancel text. It is built and shown in one step by
 * the static factory, then configured through chained setters that each return the same instance.
 * The views are assigned only in initView, so the setters must run after the dialog has been
 * shown. Each click dismisses the dialog and then reports a numeric type through the inherited
 * onClickCallback. Showing and dismissing only happen while the context is an Activity that is
 * neither finishing nor destroyed.
 */
package com.lorrarel.main.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.ViewVisibilityUtil;

import java.net.MalformedURLException;

public class ReminderCurrencyBottomDialog extends BaseDialog implements View.OnClickListener {
  private TextView mIvCancel;
  private TextView mTvFirst;
  private TextView mTvSecond;
  private Context mContext;
  /**
   * Starts true and is cleared by setOnDismiss or setOnKeyDownDismiss. Nothing in this class sets
   * it back to true. Its value is handed to the base class through the setOnKeyDown override.
   */
  private boolean mOnKeyDown = true;

  private ReminderCurrencyBottomDialog(@NonNull Context context) {
    super(context);
    this.mContext = context;
  }

  /**
   * The constructor is private, so this is the only way to get an instance, and it is always
   * already showing when returned.
   */
  public static ReminderCurrencyBottomDialog create(Context context) {
    ReminderCurrencyBottomDialog dialog = new ReminderCurrencyBottomDialog(context);
    dialog.show();
    return dialog;
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.dialog_bottom_invite_currency;
  }

  @Override
  public boolean shouldAnimateFromBottom() {
    return true;
  }

  @Override
  public void initializeData() {
    super.initializeData();
  }

  @Override
  public float getDialogWidthRatio() {
    return 1;
  }

  @Override
  public void initView() throws MalformedURLException {
    super.initView();
    mTvFirst = findViewById(R.id.tv_first);
    mTvSecond = findViewById(R.id.tv_second);
    mIvCancel = findViewById(R.id.iv_cancel);
  }

  @Override
  public void setupListeners() {
    super.setupListeners();
    mTvFirst.setOnClickListener(this);
    mTvSecond.setOnClickListener(this);
    mIvCancel.setOnClickListener(this);
  }

  @Override
  public void show() {
    // A context that is not an Activity, such as an application context, makes show do nothing. So
    // does an Activity that is finishing or destroyed.
    if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
      super.show();
    }
  }

  @Override
  public void dismiss() {
    // Uses the same guard as show, so once the Activity is finishing or destroyed, dismiss does
    // nothing.
    if (mContext != null && mContext instanceof Activity && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
      super.dismiss();
    }
  }

  @Override
  public void onClick(View view) {
    // Each branch dismisses first and then reports a type: 17 for cancel, 1 for the first option,
    // 2 for the second. Any other id does nothing, and a null callback only skips the report.
    int id = view.getId();
    if(id == R.id.iv_cancel){
      dismiss();
      if (onClickCallback != null) onClickCallback.onClickType(17);
      return;
    }
    if (id == R.id.tv_first) {
      dismiss();
      if (onClickCallback != null) onClickCallback.onClickType(1);
      return;
    }
    if (id == R.id.tv_second) {
      dismiss();
      if (onClickCallback != null) onClickCallback.onClickType(2);
      return;
    }
  }

  /**
   * The string goes to Color.parseColor, which throws IllegalArgumentException for a malformed
   * colour such as "#12".
   */
  public ReminderCurrencyBottomDialog setCancelColor(String colorString) {
    setTextColor(mIvCancel, colorString);
    return this;
  }

  public ReminderCurrencyBottomDialog setCancelColor(int colorID) {
    setTextColor(mIvCancel, colorID);
    return this;
  }

  public ReminderCurrencyBottomDialog setCancelText(String cancelText) {
    setText(mIvCancel, cancelText);
    return this;
  }

  public ReminderCurrencyBottomDialog setFirstHideView() {
    ViewVisibilityUtil.hide(mTvFirst);
    return this;
  }

  public ReminderCurrencyBottomDialog setFirstIsShowView(boolean isShow) {
    if (isShow) {
      ViewVisibilityUtil.show(mTvFirst);
    } else {
      ViewVisibilityUtil.hide(mTvFirst);
    }
    return this;
  }

  public ReminderCurrencyBottomDialog setFirstText(String firstText) {
    setText(mTvFirst, firstText);
    return this;
  }

  public ReminderCurrencyBottomDialog setFirstTextColor(String colorString) {
    setTextColor(mTvFirst, colorString);
    return this;
  }

  public ReminderCurrencyBottomDialog setFirstTextColor(int colorID) {
    setTextColor(mTvFirst, colorID);
    return this;
  }

  /**
   * Only stops an outside touch from cancelling; the back key still follows mOnKeyDown.
   */
  public ReminderCurrencyBottomDialog setOnBgDismiss() {
    setCanceledOnTouchOutside(false);
    return this;
  }

  /**
   * Clears both exits at once: the back key, through mOnKeyDown, and an outside touch.
   */
  public ReminderCurrencyBottomDialog setOnDismiss() {
    mOnKeyDown = false;
    setCanceledOnTouchOutside(false);
    return this;
  }

  @Override
  public boolean setOnKeyDown() {
    return mOnKeyDown;
  }

  public ReminderCurrencyBottomDialog setOnKeyDownDismiss() {
    mOnKeyDown = false;
    return this;
  }

  public ReminderCurrencyBottomDialog setSecondHideView() {
    ViewVisibilityUtil.hide(mTvSecond);
    return this;
  }

  public ReminderCurrencyBottomDialog setSecondIsShowView(boolean isShow) {
    if (isShow) {
      ViewVisibilityUtil.show(mTvSecond);
    } else {
      ViewVisibilityUtil.hide(mTvSecond);
    }
    return this;
  }

  public ReminderCurrencyBottomDialog setSecondText(String secondText) {
    setText(mTvSecond, secondText);
    return this;
  }

  public ReminderCurrencyBottomDialog setSecondTextColor(String colorString) {
    setTextColor(mTvSecond, colorString);
    return this;
  }

  public ReminderCurrencyBottomDialog setSecondTextColor(int colorID) {
    setTextColor(mTvSecond, colorID);
    return this;
  }

  /**
   * This single-text variant also sets the second option to GONE, so only the first option shows.
   * Unlike the private helpers, it does not null-check mTvSecond.
   */
  public ReminderCurrencyBottomDialog setText(String firstText) {
    setText(mTvFirst, firstText);
    mTvSecond.setVisibility(View.GONE);
    return this;
  }

  public ReminderCurrencyBottomDialog setText(String firstText, String secondText) {
    setText(mTvFirst, firstText);
    setText(mTvSecond, secondText);
    return this;
  }

  public ReminderCurrencyBottomDialog setTextColor(String firstColorString, String secondColorString) {
    setTextColor(mTvFirst, firstColorString);
    setTextColor(mTvSecond, secondColorString);
    return this;
  }

  public ReminderCurrencyBottomDialog setTextColor(int firstColorID, int secondColorID) {
    setTextColor(mTvFirst, firstColorID);
    setTextColor(mTvSecond, secondColorID);
    return this;
  }

  /**
   * A null or empty text becomes "", which clears the view instead of leaving earlier text
   * showing.
   */
  private void setText(TextView textView, String text) {
    if (textView == null) return;
    textView.setText(TextUtils.isEmpty(text) ? "" : text);
  }

  private void setTextColor(TextView textView, String colorString) {
    // Bails out when the context is null, even though this overload does not use the context to
    // parse the colour.
    if (mContext == null || textView == null) return;
    textView.setTextColor(Color.parseColor(colorString));
  }

  private void setTextColor(TextView textView, int colorID) {
    if (mContext == null || textView == null) return;
    textView.setTextColor(ContextCompat.getColor(mContext, colorID));
  }

  private void setTextBackground(TextView textView, int drawableID) {
    if (mContext == null || textView == null) return;
    textView.setBackground(ContextCompat.getDrawable(mContext, drawableID));
  }
}
