/*
 * Both touch methods return false, so swipes never page it or scroll it; pages change only through
 * setCurrentItem, and touch events still go to its children.
 */
package com.lorrarel.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that pages only from code (the tabs above it): swipes are ignored.
 */
public class NoScrollEffectsViewPager extends ViewPager {

    public NoScrollEffectsViewPager(Context context) {
        super(context);
    }

    public NoScrollEffectsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
