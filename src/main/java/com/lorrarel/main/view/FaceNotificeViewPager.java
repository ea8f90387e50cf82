/*
 * Keeps horizontal swipes inside this pager and away from its ancestors, except when a swipe would
 * move past either end. ACTION_DOWN asks the ancestors not to intercept. The first move of more
 * than 5 px rightward on the first page, or leftward on the last page, hands the gesture back. Up
 * or cancel always releases it.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class FaceNotificeViewPager extends ViewPager {

    private float mLastMotionX;

    private int abc=1;

    public FaceNotificeViewPager(Context context) {
        super(context);
    }

    public FaceNotificeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            float x = ev.getX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    requestDisallowInterceptTouchEvent(true);
                    // abc is 1 while the gesture has not been handed back; it is reset on each
                    // down and cleared on release, so the hand-back happens only once.
                    abc=1;
                    mLastMotionX = x;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(abc==1) {
                        if (x - mLastMotionX > 5 && getCurrentItem() == 0) {
                            abc = 0;
                            requestDisallowInterceptTouchEvent(false);
                        }
                        if (x - mLastMotionX < -5 && getCurrentItem() == getAdapter().getCount() - 1) {
                            abc = 0;
                            requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    requestDisallowInterceptTouchEvent(false);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    requestDisallowInterceptTouchEvent(false);
                    break;
            }
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the checks above is logged, and the event still
            // reaches the pager below.
            e.printStackTrace();
        }
        return super.dispatchTouchEvent(ev);
    }

}
