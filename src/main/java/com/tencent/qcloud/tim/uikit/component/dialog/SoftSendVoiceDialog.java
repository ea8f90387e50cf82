/*
 * A bottom dialog shown while a voice message is recorded. It plays a recording animation and
 * counts down the remaining seconds on a main-thread Handler that reschedules itself every second.
 * In the last ten seconds the animation gives way to a text hint, and at zero the dialog dismisses
 * itself. setSendFlag switches the visuals between the send state and the cancel state. Dismissal
 * clears every queued message on the handler.
 */
package com.tencent.qcloud.tim.uikit.component.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tencent.qcloud.tim.uikit.R;

/**
 * 语音发送对话框
 */
public class SoftSendVoiceDialog extends BaseDialog {
    // 剩余时间（秒）
    private int mHaveTime = 15;
    /**
     * The single message type that drives the once-a-second countdown tick.
     */
    private static final int MSG_TIME = 1; // 时间显示

    private ImageView iv_voicecenter; // 描述文本上面的背景
    private ImageView iv_voiceanimate; // 录音动画
    private TextView tv_voicehint; // 倒计时时间描述
    private ImageView iv_voicecenter_triangle; // 描述文本下面的三角形
    private TextView tv_voicecancle; // 取消按钮
    private TextView tv_voicesend; // 发送按钮
    private ImageView iv_voicemessage; // 取消按钮上的图标
    private ImageView iv_voiceinput; // 发送按钮上的图标


    private SoftSendVoiceDialog(@NonNull Context context) {
        super(context);
    }

    public static SoftSendVoiceDialog create(Context context) {
        return new SoftSendVoiceDialog(context);
    }

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_TIME) {
                updateTime();
            }
        }
    };

    private void updateTime() {
        // For example, from 15 the fifth tick brings the count to 10 and shows the hint, and the
        // fifteenth tick reaches 0 and dismisses.
        mHaveTime--;
        if (mHaveTime <= 10 && mHaveTime > 0) {
            tv_voicehint.setText(mHaveTime+"”后将停止录音");
            tv_voicehint.setVisibility(View.VISIBLE);
            iv_voiceanimate.setVisibility(View.GONE);
        } else if (mHaveTime <= 0) {
            dismiss();
        }
        if (mHandler != null) {
            // Removing before sending keeps exactly one tick queued, so overlapping calls cannot
            // double the countdown speed.
            mHandler.removeMessages(MSG_TIME);
            mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
        }
    }

    @Override
    public void initView() {
        super.initView();
        iv_voicecenter = findViewById(R.id.dialog_iv_voicecenter);
        iv_voiceanimate = findViewById(R.id.dialog_iv_voiceanimate);
        tv_voicehint = findViewById(R.id.dialog_tv_voicehint);
        iv_voicecenter_triangle = findViewById(R.id.dialog_iv_voicecenter_triangle);
        tv_voicecancle = findViewById(R.id.dialog_tv_voicecancle);
        tv_voicesend = findViewById(R.id.dialog_tv_voicesend);
        iv_voicemessage = findViewById(R.id.dialog_iv_voicemessage);
        iv_voiceinput = findViewById(R.id.dialog_iv_voiceinput);
        // The cast below requires this drawable to be an animation list. Any other drawable type
        // throws ClassCastException.
        iv_voiceanimate.setImageResource(R.drawable.recording_volume);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv_voiceanimate.getDrawable();
        animationDrawable.start();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mHandler != null) {
            // A null token removes every pending message and callback on this handler, which stops
            // the countdown.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean isBottom() {
        return true;
    }

    @Override
    public int getContentView() {
        return R.layout.dialog_recently_send_voice;
    }

    public void setCountDown(int time) {
        // Restarts the count from time, with the first decrement one second later. It also resets
        // the views to the animation, since a previous count may have left the hint showing.
        mHaveTime = time;
        if (mHandler != null) {
            mHandler.removeMessages(MSG_TIME);
            mHandler.sendEmptyMessageDelayed(MSG_TIME, 1000);
        }

        tv_voicehint.setVisibility(View.GONE);
        iv_voiceanimate.setVisibility(View.VISIBLE);
    }

    public void setSendFlag(boolean sendFlag) {
        // true selects the send look (green background, send button visible), and false selects
        // the cancel look (red background, cancel button visible).
        if (sendFlag) {
            // 发送
            iv_voicecenter.setImageResource(R.drawable.voicemessage_top_greenbg);
            iv_voicecenter_triangle.setImageResource(R.drawable.voicemessage_top_invertedtrianglegreenbg);
            tv_voicesend.setVisibility(View.VISIBLE);
            tv_voicecancle.setVisibility(View.GONE);
            iv_voicemessage.setImageResource(R.drawable.icon_radio_voicemessage_normal);
            iv_voiceinput.setImageResource(R.drawable.icon_voiceinput_normal_default);
        } else {
            // 取消
            iv_voicecenter.setImageResource(R.drawable.voicemessage_top_redbg);
            iv_voicecenter_triangle.setImageResource(R.drawable.voicemessage_top_invertedtriangleredbg);
            tv_voicesend.setVisibility(View.GONE);
            tv_voicecancle.setVisibility(View.VISIBLE);
            iv_voicemessage.setImageResource(R.drawable.cancle_icon_voicemessage_cancle);
            iv_voiceinput.setImageResource(R.drawable.icon_voiceinput_top_cancle);
        }
    }

    @Override
    public boolean setOnBackgroundDismiss() {
        // Outside touches cannot close the dialog, so it closes only through dismissal, including
        // the automatic one at zero.
        return false;
    }
}
