/*
 * A scroll view that claims touch gestures from its grandparent while its content can still
 * scroll, and hands them back at the top or bottom edge. onMeasure stores the scroll range that
 * dispatchTouchEvent compares the scroll position against.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.ScrollView;

public class WatchInLineScrollView extends ScrollView {

    public int scrollRange;

    public WatchInLineScrollView(Context context) {
        super(context);
    }

    public WatchInLineScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WatchInLineScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WatchInLineScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            ViewParent parent1 = getParent();
            if (parent1 != null) {
                ViewParent parent2 = parent1.getParent();
                if (parent2 != null) {
                    int action = ev.getAction();
                    switch (action) {
                        case MotionEvent.ACTION_DOWN:
                            // A new gesture always starts owned by this view.
                            parent2.requestDisallowInterceptTouchEvent(true);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // The gesture stays here only strictly inside the range; at 0 or at
                            // scrollRange the grandparent may intercept. For example, a range of
                            // 900 keeps it for scrollY 1 to 899.
                            if (getScrollY() > 0 && getScrollY() < scrollRange) {
                                parent2.requestDisallowInterceptTouchEvent(true);
                            } else {
                                parent2.requestDisallowInterceptTouchEvent(false);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            parent2.requestDisallowInterceptTouchEvent(false);
                        default:
                            break;
                    }
                }
            }
        } catch (Exception e) {
        }
        // Failures in the parent lookup are swallowed, so the event always reaches the normal
        // scroll handling.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        try {
            // Content height minus own height, for example 1500 − 600 = 900. Shorter content gives
            // a negative range, so moves always release, and with no child the exception leaves
            // the previous value in place.
            scrollRange = getChildAt(0).getMeasuredHeight() - getMeasuredHeight();
        } catch (Exception e) {
        }
    }

}
