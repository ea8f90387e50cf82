/*
 * RecyclerView that keeps its gestures from its parent. On down and on every move it asks the
 * parent not to intercept. Only ACTION_UP releases the parent; every event is then handled by
 * RecyclerView as usual.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class ForbidCustomRecyclerView extends RecyclerView {
    private int mTouchSlop;
    int move_x;
    int move_y;

    public ForbidCustomRecyclerView(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).
                getScaledTouchSlop();
    }

    public ForbidCustomRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).
                getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                move_x = (int) ev.getX();
                move_y = (int) ev.getY();
                // Set on down so the parent cannot take the gesture from its first move onward.
                getParent().requestDisallowInterceptTouchEvent(true);

                break;
            case MotionEvent.ACTION_MOVE:
                // Repeated on each move so the flag stays set for the whole gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(false);

                break;
        }

        return super.onTouchEvent(ev);
    }


}
