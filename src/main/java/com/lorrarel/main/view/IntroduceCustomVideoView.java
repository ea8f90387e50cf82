/*
 * Video view whose measuring depends on a window state flag. In state 0 it takes exactly the size
 * the parent offers, and in any other state it falls back to VideoView's own measuring. Changing
 * the state through setWindowState triggers a new layout pass.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.VideoView;

public class IntroduceCustomVideoView extends VideoView {

    public int windowState = 0;

    public IntroduceCustomVideoView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 returns the spec size for AT_MOST and EXACTLY specs and 0 for
        // UNSPECIFIED ones.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);

        if (windowState == 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setWindowState(int state){
        // An unchanged state returns early to avoid a needless layout request; a new state needs
        // requestLayout so onMeasure runs again.
        if(windowState == state){
            return;
        }
        windowState = state;
        requestLayout();
    }

    public IntroduceCustomVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IntroduceCustomVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
