/*
 * Page transformer for a ViewPager. The current page and the page leaving to the left stay fully
 * visible and unscaled. The page coming in from the right is held in place by negative translation
 * while it fades and shrinks. At position 0.5 it has alpha 0.5, is shifted by half its width and
 * is scaled to 0.75 + 0.25 × 0.5 = 0.875.
 */
package com.lorrarel.main.view;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    public DepthPageTransformer() {
    }

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        if(position < -1.0F) {
            view.setAlpha(0.0F);
        } else if(position <= 0.0F) {
            view.setAlpha(1.0F);
            view.setTranslationX(0.0F);
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
        } else if(position <= 1.0F) {
            // 透明度
            view.setAlpha(1 - position);
            // 移动
            view.setTranslationX(pageWidth * -position);
            // 缩放
            float scaleFactor = MIN_SCALE
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
        } else {
            view.setAlpha(0.0F);
        }
    }
}
