/*
 * A pager title that switches between normal and selected colour at changePercent of a swipe, with
 * no blending. The indicator calls onEnter and onLeave during scrolling. onSelected and
 * onDeselected are empty, so only those progress callbacks set the colour.
 */
package com.lorrarel.main.view;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

public class ColorFlipPagerTitleRomanticView extends SimplePagerTitleView {
    public float changePercent = 0.5f;
    public ColorFlipPagerTitleRomanticView(Context context) {
        super(context);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // With the default 0.5, a leaving title keeps its selected colour until halfway through
        // the swipe. An entering title mirrors this.
        if (leavePercent >= changePercent) {
            setTextColor(mNormalColor);
        } else {
            setTextColor(mSelectedColor);
        }
    }

    @Override
    public void onDeselected(int index, int totalCount) {

    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        if (enterPercent >= changePercent) {
            setTextColor(mSelectedColor);
        } else {
            setTextColor(mNormalColor);
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {

    }

    public float getChangePercent() {
        return changePercent;
    }

    public void setChangePercent(float changePercent) {
        this.changePercent = changePercent;
    }
}
