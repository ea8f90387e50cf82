package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of screens with a text box (adjustResize): when it shrinks by more than a quarter of
 * the screen the soft keyboard has come up, when it grows back the keyboard is gone, and the
 * listener is told, with the keyboard's height.
 */
public class ResizeProblemLayout extends RelativeLayout {

    private KeyboardListener keyboardListener;
    private boolean keyboardShown;

    public ResizeProblemLayout(Context context) {
        super(context);
    }

    public ResizeProblemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeProblemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnKeyboardShowListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh == 0 || w != oldw || keyboardListener == null) {
            return;
        }
        int threshold = getResources().getDisplayMetrics().heightPixels / 4;
        int diff = oldh - h;
        if (diff > threshold && !keyboardShown) {
            keyboardShown = true;
            keyboardListener.onKeyboardShown();
            keyboardListener.onKeyboardHeightChanged(diff);
        } else if (-diff > threshold && keyboardShown) {
            keyboardShown = false;
            keyboardListener.onKeyboardHidden();
            keyboardListener.onKeyboardHeightChanged(0);
        }
    }

    public interface KeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();

        void onKeyboardHeightChanged(int height);
    }
}
