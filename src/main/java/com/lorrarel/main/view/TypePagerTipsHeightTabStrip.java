/*
 * Lets each tab view carry a drawable background chosen by whether it is the selected tab, on top
 * of the parent strip's text colour and typeface styling. setTabBackgrounds stores the two
 * resource ids and re-runs updateTabStyles. That method first lets the parent style the tabs and
 * then replaces each tab's background.
 */
package com.lorrarel.main.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Tab strip whose tabs are chips: the selected tab and the others get their own background and
 * text colour.
 */
public class TypePagerTipsHeightTabStrip extends PagerTipsTriangleTabStrip {

    /**
     * Drawable resource ids, 0 meaning unset; while both are 0, updateTabStyles leaves backgrounds
     * as the parent set them.
     */
    private int selectedBackground;
    private int unselectedBackground;

    public TypePagerTipsHeightTabStrip(Context context) {
        super(context);
    }

    public TypePagerTipsHeightTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TypePagerTipsHeightTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabTextColors(int selectedColorRes, int unselectedColorRes) {
        setTextColorResources(selectedColorRes, unselectedColorRes);
    }

    /**
     * 选中和未选中页签的背景（drawable 资源）
     */
    public void setTabBackgrounds(int selectedDrawableRes, int unselectedDrawableRes) {
        selectedBackground = selectedDrawableRes;
        unselectedBackground = unselectedDrawableRes;
        updateTabStyles();
    }

    public void setTabTypeface(Typeface typeface, int style) {
        setTypeface(typeface, style);
    }

    @Override
    protected void updateTabStyles() {
        super.updateTabStyles();
        if (selectedBackground == 0 && unselectedBackground == 0) {
            return;
        }
        // With a pager attached, its current item decides which tab gets the selected drawable;
        // without one, the strip's own currentPosition does.
        int selected = viewPager == null ? currentPosition : viewPager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            int res = i == selected ? selectedBackground : unselectedBackground;
            // A 0 id clears the background instead of looking up resource 0, so
            // setTabBackgrounds(R.drawable.x, 0) leaves every unselected tab without a background.
            tab.setBackground(res == 0 ? null : ContextCompat.getDrawable(getContext(), res));
        }
    }
}
