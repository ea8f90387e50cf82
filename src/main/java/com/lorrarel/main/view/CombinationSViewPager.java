/*
 * A ViewPager that answers false to canScrollHorizontally for every direction. Callers that query
 * it, such as a parent ViewPager checking its children, treat it as unable to scroll sideways.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class CombinationSViewPager extends ViewPager {
    public CombinationSViewPager(@NonNull Context context) {
        super(context);
    }

    public CombinationSViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return false;
    }
}
