/*
 * Maps animation progress to a pulse that climbs from 0 to 1 over the first third of the input and
 * falls back to 0 over the rest.
 */
package com.lorrarel.main.view;

import android.view.animation.Interpolator;

public class BounceInterpolator2 implements Interpolator {

    @Override
    public float getInterpolation(float input) {
        float result;
        // 根据 input 计算动画进度左右分段的动画动效
        float x = input * 6;
        // The input is scaled to 0..6 and splits at about x = 2. For example, x = 4 gives
        // (sin(-π)·0.5 + 0.5)² = 0.25, while an input of 1 or below 0 falls to the else branch and
        // gives 0.
        if (x >= (1 - 0.6666666f) * 6 && x < 6) {
            // 如果 x 大于(6-((6*2)/3)) 且小于 6
            result = (float) Math.pow(Math.sin(3.1416f / (0.6666666f * 6) * (x - 2.6666667f * 6 / 2.0f)) * 0.5 + 0.5, 2);
        } else if (x >= 0 && x < (1 - 0.6666666f) * 6) {
            // 如果 x 大于等于0 且小于(6-((6*2)/3))
            result = (float) (Math.sin(3.1416f / (6 * 0.33333334f) * (x - 6 * 0.33333334f / 2.0f)) * 0.5 + 0.5);
        } else {
            // 如果 x 在其他范围内，则返回 0
            result = 0;
        }
        // 返回计算结果
        return result;
    }
}
