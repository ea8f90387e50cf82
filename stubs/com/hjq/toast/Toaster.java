package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

/**
 * Stand-in for the Toaster library (com.hjq.toast, not served by the registry): the calls the app makes, over the
 * system Toast, at the gravity last set.
 */
public final class Toaster {

    private static Application application;
    private static int gravity = -1;
    private static int xOffset;
    private static int yOffset;

    private Toaster() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static boolean isInit() {
        return application != null;
    }

    public static void setGravity(int g) {
        setGravity(g, 0, 0);
    }

    public static void setGravity(int g, int x, int y) {
        gravity = g;
        xOffset = x;
        yOffset = y;
    }

    public static void show(CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        Toast toast = Toast.makeText(application, text, Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}
