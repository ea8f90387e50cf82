/*
 * WebView that reports scrolling from finger down until up or cancel, so a LiveRootIconFrameLayout
 * it is registered with leaves vertical drags to the web content. Every event still goes on to
 * WebView's own handling.
 */
package com.lorrarel.main.view.liveroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class SqliteWebViewScrollImpl extends WebView implements Scrollable {

    public SqliteWebViewScrollImpl(Context context) {
        super(context);
    }

    public SqliteWebViewScrollImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SqliteWebViewScrollImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * False until the first touch, then true between down and up or cancel.
     */
    private boolean isScroll;

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isScroll = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel clears the flag; other actions leave it as it is.
                isScroll = false;
                break;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean isScrolling() {
        return isScroll;
    }
}
