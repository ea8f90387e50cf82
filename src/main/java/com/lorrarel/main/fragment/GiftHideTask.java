/*
 * Ends a gift video overlay on the fragment's handler thread. It marks playback as ended, hides
 * the gift view, schedules message 109 again unless the listener is persistent, unblocks the party
 * dialog and refreshes the view state. GiftVideoListener posts it from onError, and it reaches all
 * of its state through the listener's fragment.
 */
package com.lorrarel.main.fragment;

import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.ViewVisibilityUtil;

public class GiftHideTask implements Runnable {

    public final GiftVideoListener listener;

    public GiftHideTask(GiftVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // 更新isEnd值
        listener.fragment.isEnd = true;
        ViewVisibilityUtil.hide(listener.fragment.videoGiftView);
        if (!listener.persistent) {
            // getPopDelayLong() is multiplied by 1000 because the delay here is in milliseconds;
            // for example, 5 gives 5000 ms.
            listener.fragment.handler.sendEmptyMessageDelayed(109,
                    ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
        }
        ValentineMBLiveDialogHelper.COMPANION.setPartyDialogBlocked(false);
        if (listener.fragment.videoGiftView != null) {
            listener.fragment.videoGiftView.refreshState();
        }
    }
}
