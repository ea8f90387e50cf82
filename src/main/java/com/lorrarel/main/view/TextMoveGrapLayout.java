/*
 * A ViewGroup offering the three standard view constructors, with an empty onLayout, so it assigns
 * no positions to any child it holds.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class TextMoveGrapLayout extends ViewGroup {
    public TextMoveGrapLayout(Context context) {
        super(context);
    }

    public TextMoveGrapLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TextMoveGrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

}
