/*
 * Footer button built in code: a 36dp round label, a count badge at the top end and an mm:ss
 * countdown at the bottom centre, all stacked in a FrameLayout. applyType changes only the label
 * text; setUnReadNum drives the badge and startCountdown the countdown, each on its own. At most
 * one CountDownTimer is held; a new start, finishing or detaching clears it.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * 直播间底部的消息/任务按钮。type 0 为消息，角标是未读消息数；type 1 为任务，角标是未领取奖励数，
 * 并可倒计时（秒）到下一个奖励。
 */
public class OperationFooterItemView extends FrameLayout {

    public static final int TYPE_MESSAGE = 0;
    public static final int TYPE_TASK = 1;

    private final TextView labelView;
    private final TextView badgeView;
    private final TextView countdownView;
    /**
     * Only TYPE_TASK has its own label text; any other value shows the message label.
     */
    private int type = TYPE_MESSAGE;
    private CountDownTimer timer;

    public OperationFooterItemView(Context context) {
        this(context, null);
    }

    public OperationFooterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OperationFooterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;

        labelView = new TextView(context);
        labelView.setTextColor(Color.WHITE);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        labelView.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#66000000"));
        labelView.setBackground(bg);
        int size = (int) (36 * density);
        // Children are added label, countdown, badge, so the badge is drawn on top of the circle.
        addView(labelView, new LayoutParams(size, size, Gravity.CENTER));

        countdownView = new TextView(context);
        countdownView.setTextColor(Color.WHITE);
        countdownView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        countdownView.setVisibility(GONE);
        addView(countdownView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badgeView.setGravity(Gravity.CENTER);
        int pad = (int) (3 * density);
        badgeView.setPadding(pad, 0, pad, 0);
        badgeView.setMinWidth((int) (14 * density));
        GradientDrawable badgeBg = new GradientDrawable();
        badgeBg.setCornerRadius(7 * density);
        badgeBg.setColor(Color.parseColor("#FF567B"));
        badgeView.setBackground(badgeBg);
        badgeView.setVisibility(GONE);
        // A fixed 14dp height with 7dp corners rounds the ends; with minWidth 14dp a single digit
        // sits in a circle.
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (14 * density), Gravity.TOP | Gravity.END));

        applyType(TYPE_MESSAGE);
    }

    public int getType() {
        return type;
    }

    /**
     * 0 消息，1 任务
     */
    public void applyType(int type) {
        this.type = type;
        labelView.setText(type == TYPE_TASK ? "任务" : "消息");
    }

    /**
     * 角标数字，0 及以下隐藏，超过 99 显示 99+
     */
    public void setUnReadNum(int num) {
        if (num <= 0) {
            badgeView.setVisibility(GONE);
        } else {
            // Example: 5 shows "5", 100 shows "99+".
            badgeView.setText(num > 99 ? "99+" : String.valueOf(num));
            badgeView.setVisibility(VISIBLE);
        }
    }

    /**
     * 倒计时 seconds 秒，0 及以下停止并隐藏
     */
    public void startCountdown(long seconds) {
        // Cancels any running timer first, so two timers never write to the same view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (seconds <= 0) {
            countdownView.setVisibility(GONE);
            return;
        }
        countdownView.setVisibility(VISIBLE);
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds the remaining time up to whole seconds: 61,500 ms gives (61,500 + 999) /
                // 1000 = 62, shown as 01:02. The display therefore never shows 00:00 before
                // onFinish hides it.
                long left = (millisUntilFinished + 999) / 1000;
                // Minutes are not capped, so 3,600 seconds shows 60:00.
                countdownView.setText(String.format(Locale.getDefault(), "%02d:%02d", left / 60, left % 60));
            }

            @Override
            public void onFinish() {
                countdownView.setVisibility(GONE);
                timer = null;
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels the timer so its callbacks stop updating a detached view.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
