/*
 * Smooth scroller whose speed is set in milliseconds per inch. Once the target view is found, it
 * scrolls only vertically to bring that view into position with a decelerating motion.
 */
package com.lorrarel.main.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义平滑滚动，可设置速度
 */
public class IntroduceAdjustLinearSmoothScroller extends LinearSmoothScroller {

    /**
     * Milliseconds per inch; a larger value scrolls more slowly.
     */
    public float duration = 300; // 滚动1英寸所需的毫秒数

    public IntroduceAdjustLinearSmoothScroller(Context context) {
        super(context);
    }

    /**
     * Only dy is computed and dx is passed as 0, so any horizontal offset to the target is
     * ignored. calculateTimeForDeceleration stretches the linear time so the decelerate
     * interpolator still covers the distance. When the target already sits at its snap position,
     * dy and the time are 0 and no action is set.
     */
    @Override public void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        int dy = calculateDyToMakeVisible(targetView, getVerticalSnapPreference());
        final int time = calculateTimeForDeceleration(dy);
        if (time > 0) {
            action.update(0, -dy, time, mDecelerateInterpolator);
        }
    }

    @Override public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Converts per-inch time to per-pixel time: 300 ms per inch on a 480 dpi screen gives
        // 0.625 ms per pixel.
        return duration / displayMetrics.densityDpi;
    }

    public void setDuration(float duration){
        this.duration = duration;
    }
}
