/*
 * Infers soft-keyboard visibility from changes in the height of the window's visible display
 * frame. The constructor registers the instance on the decor view's tree observer. onGlobalLayout
 * compares each new height with the last accepted one and notifies the listener given to
 * setListener, and detach unregisters the instance. A null activity leaves rootView null, which
 * makes every callback a no-op.
 */
package com.lorrarel.main.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;

/**
 * desc:键盘显示隐藏管理类
 */
public class KeyboardVisibilityListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public KeyboardListener listener;
    public View rootView = null;

    public int previousHeight;

    /**
     * Minimum height change, in pixels, that counts as the keyboard opening or closing. Smaller
     * changes are ignored.
     */
    private static final int SHIKI = 200;


    public KeyboardVisibilityListener(final Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        rootView = window.getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }


    /**
     * Does nothing when the constructor received a null activity.
     */
    public void detach() {
        if (rootView == null) {
            return;
        }
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        listener = null;
    }

    @Override
    public void onGlobalLayout() {
        if (rootView == null) {
            return;
        }
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);

        final int currentHeight = rect.height();

        // A zero height means no baseline exists yet, so the first layout only records it.
        if (previousHeight == 0) {
            previousHeight = currentHeight;
            return;
        }

        if (previousHeight == currentHeight) {
            return;
        }


        // previousHeight moves only when a change passes the threshold, so small changes add up
        // against the old baseline. Example: 1920 then 1100 reports shown with 820 and saves 820
        // as the keyboard height, but only while a listener is set. Returning to 1920 reports
        // hidden with 820.
        if (previousHeight - currentHeight > SHIKI) {
            if (listener != null) {
                listener.onKeyboardShown(previousHeight - currentHeight);
                AppPrefs.getInstance().setKeyboardHeight(previousHeight - currentHeight);
            }
            previousHeight = currentHeight;
        } else if (currentHeight - previousHeight > SHIKI) {
            if (listener != null) {
                listener.onKeyboardHidden(currentHeight - previousHeight);
            }
            previousHeight = currentHeight;
        }
    }


    public static KeyboardVisibilityListener create(final Activity activity) {
        return new KeyboardVisibilityListener(activity);
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public interface KeyboardListener {
        void onKeyboardShown(int height);

        void onKeyboardHidden(int height);
    }
}
