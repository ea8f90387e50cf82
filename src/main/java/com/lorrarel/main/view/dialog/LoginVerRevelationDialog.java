package com.lorrarel.main.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.UUID;

/**
 * Slider verification dialog. The original wrapped the Shumei captcha SDK, which is not available
 * here; this stand-in shows a "slide to verify" bar built in code. Sliding to the end reports
 * success with a locally made token and closes; letting go earlier springs the slider back.
 * Closing the dialog without finishing reports {@link #ERROR_CANCELLED}.
 */
public class LoginVerRevelationDialog extends Dialog {

    /** Reported through {@link OnLoginVerListener#onError(int)} when the user closes the dialog. */
    public static final int ERROR_CANCELLED = 1001;

    public interface OnLoginVerListener {
        void onError(int errorCode);

        void onSuccess(CharSequence token, boolean result);
    }

    private OnLoginVerListener mOnLoginVerListener;
    private boolean finished;
    private SeekBar slider;
    private TextView hint;

    public LoginVerRevelationDialog(Context context) {
        super(context);
    }

    public static LoginVerRevelationDialog create(Context context) {
        return new LoginVerRevelationDialog(context);
    }

    public void setmOnLoginVerListener(OnLoginVerListener listener) {
        this.mOnLoginVerListener = listener;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getContext().getResources().getDisplayMetrics());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(dp(20), dp(20), dp(20), dp(20));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(12));
        root.setBackground(bg);

        TextView title = new TextView(getContext());
        title.setText("安全验证");
        title.setTextColor(Color.BLACK);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        hint = new TextView(getContext());
        hint.setText("向右拖动滑块完成验证");
        hint.setTextColor(Color.GRAY);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        LinearLayout.LayoutParams hintLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        hintLp.topMargin = dp(12);
        root.addView(hint, hintLp);

        slider = new SeekBar(getContext());
        slider.setMax(100);
        slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (seekBar.getProgress() >= seekBar.getMax()) {
                    onSlideCompleted();
                } else {
                    seekBar.setProgress(0);
                }
            }
        });
        LinearLayout.LayoutParams sliderLp = new LinearLayout.LayoutParams(dp(260),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sliderLp.topMargin = dp(16);
        root.addView(slider, sliderLp);

        setContentView(root);
        setCanceledOnTouchOutside(false);
        setOnCancelListener(d -> {
            if (!finished && mOnLoginVerListener != null) {
                mOnLoginVerListener.onError(ERROR_CANCELLED);
            }
        });
    }

    private void onSlideCompleted() {
        if (finished) {
            return;
        }
        finished = true;
        hint.setText("验证通过");
        slider.setEnabled(false);
        String token = UUID.randomUUID().toString().replace("-", "");
        if (mOnLoginVerListener != null) {
            mOnLoginVerListener.onSuccess(token, true);
        }
        if (isShowing()) {
            dismiss();
        }
    }
}
