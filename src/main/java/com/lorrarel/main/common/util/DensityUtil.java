package com.lorrarel.main.common.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * dp, sp and px conversions and the screen size. The conversions round to the nearest pixel, as
 * CommonUtils2.dpToPx does, and a null context falls back to the application context there.
 */
public class DensityUtil {

    public static int dpToPx(Context context, float dpValue) {
        return CommonUtils2.dpToPx(context, dpValue);
    }

    public static int dpToPx(Context context, int dpValue) {
        return dpToPx(context, (float) dpValue);
    }

    public static int dpToPx(Context context, double dpValue) {
        return dpToPx(context, (float) dpValue);
    }

    public static int dp2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dp2px(Context context, int dpValue) {
        return dpToPx(context, (float) dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dip2px(Context context, int dpValue) {
        return dpToPx(context, (float) dpValue);
    }

    public static int dipToPx(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int dipToPx(Context context, int dpValue) {
        return dpToPx(context, (float) dpValue);
    }

    public static int toPx(Context context, float dpValue) {
        return dpToPx(context, dpValue);
    }

    public static int toPx(Context context, int dpValue) {
        return dpToPx(context, (float) dpValue);
    }

    public static int spToPx(Context context, float spValue) {
        return CommonUtils2.spToPx(context, spValue);
    }

    public static int px2dp(Context context, float pxValue) {
        return CommonUtils2.pxToDp(context, pxValue);
    }

    public static int pxToDp(Context context, float pxValue) {
        return CommonUtils2.pxToDp(context, pxValue);
    }

    public static int getScreenWidth(Context context) {
        return CommonUtils2.getScreenWidth(context);
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenWidthPx(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils2.getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        return CommonUtils2.getStatusBarHeight(context);
    }

    /**
     * The same code the request headers carry as screenType elsewhere.
     */
    public static String getScreenType(Context context) {
        return CommonUtils2.getDeviceType(context);
    }

    /**
     * The widest a window may be drawn: its own width, but never wider than the screen.
     */
    public static int getMaxWidth(Context context, int windowWidth) {
        int screenWidth = getScreenWidth(context);
        return screenWidth > 0 ? Math.min(windowWidth, screenWidth) : windowWidth;
    }

    /**
     * Sets the view's layout width and height in px; -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
     */
    public static void setSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
