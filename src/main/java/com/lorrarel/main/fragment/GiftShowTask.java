/*
 * Shows the gift video view once playback is prepared, unless a hide path has already set the
 * fragment's isEnd flag.
 */
package com.lorrarel.main.fragment;

import com.lorrarel.main.common.util.ViewVisibilityUtil;

public class GiftShowTask implements Runnable {
    public final GiftVideoListener listener;

    public GiftShowTask(GiftVideoListener listener) { this.listener = listener; }

    @Override
    public void run() {
        // Checking isEnd stops a late prepare from reopening a view that an error, close or
        // no-notification action has already hidden.
        if (!listener.fragment.isEnd) {
            ViewVisibilityUtil.show(listener.fragment.videoGiftView);
            if (listener.fragment.videoGiftView != null) {
                listener.fragment.videoGiftView.refreshState();
            }
        }
    }
}
