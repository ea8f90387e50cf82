/*
 * Linear container whose only change is the Scrollable check: it counts as scrolling whenever
 * visible, so a LiveRootIconFrameLayout it is registered with passes no vertical drags to its
 * list.
 */
package com.lorrarel.main.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class LinearControllerLayoutScrollImpl extends LinearLayout implements Scrollable {

    public LinearControllerLayoutScrollImpl(@NonNull Context context) {
        super(context);
    }

    public LinearControllerLayoutScrollImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearControllerLayoutScrollImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isScrolling() {
        // Both gone and invisible count as not scrolling.
        return getVisibility() == View.VISIBLE;
    }


}
