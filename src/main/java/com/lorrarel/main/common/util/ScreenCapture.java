/*
 * Gets a MediaProjection from the stored grant on the calling thread, runs
 * ScreenCaptureHelper.captureScreen and the PNG write on the ThreadUtil worker pool, and reports
 * through deliver, which posts to the main looper.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;

import com.lorrarel.main.common.ScreenCaptureHelper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * One screenshot from the screen-capture grant the user just gave (the result intent of the
 * capture request). The picture is taken off the main thread, written as PNG to the given path,
 * and the path, or null when nothing could be taken, goes back on the main thread.
 */
public class ScreenCapture {
    public interface Callback {
        void onResult(String filePath);
    }

    public final Activity activity;
    public final Intent resultData;

    public ScreenCapture(Activity activity, Intent resultData) {
        this.activity = activity;
        this.resultData = resultData;
    }

    public void captureToFile(final Callback callback, final String filePath) {
        // Without an activity or a grant the callback still runs, with null, on the main thread.
        if (activity == null || resultData == null) {
            deliver(callback, null);
            return;
        }
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // The stored intent is read as a granted result by passing RESULT_OK; a missing manager
        // leaves projection null, which is handed to captureScreen as is.
        final MediaProjection projection = manager == null ? null
                : manager.getMediaProjection(Activity.RESULT_OK, resultData);
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                String saved = null;
                try {
                    Bitmap bitmap = ScreenCaptureHelper.INSTANCE.captureScreen(projection, activity);
                    // No bitmap or no path leaves saved null, and no file is written.
                    if (bitmap != null && filePath != null) {
                        File file = FileUtils.getFile(filePath);
                        // try-with-resources closes the stream even when compress throws.
                        try (FileOutputStream out = new FileOutputStream(file)) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        // Set only after the write, so any exception leaves saved null.
                        saved = file.getAbsolutePath();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (projection != null) {
                        // Stopped in finally so the projection is released whether the capture
                        // worked or not, and before the result is delivered.
                        projection.stop();
                    }
                }
                deliver(callback, saved);
            }
        });
    }

    public static void deliver(final Callback callback, final String filePath) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(filePath);
            }
        });
    }
}
