/*
 * An item touch listener feeds each touch to a GestureDetector. When the detector reports a tap,
 * it finds the child view under the touch point and that child's adapter position, and passes both
 * to onItemClickListener. The listener always returns false, so it only observes: rows and
 * scrolling get their touches as before.
 */
package com.lorrarel.main.common.recycler;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports a tap on a row with the row's position and view.
 */
public class InputNSBaseRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onClick(int position, View view);
    }

    public OnItemClickListener onItemClickListener;
    public final GestureDetector tapDetector;

    public InputNSBaseRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public InputNSBaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputNSBaseRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes the detector's onTouchEvent return true only on the up
                // event of a tap. Down events, scrolls and long presses give false, so no click
                // fires for them.
                return true;
            }
        });
        addOnItemTouchListener(new SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // The listener is checked first, so with no listener the detector is not fed and
                // no lookup happens.
                if (onItemClickListener != null && tapDetector.onTouchEvent(e)) {
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        int position = rv.getChildAdapterPosition(child);
                        // RecyclerView gives NO_POSITION for a child whose adapter position is
                        // unknown, such as one being removed; such taps are dropped.
                        if (position != NO_POSITION) {
                            onItemClickListener.onClick(position, child);
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Replaces any earlier listener; null stops click reporting.
     */
    public void setOnItemClickLinstener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
