package com.tencent.qcloud.tim.uikit.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Size helpers for the kit's views.
 */
public class ScreenUtils {

    /**
     * Rounded to the nearest pixel.
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Gives a view in a LinearLayout the given size and margins, all in pixels.
     */
    public static void setLinearViewMargins(View view, int width, int height, int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        LinearLayout.LayoutParams linearParams = params instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) params : new LinearLayout.LayoutParams(width, height);
        linearParams.width = width;
        linearParams.height = height;
        linearParams.setMargins(left, top, right, bottom);
        view.setLayoutParams(linearParams);
    }
}
