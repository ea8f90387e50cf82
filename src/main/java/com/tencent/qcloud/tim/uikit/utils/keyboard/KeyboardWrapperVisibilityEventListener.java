package com.tencent.qcloud.tim.uikit.utils.keyboard;

/**
 * Soft keyboard events from SoftKeyBoardExpressionUtil.registerEventListener.
 */
public interface KeyboardWrapperVisibilityEventListener {

    /**
     * The keyboard opened (true) or closed (false).
     */
    void onVisibilityChanged(boolean isOpen);

    /**
     * A new keyboard height, in pixels, was measured and stored.
     */
    void onSoftKeyboardRefreshe(int height);
}
