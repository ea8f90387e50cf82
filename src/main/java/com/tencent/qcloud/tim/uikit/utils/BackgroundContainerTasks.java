/*
 * Holds one process-wide Handler for posting work now or after a delay; the Handler binds to the
 * looper of the thread that runs initInstance, so posted runnables run there.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.os.Handler;

public class BackgroundContainerTasks {
    private Handler mHandler = new Handler();

    private static BackgroundContainerTasks instance;

    /**
     * Returns null until initInstance has been called; each initInstance call replaces the
     * instance.
     */
    public static BackgroundContainerTasks getInstance() {
        return instance;
    }

    public static void initInstance() {
        instance = new BackgroundContainerTasks();
    }



    public Handler getHandler() {
        return mHandler;
    }


    public boolean postDelayed(Runnable r, long delayMillis) {
        return mHandler.postDelayed(r, delayMillis);
    }

    public void runOnUiThread(Runnable action) {
        mHandler.post(action);
    }
}
