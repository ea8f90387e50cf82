/*
 * Scrolls its content back and forth one pixel every 30 ms, between the top and the point where
 * the view's bottom meets a given image's height. startScroll records the view and image heights,
 * jumps halfway down the image and queues message 0. The handler then alternates message 0 (down)
 * and message 1 (up), each re-queuing itself until it reaches a boundary. Detaching clears the
 * queue and drops the handler, which ends the loop for good.
 */
package com.lorrarel.main.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

/**
 * 在图片范围内自动上下往复滚动的ScrollView
 */
public class AutomaticStopScrollView extends NestedScrollView {
    /**
     * 滚动视图自身的高度
     */
    private int mScrollHeight = 0;
    /**
     * Image height read in startScroll; downward motion stops once scrollY plus mScrollHeight
     * equals it.
     */
    private int mImageHeight = 0;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Message 0 moves down while the bottom edge is above the image end, and switches to
            // message 1 on exact equality. If the sum overshoots, neither branch queues a message
            // and motion stops.
            switch (msg.what) {
                case 0:
                    //向下移动1
                    if ((getScrollY() + mScrollHeight) < mImageHeight) {
                        scrollBy(0, 1);
                        removeCallbacksAndMessages(0);
                        sendEmptyMessageDelayed(0, 30);
                    } else if ((getScrollY() + mScrollHeight) == mImageHeight) {
                        removeCallbacksAndMessages(0);
                        sendEmptyMessageDelayed(1, 30);
                    }
                    break;
                case 1:
                    //上升-1
                    scrollBy(0, -1);
                    // Upward motion reverses at scrollY 0, which NestedScrollView's clamped
                    // scrolling reaches exactly.
                    if (getScrollY() == 0) {
                        removeCallbacksAndMessages(1);
                        sendEmptyMessageDelayed(0, 30);
                    } else {
                        removeCallbacksAndMessages(1);
                        sendEmptyMessageDelayed(1, 30);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // mHandler stays null after this, so later startScroll calls return at once.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    public void startScroll(final ImageView imageView) {
        if (mHandler == null) {
            return;
        }
        // Posting defers reading the heights until the runnable runs on the handler's thread,
        // rather than during the call.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mScrollHeight = getMeasuredHeight();
                mImageHeight = imageView.getMeasuredHeight();
                // Starts halfway down the image. With image 2000 and view 800 it jumps to 1000,
                // then steps down to 1200, where 1200 + 800 = 2000, and then heads back up.
                scrollBy(0, mImageHeight / 2);
                mHandler.sendEmptyMessageDelayed(0, 30);
            }
        });
    }

    public AutomaticStopScrollView(@NonNull Context context) {
        super(context);
    }

    public AutomaticStopScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AutomaticStopScrollView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
