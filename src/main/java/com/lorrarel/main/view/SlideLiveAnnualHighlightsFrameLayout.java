/*
 * Makes a frame follow the finger vertically within a band and reports quick taps through
 * SlideLiveClickListener. The band's lower edge sits a further dpToPx(55) higher than in a plain
 * bottom-limit check. onTouchEvent records the touch-down point and time, shifts the view while
 * the raw Y stays inside the band, and calls the callback on a release within 150 ms.
 * updatePosition only stores the limits, and setScreenHeight places the frame.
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

public class SlideLiveAnnualHighlightsFrameLayout extends FrameLayout {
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
    public SlideLiveAnnualHighlightsFrameLayout(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    public SlideLiveAnnualHighlightsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, Context ownerContext) {
        super(context, attrs, defStyleAttr);
        // The context field holds ownerContext, not the context handed to the frame.
        this.context = ownerContext;
        initLimits();
    }

    public SlideLiveAnnualHighlightsFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLimits();
    }

    /**
     * Stores only the bottom limit and the offset; the frame's position is set separately through
     * setScreenHeight.
     */
    public void updatePosition(float bottom, float offset, int h) {
        bottomLimit = (int) bottom;
        offsetY = offset;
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
                // With bottomLimit 2000, downY 20 and conversions of 252 for 84 dp and 165 for 55
                // dp, the upper bound is 2000 - 232 - 30 - 165 = 1573; the lower bound is topLimit
                // + downY + dpToPx(70).
                float mY = event.getRawY();
                new StringBuilder().append("mY: ").append(mY);
                // 只在上下边界之间跟随手指移动
                if (mY > topLimit + downY + CommonUtils2.dpToPx(GlobalState.appContext, 70f)
                        && mY <= bottomLimit - (CommonUtils2.dpToPx(GlobalState.appContext, 84f) - downY) - 30f-CommonUtils2.dpToPx(GlobalState.appContext, 55f) ) {
                    // getY already includes the translation and event.getY is relative to the
                    // moved view, so each move adds the finger's shift from the touch-down point.
                    this.setTranslationY(getY() + (event.getY() - downY));
                } else {
                    // Returning false outside the band leaves the frame in place for this event.
                    return false;
                }
                break;

            case MotionEvent.ACTION_UP:
                // Only elapsed time since ACTION_DOWN decides a click; finger movement is not
                // checked.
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

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public interface SlideLiveClickListener {
        void onClick();
    }

    public SlideLiveClickListener clickCallback;

    public void setOnClickCallBack(SlideLiveClickListener callback) {
        this.clickCallback = callback;
    }

    /**
     * The value is used as a Y position: 0 falls back to 900 px, and any other value sets Y
     * directly, so 1200 puts the frame's top edge 1200 px down.
     */
    public void setScreenHeight(int height) {
        new StringBuilder().append("height = ").append(height);
        if (height == 0) {
            height = 900;
        }
        this.setY(height);
    }

}
