/*
 * Tab strip over a ViewPager whose tab titles come from a string array instead of the pager. The
 * constructor sets the selected text size from the normal size. setViewPager(pager, titles) fills
 * the tabs before attaching the pager, while setTitles only refills them.
 */
package com.lorrarel.main.view.tablayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.lorrarel.main.view.PagerTipsTriangleTabStrip;

/**
 * Tab strip with titles of its own; the selected title is drawn a fifth larger.
 */
public class SlidingScaleGamesTabLayout extends PagerTipsTriangleTabStrip {

    public SlidingScaleGamesTabLayout(Context context) {
        this(context, null);
    }

    public SlidingScaleGamesTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingScaleGamesTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The size is read after the superclass constructor has set it, and the cast truncates: a
        // 14 px size gives 14 × 1.2 = 16.8, stored as 16.
        setTextSelectSize((int) (getTextSize() * 1.2f));
    }

    /**
     * The titles are filled before the pager is attached.
     */
    public void setViewPager(ViewPager viewPager, String[] titles) {
        populateTabs(titles);
        setViewPager(viewPager);
    }

    public void setTitles(String[] titles) {
        populateTabs(titles);
    }
}
