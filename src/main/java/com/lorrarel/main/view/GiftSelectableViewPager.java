/*
 * ViewPager that blocks swipes which start near the screen's left or right edge, and returns to
 * item 1 whenever a touch ends. The first move of each gesture sets enableda from its x position.
 * enableda then decides whether the pager intercepts and handles touches until it is restored
 * after release.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import session.AppContext;

public class GiftSelectableViewPager extends ViewPager {
    /**
     * Static, so one pager's edge check also turns interception on or off in every other instance.
     */
    public static boolean enableda=true;
    /**
     * 1 until the first move of a gesture has been checked, then 2; set back to 1 on up or cancel.
     */
    int isTouchEvent =1;
    /**
     * The screen's long side, used as the width for the edge test; read once, when the pager is
     * constructed.
     */
    int screenWidth = AppContext.getLongSide(AppContext.appContext);

    public GiftSelectableViewPager(Context context) {
        super(context);
    }

    public GiftSelectableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if(enableda) {
            return super.onInterceptTouchEvent(ev);
        }else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                if (isTouchEvent == 1) {
                    isTouchEvent++;
                    //从屏幕左右边缘开始滑动时禁止翻页
                    if (ev.getX() >= screenWidth-50 || ev.getX() <=50) {
                        enableda = false;
                    }else{
                        enableda = true;
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // On release or cancel, the pager always returns to item 1, and paging turns back on 500 ms
                // later on this thread's looper.
                isTouchEvent =1;
                setCurrentItem(1);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enableda = true;
                    }
                }, 500);
                break;
        }
        if(enableda) {
            return super.onTouchEvent(ev);
        }else {
            return false;
        }
    }
}
