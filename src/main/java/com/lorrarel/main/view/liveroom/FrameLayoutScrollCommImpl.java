/*
 * Frame container that reports itself as scrolling while visible, so a LiveRootIconFrameLayout it
 * is registered with will not start a page drag.
 */
package com.lorrarel.main.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FrameLayoutScrollCommImpl extends FrameLayout implements Scrollable {

    public FrameLayoutScrollCommImpl(@NonNull Context context) {
        super(context);
    }

    public FrameLayoutScrollCommImpl(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FrameLayoutScrollCommImpl(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isScrolling() {
        return getVisibility() == View.VISIBLE;
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event, not only down, asks the ancestors not to intercept, which keeps the gesture
        // with this view.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }
}
