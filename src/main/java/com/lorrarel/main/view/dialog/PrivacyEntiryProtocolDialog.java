/*
 * Centred, non-cancelable consent dialog for the registration agreement and privacy policy.
 * initView turns the two bracketed titles inside a string resource into tappable coloured spans,
 * each opening its document in PrivacyWebActivity. The refuse and agree buttons call optional
 * listeners and dismiss; only agreeing records consent in AppPrefs. setWindowWidth separately sets
 * the window width from the width ratio.
 */
package com.lorrarel.main.view.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lorrarel.main.R;
import com.lorrarel.main.activity.PrivacyWebActivity;
import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.CommonUtils2;
import com.lorrarel.main.common.util.ConfigManager;

import java.net.MalformedURLException;

public class PrivacyEntiryProtocolDialog extends BaseDialog implements View.OnClickListener {
    private TextView disagreeBtn;
    private TextView agreeBtn;
    private Context mContext;

    /**
     * Optional; each is null-checked before use, so leaving one unset only skips that
     * notification.
     */
    private OnAgreeListener onAgreeListenter;
    private OnRefuseListener onRefuseListenter;

    public PrivacyEntiryProtocolDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public float getDialogWidthRatio() {
        return 0.75F;
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.dialog_protocol_cancel_privacy;
    }

    @Override
    public void initView() throws MalformedURLException {
        super.initView();

        disagreeBtn = findViewById(R.id.dialog_btn_disagree);
        agreeBtn = findViewById(R.id.dialog_btn_agree);

        // 隐私政策及用户协议
        TextView tv_content = findViewById(R.id.tv_privacy_protocol_content);
        String content = mContext.getResources().getString(R.string.user_agreement);
        String userProtocolText = "《用户注册协议》";
        // Both titles must occur in the resource text: indexOf returns -1 for a missing one, and
        // setSpan then rejects the range. Each span covers the whole title with its brackets, e.g.
        // an 8-character title found at index 10 spans 10 to 18.
        int start1 = content.indexOf(userProtocolText);
        String userPrivacyPolicyText = "《" + getContext().getString(R.string.user_privacy_policy) + "》";
        int start2 = content.indexOf(userPrivacyPolicyText);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
        // Span type 1 opens the registration agreement; any other type opens the privacy policy.
        spannableStringBuilder.setSpan(getClickSpan(1), start1, start1 + userProtocolText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(getClickSpan(2), start2, start2 + userPrivacyPolicyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initializeData() {
        super.initializeData();
    }


    @Override
    public void onDismiss(DialogInterface dialogInterface) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_btn_disagree:
                if (onRefuseListenter != null) {
                    onRefuseListenter.onRefuse();
                }
                dismiss();
                break;
            case R.id.dialog_btn_agree:
                // The listener runs before the consent flag is saved, so a read of AppPrefs inside
                // it may still see the old value.
                if (onAgreeListenter != null) {
                    onAgreeListenter.onAgree();
                }
                AppPrefs.getInstance().setPrivacyProtocolAgree(true);
                dismiss();
                break;
        }
    }

    @Override
    public void onConfigureWindow(Window window) {
        super.onConfigureWindow(window);
        if (window != null) {
            // Centres the dialog after the base window setup.
            window.setGravity(Gravity.CENTER);
        }
    }

    /**
     * 固定窗口的宽度
     */
    public void setWindowWidth() {
        try {
            Window window = getWindow();
            if (window != null) {
                DisplayMetrics dm = new DisplayMetrics();
                window.getWindowManager().getDefaultDisplay().getMetrics(dm);
                WindowManager.LayoutParams p = window.getAttributes();
                // Width is display width times getDialogWidthRatio, truncated; e.g. 1080 pixels
                // times 0.75 gives 810. Any exception is swallowed, leaving the width as it was.
                p.width = (int) (dm.widthPixels * getDialogWidthRatio());
                window.setAttributes(p);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void setupListeners() {
        super.setupListeners();

        disagreeBtn.setOnClickListener(this);
        agreeBtn.setOnClickListener(this);
        // Back presses and outside taps cannot close the dialog, so the two buttons are the only
        // way out.
        setCancelable(false);
    }


    private ClickableSpan getClickSpan(int type) {
        return new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Drops quick repeat taps so one gesture does not open the page twice.
                if (CommonUtils2.isFastDoubleClick()) {
                    return;
                }
                if (type == 1) {
                    // The address passes through ConfigManager's replaceWebDomain before the page
                    // opens.
                    PrivacyWebActivity.Companion.start(getContext(), "用户注册协议", ConfigManager.Companion.getInstance().replaceWebDomain("https://www.showapp.example/mActive/index.html#/protocol/register"));
                } else {
                    PrivacyWebActivity.Companion.start(getContext(), mContext.getString(R.string.user_privacy_policy), ConfigManager.Companion.getInstance().replaceWebDomain("https://www.showapp.example/mActive/index.html#/protocol/privacy"));
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // Colours the span text and removes the default link underline.
                ds.setColor(Color.parseColor("#00BB88"));
                ds.setUnderlineText(false);
            }
        };
    }


    public void setOnAgreeListenter(OnAgreeListener onAgreeListenter) {
        this.onAgreeListenter = onAgreeListenter;
    }

    public void setOnRefuseListenter(OnRefuseListener onRefuseListenter) {
        this.onRefuseListenter = onRefuseListenter;
    }


    public interface OnRefuseListener {
        void onRefuse();
    }

    public interface OnAgreeListener {
        void onAgree();
    }
}
