/*
 * Routes touches between its children and the MaskAngleRecycleView child found at inflation. With
 * more than one item, a down reaches both. A clearly vertical move starts a drag that goes to the
 * list, unless a registered Scrollable reports scrolling. Later events go to the list while it is
 * dragging or scrolling, and the children get non-down events only while the list is idle. It
 * always returns true, so this view keeps the whole gesture.
 */
package com.lorrarel.main.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class LiveRootIconFrameLayout extends FrameLayout {


    public List<Scrollable> scrollListeners = new ArrayList<>();

    public MaskAngleRecycleView recycleView;

    public float downY;
    public float downX;

    public boolean isDragging;

    public LiveRootIconFrameLayout(@NonNull Context context) {
        super(context);
    }

    public LiveRootIconFrameLayout(@NonNull Context context
            , @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveRootIconFrameLayout(@NonNull Context context
            , @Nullable AttributeSet attrs
            , int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addScrollListener(Scrollable scrollable) {
        this.scrollListeners.add(scrollable);
    }

    public void removeScrollListener(Scrollable scrollable) {
        this.scrollListeners.remove(scrollable);
    }

    public final boolean isAnyChildScrolling() {
        for (Scrollable scrollListener : scrollListeners) {
            if (scrollListener.isScrolling()) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Needs a direct MaskAngleRecycleView child that has a layout manager. With at most one
        // item, touches follow normal dispatch.
        if (recycleView.getLayoutManager().getItemCount() <= 1) {
            return super.dispatchTouchEvent(ev);
        } else {
            if (recycleView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                    && ev.getAction() != MotionEvent.ACTION_DOWN) {
                super.dispatchTouchEvent(ev);
            }
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                downX = ev.getX();
                isDragging = false;
                // The list's own dispatchTouchEvent returns false, so calling onTouchEvent
                // directly is how it sees the gesture; the down gives it a start point.
                recycleView.onTouchEvent(ev);
                super.dispatchTouchEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
                // 纵向滑动明显且子 view 未在滚动时，交给列表处理
                if ((Math.abs(downY - ev.getY()) > 30 && Math.abs(downX - ev.getX()) < 20) || isDragging) {
                    if (!isAnyChildScrolling()) {
                        isDragging = true;
                        boolean handled = recycleView.onTouchEvent(ev);
                        new StringBuilder().append("dispatchTouchEvent: ").append(handled);
                    }
                }
            } else {
                // Up, cancel and other actions reach the list so that it can finish a drag or
                // fling.
                if (isDragging || recycleView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    recycleView.onTouchEvent(ev);
                }
            }
        }
        return true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Listeners must be added again after the view is reattached.
        scrollListeners.clear();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof MaskAngleRecycleView) {
                recycleView = (MaskAngleRecycleView) view;
            }
        }

    }
}
