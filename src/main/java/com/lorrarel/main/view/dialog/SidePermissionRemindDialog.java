/*
 * A PermissionX RationaleDialog shown before permissions are requested. PermissionX reads the
 * positive and negative button views and the permission list from the overridden getters and
 * attaches its own click handling to those buttons. The factory creates and shows the dialog.
 * onCreate sets the layout, sizes the window and then finds the views, so the chained text, colour
 * and background setters only work after show. The back key closes it only while mOnKeyDown is
 * true.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorrarel.main.R;
import com.permissionx.guolindev.dialog.RationaleDialog;

import java.util.List;

public class SidePermissionRemindDialog extends RationaleDialog implements View.OnClickListener {
  private TextView mTvCancel;
  private TextView mTvConfirm;
  private TextView mTvTitle;
  /**
   * Fraction of the screen width used in onCreate, for example 0.75 × 1080 px = 810 px.
   */
  private float mDialogWith = 0.75f;
  private Context mContext;
  private boolean mOnKeyDown = true;
  private List<String> permissions;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_mainpage_currency);
    Window window = getWindow();
    if (window != null) {
      // The colour 0 is fully transparent, so only the layout's own background is visible, with a
      // 0.6 dim behind the window.
      window.setBackgroundDrawable(new ColorDrawable(0));
      DisplayMetrics dm = new DisplayMetrics();
      window.getWindowManager().getDefaultDisplay().getMetrics(dm);
      WindowManager.LayoutParams layoutParams = window.getAttributes();
      layoutParams.width = (int) (mDialogWith * dm.widthPixels);
      layoutParams.alpha = 1.0f;
      layoutParams.dimAmount = 0.6f;
      window.setAttributes(layoutParams);
    }
    // The views are looked up only after setContentView. Before this point the button getters
    // return null.
    initView();
  }

  private SidePermissionRemindDialog(@NonNull Context context, List<String> permissions) {
    super(context);
    this.mContext = context;
    this.permissions = permissions;
  }

  public static SidePermissionRemindDialog create(Context context, List<String> permissions) {
    SidePermissionRemindDialog dialog = new SidePermissionRemindDialog(context, permissions);
    dialog.show();
    return dialog;
  }

  private void initView() {
    mTvTitle = findViewById(R.id.tv_title);
    // The button ids are resolved from com.nineshow.oaid.R rather than the app's R, so the layout
    // must contain views with those ids.
    mTvCancel = findViewById(com.nineshow.oaid.R.id.tv_cancel);
    mTvConfirm = findViewById(com.nineshow.oaid.R.id.tv_confirm);
  }

  @Override
  @NonNull
  public View getPositiveButton() {
    return mTvConfirm;
  }

  @Override
  @Nullable
  public View getNegativeButton() {
    return mTvCancel;
  }

  @Override
  @NonNull
  public List<String> getPermissionsToRequest() {
    // Returns the list exactly as passed to the factory.
    return permissions;
  }


  /**
   * This body is empty and this class registers no listener here; the button clicks are handled
   * through the views PermissionX receives from the getters.
   */
  @Override
  public void onClick(View view) {

  }

  @Override
  public void onBackPressed() {
    // While mOnKeyDown is true the normal back handling runs; once setOnDismiss or
    // setOnKeyDownDismiss clears it, the back key is ignored.
    if (mOnKeyDown) {
      super.onBackPressed();
    }
  }

  public SidePermissionRemindDialog setCancelText(String cancelText) {
    setText(mTvCancel, cancelText);
    return this;
  }

  public SidePermissionRemindDialog setCurrencyText(String confirmText) {
    setText(mTvConfirm, confirmText);
    return this;
  }

  public SidePermissionRemindDialog setOnBgDismiss() {
    setCanceledOnTouchOutside(false);
    return this;
  }

  public SidePermissionRemindDialog setOnDismiss() {
    mOnKeyDown = false;
    setCanceledOnTouchOutside(false);
    return this;
  }


  public SidePermissionRemindDialog setOnKeyDownDismiss() {
    mOnKeyDown = false;
    return this;
  }

  public SidePermissionRemindDialog setText(String cancelText, String confirmText) {
    setText(mTvCancel, cancelText);
    setText(mTvConfirm, confirmText);
    return this;
  }

  /**
   * Loads both drawables through ContextCompat, which needs mContext. A null context leaves the
   * backgrounds unchanged.
   */
  public SidePermissionRemindDialog setTextBgColor() {
    setTextBackground(mTvCancel, R.drawable.red_bt_03);
    setTextBackground(mTvConfirm, R.drawable.white_bt_01);
    return this;
  }

  public SidePermissionRemindDialog setTextColor(int cancelColor, int currencyColor) {
    setTextColor(mTvCancel, cancelColor);
    setTextColor(mTvConfirm, currencyColor);
    return this;
  }

  public SidePermissionRemindDialog setTitleColor(String colorString) {
    setTextColor(mTvTitle, colorString);
    return this;
  }

  public SidePermissionRemindDialog setTitleColor(int colorID) {
    setTextColor(mTvTitle, colorID);
    return this;
  }

  public SidePermissionRemindDialog setTitleText(String title) {
    setText(mTvTitle, title);
    return this;
  }

  /**
   * A null or empty text becomes "", which clears the view instead of keeping older text.
   */
  private void setText(TextView textView, String text) {
    if (textView == null) return;
    textView.setText(TextUtils.isEmpty(text) ? "" : text);
  }

  public SidePermissionRemindDialog setTextColor(String cancelColorString, String currencyColorString) {
    setTextColor(mTvCancel, cancelColorString);
    setTextColor(mTvConfirm, currencyColorString);
    return this;
  }

  private void setTextColor(TextView textView, String colorString) {
    // The string goes to Color.parseColor, which throws IllegalArgumentException for a malformed
    // colour.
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
