/*
 * Measures screen areas in pixels to size a player view: the real screen height, the status bar
 * height, and whether a software navigation bar exists and how tall it is. calcPlayerHeight
 * combines these by subtracting a fixed height and any positive navigation bar height from the
 * real screen height. getViewBottomY finds where a given view ends on screen.
 */
package com.lorrarel.main.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;


import java.lang.reflect.Method;
import com.blankj.utilcode.util.ScreenUtils;

public class ScreenUtils2 {
    public static boolean hasSoftNavigationBar(Context context) {
        // A soft bar is assumed when the device has neither a permanent menu key nor a hardware
        // back key.
        boolean onM = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean isOff = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return (!onM && !isOff);
    }

    public static boolean isNavigationBarVisible(Context context, Window window) {
        Display display = window.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // getRealSize includes the system bars, so any gap between it and the visible area counts
        // as a bar.
        display.getRealSize(size);
        View decorView = window.getDecorView();
        int orientation = context.getResources().getConfiguration().orientation;
        int visibleHeight;
        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            View contentView = decorView.findViewById(android.R.id.content);
            // In landscape the comparison uses widths: the content view's width against the real
            // width.
            visibleHeight = contentView.getWidth();
            return size.x != visibleHeight;
        } else {
            Rect rect = new Rect();
            decorView.getWindowVisibleDisplayFrame(rect);
            // Example: a real height of 2340 and a visible frame ending at 2214 differ, so the bar
            // counts as visible.
            visibleHeight = rect.bottom;
            return visibleHeight != size.y;
        }
    }

    public static int getScreenHeight(Context activity) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getNavigationBarHeight(Context context) {
        int heightWithoutBars = -1;
        int heightWithBars = 0;
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getHeight gives the app display height. Comparing it with the real height read below
        // isolates the system bars.
        heightWithoutBars = windowManager.getDefaultDisplay().getHeight();
        LogUtil.logDebugWithTag("无导航栏状态栏时窗口高度", String.valueOf(heightWithoutBars));

        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        try {
            Class displayClass = Class.forName("android.view.Display");
            Method method = displayClass.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, metrics);
            heightWithBars = metrics.heightPixels;
        } catch (Exception e) {
            // If reflection fails, heightWithBars stays 0, the heights differ, and the result
            // below goes negative. calcPlayerHeight ignores values that are not positive.
            e.printStackTrace();
        }
        LogUtil.logDebugWithTag("有导航栏状态栏时窗口高度", String.valueOf(heightWithBars));

        if (heightWithoutBars == heightWithBars) return 0;

        LogUtil.logDebugWithTag("栏状态栏高度", String.valueOf(getStatusBarHeight(context)));
        // Example: a real height of 2340, an app height of 2214 and a status bar of 84 give 2340 -
        // 2214 - 84 = 42.
        return (heightWithBars - heightWithoutBars - getStatusBarHeight(context));
    }


    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // A zero resource id makes getDimensionPixelSize throw Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int statusbarHeight = resources.getDimensionPixelSize(resourceId);
        return statusbarHeight;
    }

    /**
     * 计算屏幕高度减去固定高度及导航栏后的高度，fixedHeight 为 -1 或 0 时返回屏幕高度的三分之一
     */
    public static int calcPlayerHeight(Context context, Window window, int fixedHeight) {
        int playerH;
        // 屏幕高度
        int screenHeight = getScreenHeight(context);

        // Example: a screen of 2340, fixedHeight 600 and a 126-pixel bar give 1614; fixedHeight 0
        // gives 2340 / 3 = 780.
        if (fixedHeight != -1 && fixedHeight != 0) {
            if (isNavigationBarVisible(context, window) || hasSoftNavigationBar(context)) {
                int navigationBar = getNavigationBarHeight(context);
                if (navigationBar > 0) {
                    playerH = screenHeight - fixedHeight - navigationBar;
                } else {
                    playerH = screenHeight - fixedHeight;
                }
            } else {
                playerH = screenHeight - fixedHeight;
            }
        } else {
            playerH = screenHeight / 3;
        }

        return playerH;
    }

    public static int getViewBottomY(View currentVideo) {
        int videoVideoPlayerEnd = 0;
        if (currentVideo != null) {
            int[] position = new int[2];
            currentVideo.getLocationOnScreen(position);
            // A top above the screen edge is clamped to 0 before the height is added. The height
            // used is the layout-params value, not the measured one: a value of 0 returns -1, and
            // a null view returns 0.
            videoVideoPlayerEnd = position[1] > 0 ? position[1] : 0;
            int height = currentVideo.getLayoutParams().height;
            if (height == 0) {
                return -1;
            }
            videoVideoPlayerEnd += height;
            LogUtil.logDebugWithTag("videoVideoHeight : ", ScreenUtils.getScreenHeight() + " , " + videoVideoPlayerEnd);
        }
        return videoVideoPlayerEnd;
    }
}
