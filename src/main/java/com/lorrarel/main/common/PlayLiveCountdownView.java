/*
 * Shows a countdown from a ViewStub and steps it down once per second by lowering the image's
 * drawable level. showCountdown inflates the stub the first time. updateCountdown spins the
 * background and sets the starting level, and scheduleTick reposts itself until the level drops
 * below zero. The inflated flag is set by the stub's inflate listener and keeps the stub from
 * being inflated twice.
 */
package com.lorrarel.main.common;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;

import com.lorrarel.main.R;
import com.lorrarel.main.common.util.AnimationHelper;
import com.lorrarel.main.common.util.LogUtil;

/**
 * 倒计时view
 */
public class PlayLiveCountdownView {

    public Context context;

    public View countdownView;

    public ViewStub stub;
    public boolean inflated = false;

    public PlayLiveCountdownView(Context context, ViewStub stub) {
        this.context = context;
        this.stub = stub;
        if (stub != null) {
            stub.setOnInflateListener(new ViewStub.OnInflateListener() {
                @Override
                public void onInflate(ViewStub stub, View inflated) {
                    PlayLiveCountdownView.this.inflated = true;
                }
            });
        }
    }

    /**
     * 更新层级
     */
    public final void updateCountdown(int countdown){
        // Does nothing until the stub has been inflated into countdownView.
        if (countdownView != null) {
            View backgroundView = countdownView.findViewById(R.id.iv_playlive_countdown_bg);
            ImageView countdownTimeView = countdownView.findViewById(R.id.iv_playlive_countdown_time);

            //背景动画
            AnimationHelper.spinWithVisibility(backgroundView, countdownView, countdown);

            // The starting value is stored as the ImageView's drawable level, which scheduleTick
            // then decrements.
            countdownTimeView.setImageLevel(countdown);
            scheduleTick(countdownTimeView);
        }
    }

    /**
     * Starting from 3, levels 2, 1 and 0 follow one second apart. At level 0 the next post has no
     * delay, computes -1 and stops, so level 0 stays shown.
     */
    public void scheduleTick(final ImageView view) {
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                int level = view.getDrawable().getLevel();
                level--;
                LogUtil.logWarnSafe("resetCountDownTimeNumber = " + level);
                if (level >= 0) {
                    view.setImageLevel(level);
                    scheduleTick(view);
                }
            }
        }, view.getDrawable().getLevel() == 0 ? 0 : 1000);
    }

    public void showCountdown(int countdown) {
        // If the stub was already inflated elsewhere, or inflation throws, countdownView stays
        // null and updateCountdown does nothing.
        if (countdownView == null) {
            // The layout resource must be set before inflate, which reads it.
            stub.setLayoutResource(R.layout.mb_layout_palylive_percent_countdown);
            try {
                if (!this.inflated) {
                    //初始化
                    countdownView = stub.inflate();
                }
            } catch (Exception ignore) {

            }
        }
        updateCountdown(countdown);
    }
}
