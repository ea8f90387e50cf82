package com.tencent.shadow.dynamic.host;

import android.view.View;

/** Stand-in for Tencent Shadow's dynamic host (com.tencent.shadow.dynamic:host, not served here): plugin entry callback. */
public interface EnterCallback {
    void onShowLoadingView(View view);

    void onCloseLoadingView();

    void onEnterComplete();

    void onException(Exception e);
}
