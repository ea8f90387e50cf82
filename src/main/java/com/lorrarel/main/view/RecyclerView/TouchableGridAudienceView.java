package com.lorrarel.main.view.RecyclerView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * GridView of the voice-room guests whose touches can be switched off (setTouchable(false)).
 */
public class TouchableGridAudienceView extends GridView {

    private boolean touchable = true;

    public TouchableGridAudienceView(Context context) {
        super(context);
    }

    public TouchableGridAudienceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchableGridAudienceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !touchable || super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return touchable && super.onTouchEvent(ev);
    }
}
