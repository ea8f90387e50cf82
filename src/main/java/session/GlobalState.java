/*
 * Keeps app-wide state in static fields and lazily measures the screen: each getter computes on
 * first use while its field is still zero, and initScreenSize fills the long side, short side,
 * width and status bar height together from the display metrics.
 */
package session;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.annotation.Nullable;

import com.lorrarel.main.bean.UserBase;
import com.lorrarel.main.common.util.CommonUtils2;
import com.selector.picture.ui.StatusBarUtils;

public class GlobalState {

    public static String extra = "";

    public static Context appContext;
    public static Application application;
    public static Configuration configuration;
    public static @Nullable UserBase currentUser;
    public static String deviceId;
    public static String channel;
    public static int statusBarHeight;
    public static int longSide;
    public static int shortSide;
    public static int screenWidth;
    /**
     * The server's input switch (glbEmojiOpenStatus): the IM input counts 1 or 3 as on, the live
     * room input 1 or 2.
     */
    public static int counter;
    public static float density = 2f;

    public static int getLongSide(Context context) {
        if (longSide == 0) {
            initScreenSize(context);
        }
        return longSide;
    }

    public static int getShortSide(Context context) {
        if (shortSide == 0) {
            initScreenSize(context);
        }
        return shortSide;
    }

    public static int getStatusBarHeight(Context context) {
        // Zero means not yet measured, so a status bar height that stays zero is looked up again
        // on each call.
        if (statusBarHeight == 0) {
            initScreenSize(context);
        }
        return statusBarHeight;
    }

    public static void initScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        screenWidth = width;
        // A 1080x2400 display gives longSide 2400 and shortSide 1080 in either rotation, while
        // screenWidth follows the current width.
        if (width > height) {
            longSide = width;
            shortSide = height;
        } else {
            longSide = height;
            shortSide = width;
        }

        // A height already positive is kept; otherwise CommonUtils2 is tried first and
        // StatusBarUtils only if that still gives zero or less.
        if (statusBarHeight <= 0) {
            statusBarHeight = CommonUtils2.getStatusBarHeight(context);
        }
        if (statusBarHeight <= 0) {
            statusBarHeight = StatusBarUtils.getStatusBarHeight(context);
        }
    }

    /**
     * Though an instance method, it sets only static state and keeps the first application context
     * it receives.
     */
    public void init(Application application) {
        if (appContext == null && application != null) {
            appContext = application.getApplicationContext();
        }
        initScreenSize(appContext);
    }

}
