/*
 * Shows a view as an overlay added directly to an Activity's WindowManager and removes it when the
 * view is clicked. Each show method casts the context to Activity, so any other Context type
 * throws ClassCastException. The three variants differ in gravity, fullscreen flag and what a
 * click hides. getScreenWidth reads the default display's width, and ActionCallback is a plain
 * no-argument callback.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import com.lorrarel.main.common.AppPrefs;

public class WindowOverlayUtils {

    public static void showOverlayHideOnClick(Context context, View view) {
        ViewManager windowManager = ((Activity) context).getWindowManager();
        // -1 is MATCH_PARENT for both dimensions. The window params created next also default to
        // MATCH_PARENT and an application window type.
        view.setLayoutParams(new WindowManager.LayoutParams(-1, -1));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input focus away from the overlay, and
        // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar shown. No gravity is set here, unlike in
        // the two methods below.
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;
        windowManager.addView(view, layoutParams);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This hides the view and removes it from the window manager, so the same
                // view can be added again.
                view.setVisibility(View.GONE);
                windowManager.removeView(view);
            }
        });
    }

    public static void showOverlay(Context context, View viewContet
    ) {
        WindowManager windowManager = ((Activity) context).getWindowManager();
        viewContet.setLayoutParams(new WindowManager.LayoutParams(-1, -1));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN;

        windowManager.addView(viewContet, layoutParams);
        viewContet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewContet.setVisibility(View.GONE);
                windowManager.removeView(viewContet);
            }
        });
    }
    /**
     * Uses FLAG_FULLSCREEN instead. A click hides hideView rather than the overlay itself, then
     * removes the overlay from the window manager.
     */
    public static void showDismissibleOverlay(Context context,
                                              View viewContet, View hideView) {
        WindowManager windowManager = ((Activity) context).getWindowManager();
        viewContet.setLayoutParams(new WindowManager.LayoutParams(-1, -1));
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER;
        layoutParams.flags = layoutParams.flags | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | (WindowManager.LayoutParams.FLAG_FULLSCREEN);

        windowManager.addView(viewContet, layoutParams);
        viewContet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Records the click in AppPrefs before hiding.
                AppPrefs.getInstance().setClickChat(true);
                hideView.setVisibility(View.GONE);
                windowManager.removeView(viewContet);
            }
        });
    }


    public static int getScreenWidth(Context context) {
        WindowManager windowManager =   (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // Width in pixels of the default display.
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        return screenWidth;
    }

    public interface ActionCallback {
        void onAction();
    }
}
