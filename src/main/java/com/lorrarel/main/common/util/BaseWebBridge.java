/*
 * Gives the web-bridge callbacks declared here empty bodies, so a subclass of WebJsBridge
 * overrides only the hooks it needs and leaves the rest as no-ops.
 */
package com.lorrarel.main.common.util;

import android.app.Activity;

public abstract class BaseWebBridge extends WebJsBridge {

    /**
     * 初始化构造函数
     */
    public BaseWebBridge(Activity activity, String UA, int activityState) {
        // Passes all three arguments to WebJsBridge unchanged; this class keeps no state of its
        // own.
        super(activity, UA, activityState);
    }

    public void onReady() {

    }

    public void onClose() {

    }

    public void onError(String message) {

    }

    public void onRefresh() {

    }

    @Override
    public void pushWebview(String url) {

    }

    @Override
    public void getUploadImg(String imgLocalUrl) {

    }

    @Override
    public void uploadImageFromClient(String imgLocalUrl) {

    }

    @Override
    public void closeWebViewPage() {

    }

    @Override
    public void jumpRealNameAuthPage() {

    }

    public void onEvent(String name, String value) {

    }

    @Override
    public void backToHome() {

    }
}
