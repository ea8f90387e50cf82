/*
 * A ListView that measures itself tall enough to show all its rows instead of scrolling, logging
 * each measure and layout pass at verbose level.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.lorrarel.main.common.util.LogUtil;

public class InnerListReminderView extends ListView {

    public InnerListReminderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LogUtil.logVerboseWithTag("InnerListReminderView", "onLayout");
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 is the largest size that fits beside a MeasureSpec's two mode bits; with
        // AT_MOST the list sizes to its total row height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2 , MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
        LogUtil.logVerboseWithTag("InnerListReminderView", "onMeasure");
    }
}
