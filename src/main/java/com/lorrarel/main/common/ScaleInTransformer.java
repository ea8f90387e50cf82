/*
 * ViewPager2 page transformer that shrinks pages as they move away from the centre. Pages more
 * than one page away are held at the minimum scale, pivoted on the edge nearer the centre. Pages
 * within one page width scale linearly between the minimum and full size while the pivot slides
 * with them.
 */
package com.lorrarel.main.common;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * 自定义缩放动画效果
 */
public class ScaleInTransformer implements ViewPager2.PageTransformer {

    /**
     * Scale of a page one full page away from the centre.
     */
    private static final float DEFAULT_MIN_SCALE = 0.85f;
    public static final float DEFAULT_CENTER = 0.5f;

    private float mMinScale = DEFAULT_MIN_SCALE;

    public ScaleInTransformer() {
    }

    public ScaleInTransformer(float min_scale) {
        mMinScale = min_scale;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {

        int pageWidth = page.getWidth();
        int pageHeight = page.getHeight();

        // Integer division: for a height of 101 the pivot is 50, not 50.5.
        page.setPivotY(pageHeight / 2);
        page.setPivotX(pageWidth / 2);

        if (position < -1) { // [-Infinity,-1)
            // 超出左边范围

            page.setScaleX(mMinScale);
            page.setScaleY(mMinScale);

            page.setPivotX(pageWidth);
        } else if (position <= 1) { // [-1,1]
            // 从左边进入页面为负数
            if (position < 0) {
                // With the default 0.85, position -0.5 gives 0.85 + 0.15 × 0.5 = 0.925, pivoted at
                // 0.75 of the width. At -1 the scale is 0.85, pivoted on the right edge, matching
                // the branch below -1.
                float scaleFactor = mMinScale + (1 - mMinScale) * (1 + position);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * (1 - DEFAULT_CENTER * (1 + position)));

            } else {
                // Mirror of the left side: 0.5 gives 0.925 pivoted at 0.25 of the width, 0 gives
                // full size at the centre, and 1 gives the minimum pivoted on the left edge.
                float scaleFactor = (1 - position) * (1 - mMinScale) + mMinScale;
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
                page.setPivotX(pageWidth * (DEFAULT_CENTER * (1 - position)));

            }
        } else { // (1,+Infinity]
            // 超出右边范围
            page.setPivotX(0);

            page.setScaleX(mMinScale);
            page.setScaleY(mMinScale);
        }
    }
}
