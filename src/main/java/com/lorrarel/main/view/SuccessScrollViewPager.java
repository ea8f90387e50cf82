/*
 * A ViewPager that reports no child as horizontally scrollable, so a horizontal drag that starts
 * over a scrollable child is still taken by the pager to change pages.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class SuccessScrollViewPager extends ViewPager {

    public SuccessScrollViewPager(@NonNull Context context) {
        super(context);
    }

    public SuccessScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // View内部的子View和ViewGroup子元素是否可以滚动
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returning false for every view, including v itself when checkV is true, means the pager
        // never defers a drag to its children.
        return false;
    }
}
