package com.tencent.shadow.sample.introduce_shadow_lib;

import android.content.Context;

/**
 * Stand-in for Tencent Shadow's sample host helper (Shadow's introduce_shadow_lib sample module,
 * in no artifact): remembers whether the plugin manager was set up.
 */
public class PluginHelper {
    private static final PluginHelper instance = new PluginHelper();

    private volatile boolean pluginManagerInstalled;

    public static PluginHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        pluginManagerInstalled = context != null;
    }

    public boolean isPluginManagerInstall() {
        return pluginManagerInstalled;
    }
}
