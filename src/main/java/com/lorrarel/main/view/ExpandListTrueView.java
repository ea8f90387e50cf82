/*
 * ListView that always measures with an effectively unlimited height. As a result it reports the
 * full height of all its rows rather than a scrolling window.
 */
package com.lorrarel.main.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandListTrueView extends ListView {
    public ExpandListTrueView(Context context) {
        super(context);
    }

    public ExpandListTrueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandListTrueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ExpandListTrueView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MeasureSpec keeps its mode in the top two bits, so the size is shifted right by 2 to fit
        // in the remaining 30. Under AT_MOST the ListView measures its rows and reports their
        // total height.
        int mExpandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, mExpandSpec);
    }




}
