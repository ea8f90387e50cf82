package com.tencent.qcloud.tim.uikit.modules.chat.base;

/**
 * The panel under the chat input (emoji, more actions) opened or closed.
 */
public interface IInputLayoutStateCallback {

    void onShow();

    void onGone();
}
