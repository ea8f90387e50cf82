/*
 * RecyclerView that turns down normal dispatch, so it handles only the events a parent passes
 * straight to onTouchEvent, as LiveRootIconFrameLayout does. It keeps a running total of vertical
 * scroll and, on moves, flags a downward pull made while at the top.
 */
package com.lorrarel.main.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class MaskAngleRecycleView extends RecyclerView {
    private float downY;
    private boolean isToastShow;

    private int totalY;

    public MaskAngleRecycleView(@NonNull Context context) {
        super(context);
    }

    public MaskAngleRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor, the one used when inflating from XML, registers the listener that
        // keeps totalY.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalY += dy;
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

    }

    public MaskAngleRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean handled = super.onTouchEvent(e);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // A negative downY minus y means the finger moved down. At totalY 0 the first such
            // move sets the flag, and the next move clears it, because the check needs the flag
            // unset.
            if (totalY == 0 && (downY - e.getY()) < 0 && !isToastShow) {
                isToastShow = true;
            } else {
                isToastShow = false;
            }
        }
        return handled;
    }
}
