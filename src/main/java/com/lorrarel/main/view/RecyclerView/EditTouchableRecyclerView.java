package com.lorrarel.main.view.RecyclerView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView whose touches can be switched off (setTouchable(false)), e.g. the seat list shown
 * in the floating window, which only displays.
 */
public class EditTouchableRecyclerView extends RecyclerView {

    private boolean touchable = true;

    public EditTouchableRecyclerView(Context context) {
        super(context);
    }

    public EditTouchableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTouchableRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !touchable || super.onInterceptTouchEvent(e);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return touchable && super.onTouchEvent(e);
    }
}
