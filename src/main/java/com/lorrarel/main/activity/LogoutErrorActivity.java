/*
 * Explains why an account-deletion request was refused, choosing the message from the "code"
 * intent extra. A 30-second countdown then opens SettingActivity and finishes, and confirm does
 * the same thing immediately.
 */
package com.lorrarel.main.activity;

import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import com.lorrarel.main.R;

public class LogoutErrorActivity extends BaseActivity {
    private CountDownTimer mCountDownTimer;
    private TextView mTvWherefore;
    private TextView mTvCountdown;

    public void confirm(final View view) {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void initViews() {
        ((TextView) findViewById(com.therouter.R.id.title)).setText("注销账号");
        mTvWherefore = (TextView) findViewById(R.id.tv_wherefore);
        mTvCountdown = (TextView) findViewById(R.id.tv_countdown);
    }

    @Override
    public void initializeData() {
        int code = getIntent().getIntExtra("code", 0);
        // Codes 401 to 403 share one message. Any unlisted code, including the default 0, finishes
        // the activity, but the timer below is still created and started.
        switch (code) {
            case 401:
            case 402:
            case 403:
                mTvWherefore.setText("您的账号为主播账号、工会管理账号或经纪人账号，请联系相关运营处理。");
                break;
            case 404:
                mTvWherefore.setText("您的账号在近30日内申请并撤回过注销申请,为保证账号安全,我们将在30日后为您开启注销申请。");
                break;
            case 406:
                mTvWherefore.setText("您的账号存在违规或违法行为处罚状态。");
                break;
            default:
                finish();
                break;
        }

        mCountDownTimer = new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 29,999 ms left is shown as 29s.
                mTvCountdown.setText((l / 1000) + "s后自动关闭窗口");
            }

            @Override
            public void onFinish() {
                mTvCountdown.setText("0s后自动关闭窗口");
                Intent intent = new Intent(LogoutErrorActivity.this, SettingActivity.class);
                startActivity(intent);
                finish();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from opening SettingActivity after this screen is
        // gone.
        mCountDownTimer.cancel();
    }

    @Override
    public void bindLayout() {
        setContentView(R.layout.activity_notice_logout_error);
    }
}
