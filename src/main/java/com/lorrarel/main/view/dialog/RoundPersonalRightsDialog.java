/*
 * Shows a centred, non-cancelable dialog at 75% of the screen width asking the user to agree to
 * the privacy protocol. initView fills the message, colours part of it with a span and relabels
 * the disagree button. Disagreeing stores false in AppPrefs. When the host is a
 * PermissionPromptActivity that is not finishing, it also opens MsLoginBookActivity and finishes
 * the host. Agreeing calls the optional listener and then stores true. Both buttons dismiss the
 * dialog afterwards.
 */
package com.lorrarel.main.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.PermissionPromptActivity;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.login.MsLoginBookActivity;

import java.net.MalformedURLException;

public class RoundPersonalRightsDialog extends BaseDialog implements View.OnClickListener {

  private TextView disagreeBtn;
  private TextView agreeBtn;
  private Context mContext;
  private OnAgreeListener onAgreeListenter;

  public RoundPersonalRightsDialog(@NonNull Context context) {
    super(context);
    mContext = context;
  }

  @Override
  public int getLayoutResourceId() {
    return R.layout.dialog_personal_rights_daily;
  }

  @Override
  public void initView() throws MalformedURLException {
    super.initView();
    disagreeBtn = (TextView) findViewById(R.id.dialog_btn_disagree);
    agreeBtn = (TextView) findViewById(R.id.dialog_btn_agree);

    TextView contentTv = findViewById(R.id.tv_privacy_protocol_content);
    SpannableStringBuilder builder = new SpannableStringBuilder("为了保障您的个人权益，不同意\n您可能无法在本软件中获得\n最佳直播体验");
    // The span bounds 28 to 34 are UTF-16 character offsets into the literal, counting the
    // newlines. Editing the text shifts which characters get the colour, and bounds past the text
    // length make setSpan throw.
    builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF567B")), 28, 34,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    contentTv.setText(builder);

    disagreeBtn.setText("下次再说");
  }

  @Override
  public void initializeData() {
    super.initializeData();
  }

  @Override
  public void setupListeners() {
    super.setupListeners();
    disagreeBtn.setOnClickListener(this);
    agreeBtn.setOnClickListener(this);
    // Not cancelable, so the back key and outside touches cannot close it; only the two buttons
    // do.
    setCancelable(false);
  }

  @Override
  public void onDismiss(DialogInterface dialog) {

  }

  @Override
  public float getDialogWidthRatio() {
    return 0.75f;
  }

  @Override
  public void onConfigureWindow(Window window) {
    super.onConfigureWindow(window);
    if (window != null) {
      window.setGravity(Gravity.CENTER);
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.dialog_btn_disagree:
        // 不同意用户协议
        AppPrefs.getInstance().setPrivacyProtocolAgree(false);
        // The redirect only happens from a live PermissionPromptActivity. From any other host,
        // disagreeing just stores false and dismisses.
        if (mContext != null && mContext instanceof PermissionPromptActivity && !((Activity) mContext).isFinishing()) {
          Intent intent = new Intent(mContext, MsLoginBookActivity.class);
          mContext.startActivity(intent);
          ((Activity)mContext).finish();
        }
        dismiss();
        break;
      case R.id.dialog_btn_agree:
        // The listener runs before true is saved, so during onAgree the stored flag still holds
        // its previous value.
        if (onAgreeListenter != null) {
          onAgreeListenter.onAgree();
        }
        // 同意用户协议
        AppPrefs.getInstance().setPrivacyProtocolAgree(true);
        dismiss();
        break;
    }
  }

  public void setOnAgreeListenter(OnAgreeListener onAgreeListenter) {
    this.onAgreeListenter = onAgreeListenter;
  }

  /**
   * Sets the width to the screen width times getDialogWidthRatio, for example 1080 px × 0.75 = 810
   * px. Any exception is caught and ignored, which leaves the size unchanged.
   */
  public void setWindowWidth() {
    try {
      Window window = getWindow();
      if (window != null) {
        DisplayMetrics d = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(d); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = window.getAttributes(); // 获取对话框当前的参数值
        p.width = (int) (d.widthPixels * getDialogWidthRatio());
        window.setAttributes(p);
      }
    } catch (Exception e) {

    }
  }

  public interface OnAgreeListener {
    void onAgree();
  }
}
