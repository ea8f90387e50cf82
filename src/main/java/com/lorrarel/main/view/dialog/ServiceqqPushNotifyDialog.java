/*
 * Shows a centred, non-cancelable prompt about push notifications. The close icon only dismisses
 * it. The open text calls NavigationHelper.navigate with the context and then dismisses. The width
 * ratio is 0.5 for a tablet hosted by an Activity and 0.75 otherwise.
 */
package com.lorrarel.main.view.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.CommonUtil;


import java.net.MalformedURLException;


import app.push.NavigationHelper;

import session.GlobalState;
import kotlin.jvm.functions.Function1;
import org.jetbrains.annotations.NotNull;

public class ServiceqqPushNotifyDialog extends BaseDialog implements View.OnClickListener {

  private Context mContext;

  private TextView openTv;
  private ImageView closeIv;
  private int screenWidth;

  @Override
  public int getLayoutResourceId() {
    return R.layout.dialog_authority_banner_1_notice_push;
  }

  public ServiceqqPushNotifyDialog(@NonNull Context context) {
    super(context);
    mContext = context;
    screenWidth = 0;
    // A null context falls back to GlobalState.appContext, so the screen width read just below can
    // still be taken. That width is read once here and never refreshed.
    if (context == null) {
      mContext = GlobalState.appContext;
    }
    screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;

  }

  @Override
  public void initView() throws MalformedURLException {
    super.initView();
    closeIv = (ImageView) findViewById(R.id.iv_close);
    openTv = (TextView) findViewById(R.id.tv_push_open);
  }

  @Override
  public void initializeData() {
    super.initializeData();
  }

  @Override
  public void setupListeners() {
    super.setupListeners();
    closeIv.setOnClickListener(this);
    openTv.setOnClickListener(this);
    setCancelable(false);
  }

  @Override
  public float getDialogWidthRatio() {
    // The tablet check needs an Activity, so any other context always gets 0.75.
    if (mContext instanceof Activity && CommonUtil.isTablet((Activity) mContext)){
      return 0.5f;
    }
    return 0.75f;
  }

  @NotNull
  private Function1<? super LinearLayout, Integer> getSetmargin(final int cut, final double vRatio) {
    return new Function1<LinearLayout, Integer>() {
      @Override public Integer invoke(LinearLayout view) {
        return (int) (cut * vRatio);
      }
    };
  }

  @Override
  public void onConfigureWindow(Window mWindow) {
    super.onConfigureWindow(mWindow);
    if (mWindow != null) {
      mWindow.setGravity(Gravity.CENTER);
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_close:
        dismiss();
        break;

      case R.id.tv_push_open:
        // Navigation needs a non-null context, but the dialog is dismissed either way.
        if (mContext != null) NavigationHelper.navigate(mContext);
        dismiss();
        break;
    }
  }
}
