/*
 * Grid that reports the full height of all its rows rather than a limited viewport height, so
 * every item is laid out when the grid sits inside a parent that scrolls.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class InnerPartyGridView extends GridView {

    public InnerPartyGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size inside the bits a MeasureSpec leaves for size, since its top
        // two bits hold the mode; an AT_MOST bound this large lets GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public InnerPartyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InnerPartyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
