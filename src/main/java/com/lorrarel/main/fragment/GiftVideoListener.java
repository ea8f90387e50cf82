/*
 * Reacts to playback and button events of the gift video shown over MBLiveChatFragment. Playback
 * callbacks are posted to the fragment's handler as GiftShowTask or GiftHideTask. The hug button
 * opens either login or the recharge dialog. The no-notification button stores a pref flag and
 * hides the overlay. Close opens the showBuyOneRmbDialog dialog, whose outcome
 * MBLiveChatDialogCallback handles. The fragment, helper and persistent flag are shared with those
 * tasks and that callback.
 */
package com.lorrarel.main.fragment;

import analytics.EventTracker;

import com.lorrarel.main.common.AppPrefs;
import com.lorrarel.main.common.util.BuyOneRmbDialogHelper;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.ViewVisibilityUtil;
import com.lorrarel.main.view.alphaVideo.VideoGiftListener;

import session.AppContext;

public class GiftVideoListener implements VideoGiftListener {
    public final MBLiveChatFragment fragment;

    public final BuyOneRmbDialogHelper helper;

    /**
     * When true, hiding the overlay does not schedule message 109 again; the hide task and the
     * dialog callback also read it.
     */
    public final boolean persistent;

    public GiftVideoListener(MBLiveChatFragment fragment, BuyOneRmbDialogHelper helper, boolean persistent) {
        this.fragment = fragment;
        this.helper = helper;
        this.persistent = persistent;
    }

    @Override
    public void onComplete()  {

    }

    @Override
    public void onError() {
        // The hide is posted through the fragment's handler, so the view change runs on that
        // handler's looper.
        fragment.handler.post(new GiftHideTask(this));
    }

    @Override
    public void onPrepared() {
      fragment.handler.post(new GiftShowTask(this));
    }

    @Override
    public void onHugClick() {
        // A signed-out user only gets the login page, and only while the host context exists and
        // is not finishing.
        if (AppContext.currentUser == null) {
            if (fragment.getContext() != null && !fragment.getContext().isFinishing()) {
                CommonUtil.openLoginPage(fragment.getContext(), 12);
            }
        } else {
            EventTracker.onEvent("999161");
            if (fragment.handler != null) {
                // The pending delayed 109 is removed before the recharge dialog opens, so it does
                // not fire while that dialog is up.
                fragment.handler.removeMessages(109);
            }
            helper.showRechargeDialog(fragment.getContext(), fragment.roomInfo.getRid(), "oneAr");
        }
    }

    @Override
    public void onNoNotificationClick() {
        // 不提示点击事件
        AppPrefs.getInstance().setFlag(MBLiveChatFragment.SP_KEY, true);
        // 更新isEnd值
        fragment.isEnd = true;
        // These are the same hide steps as GiftHideTask, but they run directly here instead of
        // being posted.
        ViewVisibilityUtil.hide(fragment.videoGiftView);
        if (!persistent) {
            fragment.handler.sendEmptyMessageDelayed(109,
                    ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
        }
        ValentineMBLiveDialogHelper.COMPANION.setPartyDialogBlocked(false);
        if (fragment.videoGiftView != null) {
            fragment.videoGiftView.refreshState();
        }
    }


    @Override
    public void onClose() {
        // The callback receives this listener so that it reaches the same fragment, helper and
        // persistent flag.
        helper.showBuyOneRmbDialog(fragment.getActivity(), fragment.roomInfo.getRid(), new MBLiveChatDialogCallback(this));
    }
}
