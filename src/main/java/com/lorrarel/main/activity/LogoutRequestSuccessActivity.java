/*
 * Shows the cancellation-submitted screen and then sends the user back to login. initViews darkens
 * two ranges of the hint text. initializeData starts a 30-second countdown that updates a label
 * each second and calls startLogin when it finishes. The back button, the back layout and confirm
 * all call startLogin too. onDestroy cancels the timer.
 */
package com.lorrarel.main.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.main.login.MsLoginBookActivity;
import com.therouter.R;

/**
 * 注销流程详情-------提交成功界面
 */
public class LogoutRequestSuccessActivity extends BaseActivity {

    private TextView mTvCountdown;
    private CountDownTimer mCountDownTimer;
    private TextView mTv1;
    private int mColor = Color.parseColor("#666666");

    /**
     * FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TASK clears the whole task, so back cannot
     * return to the cancellation screens. The timer is cancelled so a running countdown does not
     * call this again.
     */
    private void startLogin() {
        Intent intent = new Intent(this, MsLoginBookActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        mCountDownTimer.cancel();
    }

    @Override
    public void bindLayout() {
        setContentView(com.lorrarel.main.R.layout.activity_success_logout_request_contribut);
    }

    @Override
    public void initViews() {
        TextView tvTitle=  findViewById(R.id.title);
        tvTitle.setText("注销账号");
        mTvCountdown = findViewById(com.lorrarel.main.R.id.tv_countdown);
        mTv1 = findViewById(com.lorrarel.main.R.id.tv_1);
        String string = getString(com.lorrarel.main.R.string.app_cancellation_hint13);
        SpannableStringBuilder spanStr = new SpannableStringBuilder(string);
        // setSpan throws IndexOutOfBoundsException if an end passes the string length. These
        // offsets must match the resource text.
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#1A1A1A")), 12, 29, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(Color.parseColor("#1A1A1A")), 60, 85, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mTv1.setText(spanStr);
    }

    @Override
    public void initializeData() {
        mCountDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates: 29,400 ms left shows "29s".
                mTvCountdown.setText(millisUntilFinished / 1000 + "s后自动关闭窗口");
            }

            @Override
            public void onFinish() {
                // Ticks stop before zero, so the final "0s" label is set here.
                mTvCountdown.setText("0s后自动关闭窗口");
                startLogin();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the layout already being set during super.onCreate; findViewById would
        // otherwise return null.
        findViewById(com.lorrarel.main.R.id.layout_back).setOnClickListener(v -> {
            startLogin();
        });
    }

    @Override
    public void onDestroy() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    public void confirm(View view) {
        startLogin();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never just closes this screen. It always goes to login.
        startLogin();
    }
}
