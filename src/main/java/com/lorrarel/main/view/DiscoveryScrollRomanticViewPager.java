/*
 * ViewPager that makes its own decision about taking a touch gesture from its children. On down it
 * records the start point. On move it takes the gesture only for a mainly horizontal drag longer
 * than the touch slop. Every decision is written to the debug log. Dispatch and touch handling
 * pass straight to ViewPager.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.common.util.LogUtil;

import session.AppContext;

public class DiscoveryScrollRomanticViewPager extends ViewPager
{
    private boolean isScroll = false;
    public DiscoveryScrollRomanticViewPager(Context context) {
        super(context);
    }

    public DiscoveryScrollRomanticViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    private int mDownX = 0;
    private int mDownY = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        boolean intercept = false;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
            {
                mDownX = x;
                mDownY = y;
                // ViewPager's own intercept still runs on down so it records the gesture's start
                // position for the drag it may take over later; its result is discarded.
                super.onInterceptTouchEvent(event);
                intercept = false;
                break;
            }
            case MotionEvent.ACTION_MOVE:
            {
                // Once this returns true, the child gets ACTION_CANCEL and the rest of the gesture
                // goes to this pager's onTouchEvent. Only a horizontal drag past the touch slop is taken.
                int dx = Math.abs(x - mDownX);
                int dy = Math.abs(y - mDownY);
                // With a slop of 8, dx 20 and dy 5 is intercepted, while dx 20 and dy 30 is left
                // to the child.
                intercept = dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > dy;
                break;
            }
            case MotionEvent.ACTION_UP:
                intercept = false;
                break;
            // Any other action, such as cancel or a second pointer going down, is intercepted.
            default:
                intercept = true;
                break;
        }
        LogUtil.logDebugWithTag("DiscoveryScrollRomanticViewPager","----X----"+x
                +"----Y----"+y
                +" ----mLastXIntercept----"+mLastXIntercept
                +"-----mLastYIntercept---"+mLastYIntercept
                +"----touchSlop----"+ViewConfiguration.get(AppContext.appContext).getScaledTouchSlop()
                +"----intercept----"+intercept);

        // These last-seen coordinates are read only by the log line above.
        mLastXIntercept = x;
        mLastYIntercept = y;
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

    public void setScroll(boolean scroll)
    {
        isScroll = scroll;
    }
}
