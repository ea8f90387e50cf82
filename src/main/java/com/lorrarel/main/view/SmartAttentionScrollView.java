/*
 * Tracks whether the scroll view sits at its top or bottom edge and tells a
 * SmartScrollChangedListener. onOverScrolled sets both flags from the clamp state and then
 * notifies. onScrollChanged caches the scroll offset and clears the bottom flag, so a bottom
 * notification needs a fresh clamped over-scroll. A screen state value is also stored for callers.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

import com.lorrarel.main.common.util.LogUtil;

/**
 *    自定义NestedScrollView，监听滚动到顶部或者底部
 */
public class SmartAttentionScrollView extends NestedScrollView {

    /**
     * Starts true, so a view that has not scrolled yet reads as being at the top.
     */
    private boolean isScrolledToTop = true;
    private boolean isScrolledToBottom = false;
    /**
     * Scroll offset cached in onScrollChanged and returned by getScrolledToBottom.
     */
    private int getScrollY = 0;
    private int mLastXIntercept = 0;
    private int mLastYIntercept = 0;
    private int screenState = 0;
    private SmartScrollChangedListener mSmartScrollChangedListener;

    public interface SmartScrollChangedListener {
        void onScrolledToTop();  // 滚动到顶部

        void onScrolledToBottom(); // 滚动到底部
    }


    public SmartAttentionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    public void setScanScrollChangedListener(SmartScrollChangedListener smartScrollChangedListener) {
        mSmartScrollChangedListener = smartScrollChangedListener;
    }

    /**
     * 通知监听者 滚动状态
     */
    private void notifyScrollChangedListeners() {
        // The top flag wins, so when both flags are set only onScrolledToTop runs; with neither
        // set nothing is sent.
        if (isScrolledToTop) {
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToTop();
            }
        } else if (isScrolledToBottom) {
            if (mSmartScrollChangedListener != null) {
                mSmartScrollChangedListener.onScrolledToBottom();
            }
        }
    }

    @Override
    public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

        // At offset 0 a clamp means the top edge; at any other offset it means the bottom, so
        // clampedY true at scrollY 800 sets bottom and clears top.
        if (scrollY == 0) {
            isScrolledToTop = clampedY;
            isScrolledToBottom = false;
        } else {
            isScrolledToTop = false;
            isScrolledToBottom = clampedY;
        }
        LogUtil.logWarnWithTag("SmartAttentionScrollView", "----onOverScrolled======------isScrolledToTop-----" + isScrolledToTop + "----isScrolledToBottom-----" + isScrolledToBottom);

        // Runs on every onOverScrolled call, so the listener may hear the same edge several times.
        notifyScrollChangedListeners();

    }

    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        this.screenState = screenState;
    }


    @Override
    public void onScrollChanged(int horizontal, int vertical, int oldHorizontal, int oldVertical) {

        super.onScrollChanged(horizontal, vertical, oldHorizontal, oldVertical);
        getScrollY = getScrollY();
        // Only the bottom flag is cleared here; the top flag keeps its value until the next
        // onOverScrolled.
        isScrolledToBottom = false;
        String msg = " ----isScrolledToTop----"+isScrolledToTop+"-----isScrolledToBottom---"+isScrolledToBottom;
        LogUtil.logDebugWithTag("NoScrollEffectsViewPager",msg);

    }

    public void setScreenState(int screenState) {
        this.screenState = screenState;
    }

    public int getScreenState() {
        return screenState;
    }

    public boolean isScrolledToTop() {
        return isScrolledToTop;
    }

    public boolean isScrolledToBottom() {
        return isScrolledToBottom;
    }

    /**
     * Clears the bottom flag without notifying the listener.
     */
    public void setScrolledToBottom() {
        isScrolledToBottom = false;
    }

    /**
     * Returns the scroll offset in pixels cached by onScrollChanged, not a flag.
     */
    public int getScrolledToBottom() {
        return getScrollY;
    }
}
