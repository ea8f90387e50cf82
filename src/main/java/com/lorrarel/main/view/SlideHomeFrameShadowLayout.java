/*
 * Makes a frame follow the finger vertically within a band and reports quick taps through
 * SlideHomeClickListener. onTouchEvent records the touch-down point and time. While the raw Y
 * stays inside the limits it shifts the view by the finger's offset, and on release it calls the
 * callback if less than 150 ms have passed. updatePosition supplies the bottom limit and the start
 * position, and initLimits supplies the top limit.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorrarel.main.common.util.CommonUtils2;

import session.GlobalState;

public class SlideHomeFrameShadowLayout extends FrameLayout {
    public static final int CLICK_TIME_LIMIT_MS = 150;
    public Context context;
    public float downX, downY;
    public long downTime;
    public int topLimit;
    public int bottomLimit;
    public int screenHeight;
    public float offsetY;

    /**
     * Does not call initLimits, so topLimit stays 0 with this constructor.
     */
    public SlideHomeFrameShadowLayout(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public SlideHomeFrameShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, Context ownerContext) {
        super(context, attrs, defStyleAttr);
        // The context field holds ownerContext, not the context handed to the frame.
        this.context = ownerContext;
        initLimits();
    }

    public SlideHomeFrameShadowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLimits();
    }

    public void updatePosition(float bottom, float offset) {
        bottomLimit = (int) bottom;
        offsetY = offset;
        // Places the frame dpToPx(90) above the given offset.
        setY(offset - CommonUtils2.dpToPx(GlobalState.appContext, 90f));
    }

    public final void initLimits() {
        screenHeight = CommonUtils2.getScreenWidth(getContext());
        topLimit = GlobalState.statusBarHeight;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downTime = System.currentTimeMillis();
                break;

            case MotionEvent.ACTION_MOVE:
                // Raw screen Y must exceed topLimit + downY + dpToPx(70) and not exceed
                // bottomLimit - (dpToPx(84) - downY) - 30. With topLimit 60, downY 20, bottomLimit
                // 2000 and conversions of 210 and 252, the band is above 290 and up to 1738.
                float mY = event.getRawY();
                new StringBuilder().append("mY: ").append(mY);
                // 只在上下边界之间跟随手指移动
                if (mY > topLimit + downY + CommonUtils2.dpToPx(GlobalState.appContext, 70f)
                        && mY <= bottomLimit - (CommonUtils2.dpToPx(GlobalState.appContext, 84f) - downY) - 30f) {
                    // getY already includes the translation, and event.getY is relative to the
                    // moved view, so each move adds the finger's shift from the touch-down point;
                    // with a top of 0, a getY of 500 and the finger 12 px below downY,
                    // translationY becomes 512.
                    this.setTranslationY(getY() + (event.getY() - downY));
                } else {
                    // Returning false outside the band leaves the frame where it is for this
                    // event.
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Only elapsed time decides a click, so a fast short drag fires the callback and a
                // slow press does not.
                if (isClick()) {
                    if (clickCallback != null) clickCallback.onClick();
                }
                break;
        }
        // Returning true after ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    public boolean isClick() {
        return System.currentTimeMillis() - downTime < CLICK_TIME_LIMIT_MS;
    }

    public interface SlideHomeClickListener {
        void onClick();
    }

    public SlideHomeClickListener clickCallback;

    public void setOnClickCallBack(SlideHomeClickListener callback) {
        this.clickCallback = callback;
    }
}
