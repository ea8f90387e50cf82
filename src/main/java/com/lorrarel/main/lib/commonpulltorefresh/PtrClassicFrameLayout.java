/*
 * Shows a text header for pull-to-refresh. The constructor builds a centred TextView and hands it
 * to setHeaderView, and the base layout's onPositionChange callback rewrites the text whenever the
 * pull offset, the header height or the refreshing flag changes.
 */
package com.lorrarel.main.lib.commonpulltorefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * PtrFrameLayout with the plain header: a line of text telling to pull, to release or that it is
 * refreshing.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final TextView headerText;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        headerText = new TextView(context);
        headerText.setGravity(Gravity.CENTER);
        headerText.setTextColor(Color.parseColor("#999999"));
        // Vertical padding of 16dp, converted to pixels with the screen density; it sets the
        // header's height and so the pull distance a refresh needs.
        int padding = (int) (context.getResources().getDisplayMetrics().density * 16);
        headerText.setPadding(0, padding, 0, padding);
        headerText.setText("下拉刷新");
        setHeaderView(headerText);
    }

    @Override
    protected void onPositionChange(int offset, int headerHeight, boolean refreshing) {
        if (refreshing) {
            headerText.setText("正在刷新...");
        } else if (offset >= headerHeight) {
            headerText.setText("松开刷新");
        } else {
            headerText.setText("下拉刷新");
        }
    }
}
