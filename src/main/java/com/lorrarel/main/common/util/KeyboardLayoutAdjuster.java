/*
 * Resizes an activity's content root to match the window area left visible when the soft keyboard
 * is up. A global layout listener on that root records the root's first measured height. On each
 * later layout pass it compares the visible frame with the full root height and rewrites the
 * root's layout height, restoring the recorded height once the keyboard closes.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutAdjuster {
    public int lastVisibleHeight;
    public int keyboardHeight;
    /**
     * True until the first layout pass stores the root's height in keyboardHeight, which is later
     * used as the height to restore.
     */
    public boolean pendingHeightUpdate = true;
    public int statusBarHeight;
    public Activity activity;
    public View contentView; //布局对象
    public FrameLayout.LayoutParams contentLayoutParams; //activity根布局的参数

    public KeyboardLayoutAdjuster(Activity activity) {
        // The status bar height is read from the platform's status_bar_height dimen resource.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        FrameLayout content = activity.findViewById(android.R.id.content);
        View rootView = content.getChildAt(0);
        contentView = rootView;
        // The listener reads contentLayoutParams, which is assigned below. This works because the
        // callback runs on a later layout pass, not at registration.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (pendingHeightUpdate) {
                    keyboardHeight = contentView.getHeight();
                    pendingHeightUpdate = false;
                }

                adjustLayout();
            }
        });
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        this.activity = activity;
    }

    /**
     * 获取可视高度。底部软键盘弹起，该可视高度跟着变化
     */
    public final int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        return r.bottom - r.top;
    }

    public final void adjustLayout() {
        int visibleHeight = getVisibleHeight();
        // Nothing is recomputed unless the visible height has changed since the last pass.
        if (visibleHeight != lastVisibleHeight) {
            int height = contentView.getRootView().getHeight();
            int diff = height - visibleHeight;
            // The keyboard counts as open when it covers more than a quarter of the root. With
            // root 2000 and visible 1100, diff 900 > 500, so height = 2000 - 900 +
            // statusBarHeight. With visible 1940, diff 60, so keyboardHeight is restored.
            if (diff > (height / 4)) {
                //设置键盘弹起后布局高度为：总布局高度-底部键盘高度+statusBarHeight
                //代表底部键盘弹出
                contentLayoutParams.height = height - diff + statusBarHeight;
            } else {
                //底部键盘为隐藏，显示默认高度
                contentLayoutParams.height = keyboardHeight;
            }
            contentView.requestLayout();//请求重新布局
            lastVisibleHeight = visibleHeight;//上次的可视高度
        }
    }

    /**
     * The caller keeps no reference; the listener registered on the view tree holds the instance.
     */
    public static void install(Activity activity) {
        new KeyboardLayoutAdjuster(activity);
    }
}
