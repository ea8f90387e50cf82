package com.tencent.shadow.dynamic.host;

import android.content.Context;
import android.os.Bundle;

/** Stand-in for Tencent Shadow's dynamic host (com.tencent.shadow.dynamic:host, not served here): the plugin manager. */
public interface PluginManager {
    void enter(Context context, long fromId, Bundle bundle, EnterCallback callback);
}
