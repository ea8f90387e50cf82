/*
 * A RecyclerView that never intercepts its children's touches and consumes every touch that
 * reaches it without passing it to RecyclerView's own scrolling code.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class HomeEffectsShortRecyclerView extends RecyclerView {
    public HomeEffectsShortRecyclerView(@NonNull Context context) {
        super(context);
    }

    public HomeEffectsShortRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeEffectsShortRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true without calling super marks the event handled, so the list does not drag
        // or fling and the event goes no further up.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return false;
    }

}
