/*
 * ViewPager subclass that overrides no behaviour; it only adds a public static flag and two
 * instance fields.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import session.AppContext;

public class CustomRichViewPager2 extends ViewPager {

    public static boolean enableda = true;

    public CustomRichViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRichViewPager2(Context context) {
        super(context);
    }

    int isTouchEvent = 1;


    /**
     * Taken from AppContext when each instance is constructed, not when the view is measured.
     */
    int screenWidth = AppContext.getShortSide(AppContext.appContext);
}
