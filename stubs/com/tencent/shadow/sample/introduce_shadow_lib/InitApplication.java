package com.tencent.shadow.sample.introduce_shadow_lib;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.shadow.dynamic.host.EnterCallback;
import com.tencent.shadow.dynamic.host.PluginManager;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stand-in for Tencent Shadow's sample host setup (Shadow's introduce_shadow_lib sample module, in
 * no artifact; com.tencent.shadow.dynamic:host is not served). Plugin code can't be loaded in
 * this host: entering a plugin checks that its zip ("pluginZipPath") exists, failing through
 * onException when it doesn't, and otherwise completes without starting the plugin's screen.
 * Callbacks run on the main thread.
 */
public class InitApplication {
    private static PluginManager pluginManager;

    public static synchronized void onApplicationCreate(Application application) {
        if (pluginManager == null) {
            pluginManager = new ZipCheckingPluginManager();
        }
    }

    /** null before onApplicationCreate. */
    public static synchronized PluginManager getPluginManager() {
        return pluginManager;
    }

    private static class ZipCheckingPluginManager implements PluginManager {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        @Override
        public void enter(Context context, long fromId, Bundle bundle, final EnterCallback callback) {
            final String zipPath = bundle == null ? null : bundle.getString("pluginZipPath");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) {
                        return;
                    }
                    if (zipPath == null || !new File(zipPath).isFile()) {
                        callback.onException(new FileNotFoundException("plugin zip not found: " + zipPath));
                    } else {
                        callback.onEnterComplete();
                    }
                }
            });
        }
    }
}
