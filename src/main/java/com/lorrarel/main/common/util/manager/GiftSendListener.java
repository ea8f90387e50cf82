package com.lorrarel.main.common.util.manager;

/**
 * What the gift panel's send bar reports: the send button, closing the bar, and a new gift count.
 */
public interface GiftSendListener {
    void onSendClick();

    void onCloseClick();

    void onNumChanged(int count, boolean resetOnDismiss);

    /**
     * Folds the panel away while a count is typed, as the close button does; onNumChanged(count, true) shows it again.
     */
    default void onHide() {
        onCloseClick();
    }
}
