/*
 * Applies a saved background to the owner's pager on the UI thread, reading the fields of the
 * callback that posted it. An empty bgImg cancels the background unless allowCancel is set. Any
 * other URL is stored in bgImgUrl, set on the pager, and page 1 is selected.
 */
package com.lorrarel.main.common.util;

import android.text.TextUtils;

public class MicBackgroundRunnable implements Runnable {
    private final MicBackgroundCallback callback;

    public MicBackgroundRunnable(MicBackgroundCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(callback.bgImg)) {
            if (!callback.allowCancel) {
                callback.owner.pagerAdapter.cancelBackground();
            }
        } else {
            callback.owner.bgImgUrl = callback.bgImg;
            callback.owner.pagerAdapter.setBackground(callback.owner.bgImgUrl);
            callback.owner.viewPager.setCurrentItem(1);
        }
    }
}
