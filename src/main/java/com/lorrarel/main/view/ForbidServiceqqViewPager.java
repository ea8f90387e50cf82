/*
 * ViewPager whose swiping can be switched off with setPagingEnabled. setCurrentItem is not
 * overridden, so page changes made in code still work.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ForbidServiceqqViewPager extends ViewPager {
    private boolean isPagingEnabled = true;

    public ForbidServiceqqViewPager(Context context) {
        super(context);
    }
    public ForbidServiceqqViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.isPagingEnabled = enabled;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Short-circuit: with paging off, super is never called, so the pager never sees the
            // gesture and false is returned.
            return isPagingEnabled && super.onTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException from the pager's touch handling is logged, and the event
            // is reported as unhandled.
            ex.printStackTrace();
        }
        return false;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            return isPagingEnabled && super.onInterceptTouchEvent(event);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }




}
