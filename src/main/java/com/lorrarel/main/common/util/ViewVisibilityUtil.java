package com.lorrarel.main.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Shows and hides views, and tells which activity is in front. Every view method ignores a null
 * view. hide and gone take the view out of the layout; setInvisible keeps its space.
 */
public class ViewVisibilityUtil {

    public static void show(View view) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    public static void visible(View view) {
        show(view);
    }

    public static void setVisible(View view) {
        show(view);
    }

    public static void showView(View view) {
        show(view);
    }

    public static void showDefaultView(View view) {
        show(view);
    }

    public static void gone(View view) {
        hide(view);
    }

    public static void setGone(View view) {
        hide(view);
    }

    public static void hideView(View view) {
        hide(view);
    }

    public static void dismiss(View view) {
        hide(view);
    }

    public static void setInvisible(View view) {
        if (view != null && view.getVisibility() != View.INVISIBLE) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A shown view is hidden, any other is shown.
     */
    public static void toggle(View view) {
        if (view == null) {
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            hide(view);
        } else {
            show(view);
        }
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static boolean isViewVisiable(View view) {
        return isVisible(view);
    }

    /**
     * The title is left out of a dialog style that has none.
     */
    public static void applyStyle(View title) {
        hide(title);
    }

    /**
     * The banner shows in portrait only.
     */
    public static void applyPortrait(View banner) {
        show(banner);
    }

    public static void applyLandscape(View banner) {
        hide(banner);
    }

    /**
     * A name beside the rank icon starts at its side; alone it is centred.
     */
    public static void alignWithRank(TextView nameView) {
        if (nameView != null) {
            nameView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
    }

    public static void alignWithoutRank(TextView nameView) {
        if (nameView != null) {
            nameView.setGravity(Gravity.CENTER);
        }
    }

    /**
     * The view's top-left corner on the screen, as {x, y}.
     */
    public static int[] getLocationOnScreen(View view) {
        int[] location = new int[2];
        if (view != null) {
            view.getLocationOnScreen(location);
        }
        return location;
    }

    public static int[] getViewLocation(View view) {
        return getLocationOnScreen(view);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils2.getScreenHeight(context);
    }

    /**
     * The class name of the activity in front: the one the app last brought forward, else the top
     * of this app's task.
     */
    public static String getTopActivityName(Context context) {
        Activity current = ForegroundActivityManager.Companion.getInstance().getCurrentActivity();
        if (current != null) {
            return current.getClass().getName();
        }
        if (context == null) {
            return null;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                ComponentName top = tasks.get(0).getTaskInfo().topActivity;
                return top == null ? null : top.getClassName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isActivityOnTop(Context context, String className) {
        return !TextUtils.isEmpty(className) && TextUtils.equals(className, getTopActivityName(context));
    }

    public static boolean isTopActivity(Context context, String className) {
        return isActivityOnTop(context, className);
    }

    /**
     * True while an activity of that class is in one of this app's tasks, in front or not.
     */
    public static boolean isActivityRunning(Context context, String className) {
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        if (isActivityOnTop(context, className)) {
            return true;
        }
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                for (ActivityManager.AppTask task : am.getAppTasks()) {
                    ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                    if ((info.topActivity != null && className.equals(info.topActivity.getClassName()))
                            || (info.baseActivity != null && className.equals(info.baseActivity.getClassName()))) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when the page in front is one of the given activity names, full or simple.
     */
    public static boolean isLimitedPage(Context context, List<String> pages) {
        String top = getTopActivityName(context);
        if (top == null || pages == null) {
            return false;
        }
        return pages.contains(top) || pages.contains(top.substring(top.lastIndexOf('.') + 1));
    }
}
