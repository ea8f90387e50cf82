package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * List inside a sliding panel: while it can still scroll in the direction of the finger, it asks
 * its parents not to take the touch away.
 */
public class RequestScrollRecyclerPackageView extends RecyclerView {

    private float lastY;

    public RequestScrollRecyclerPackageView(Context context) {
        super(context);
    }

    public RequestScrollRecyclerPackageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RequestScrollRecyclerPackageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // Finger down (dy > 0) scrolls towards the top.
                boolean canScroll = dy > 0 ? canScrollVertically(-1) : canScrollVertically(1);
                getParent().requestDisallowInterceptTouchEvent(canScroll);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
