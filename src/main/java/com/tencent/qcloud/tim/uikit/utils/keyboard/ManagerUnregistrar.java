package com.tencent.qcloud.tim.uikit.utils.keyboard;

/**
 * Handle that stops a registered keyboard listener.
 */
public interface ManagerUnregistrar {

    void unregister();
}
