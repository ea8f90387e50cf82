/*
 * Static Android helpers that read device and app facts (process name, screen and status bar size,
 * version name), send a back key, show or hide the soft keyboard, capture the window into a bitmap
 * and ask the media scanner to index a file. Each method stands alone and shares no state. The
 * capture methods crop the decor view's drawing cache using the screen size read by the size
 * helpers.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;

public class DeviceUtils {
    /**
     * Throws so the class is only used through its static methods.
     */
    public DeviceUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /**
     * Matches this process's pid against the running app processes; returns null when none matches
     * or the lookup throws.
     */
    public static String getProcessName(Context context) {
        try {
            int mPid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == mPid) {
                    return appProcess.processName;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the default display's metrics; returns 0 if the window service or display cannot be
     * read.
     */
    public static int getScreenHeight(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int height = dm.heightPixels;
            return height;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            return width;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Looks up the platform dimen resource by name; a lookup result of 0 means it was not found,
     * and 0 is returned.
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Returns "" when the package lookup fails; otherwise whatever versionName the package info
     * holds.
     */
    public static String getVersionName(Context context) {
        String version = "";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    /**
     * Runs on a new thread because sendKeyDownUpSync waits for the key to be handled and cannot be
     * called on the main thread; if it throws, the activity is finished instead.
     */
    public static void sendBackKey(final Activity activity) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation mInStrumentation = new Instrumentation();
                    mInStrumentation.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    activity.finish();
                }
            }
        }.start();
    }

    /**
     * peekDecorView returns null before the window's decor exists, in which case nothing is
     * hidden.
     */
    public static void hideSoftInput(Activity activity) {
        View v = activity.getWindow().peekDecorView();
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != v && null != manager)
            manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * The input method service is taken from the application context; a null view does nothing.
     */
    public static void hideSoftInputForView(Context context, EditText view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first because the input method shows the keyboard for the view that has
     * focus.
     */
    public static void showSoftInput(EditText editText) {
        if (editText != null) {
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null)
                inputManager.showSoftInput(editText, 0);
        }
    }

    /**
     * The crop is screen width by screen height from the top left of the drawing cache; if that is
     * larger than the cache, createBitmap throws IllegalArgumentException.
     */
    public static Bitmap captureScreen(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(decorView.getDrawingCache(), 0, 0, getScreenWidth(activity),
                getScreenHeight(activity));
        // The cache is released after the crop has been made from it.
        decorView.destroyDrawingCache();
        return bitmap;
    }


    /**
     * Same capture as captureScreen, but the rows above the visible display frame's top are
     * dropped.
     */
    public static Bitmap captureScreenWithoutStatusBar(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap bitmap = decorView.getDrawingCache();
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // Example: screen height 1920 and frame top 72 give a crop that starts at y=72 and is 1848
        // rows tall.
        int statusBarHeight = frame.top;

        Bitmap bitmap1 = Bitmap.createBitmap(bitmap, 0, statusBarHeight, getScreenWidth(activity),
                getScreenHeight(activity) - statusBarHeight);
        decorView.destroyDrawingCache();
        return bitmap1;
    }

    /**
     * Broadcasts a scan request with a file URI so the media scanner indexes the file at that
     * path.
     */
    public static void scanMediaFile(Context context, String path) {
        Uri localUri = Uri.fromFile(new File(path));
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
        context.sendBroadcast(localIntent);
    }
}
