/*
 * Handles the outcome of the dialog opened from GiftVideoListener.onClose. On a result, a
 * signed-out user is sent to login. A signed-in user has any pending message 109 cancelled, and
 * the recharge dialog opens for the room. On cancel, the same hide steps as GiftHideTask run,
 * isEnd is set last, and a cancel event is recorded.
 */
package com.lorrarel.main.fragment;

import analytics.EventTracker;

import com.lorrarel.main.common.util.BuyOneRmbDialogHelper;
import com.lorrarel.main.common.util.CommonUtil;
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper;
import com.lorrarel.main.common.util.ViewVisibilityUtil;

import session.AppContext;

public class MBLiveChatDialogCallback implements BuyOneRmbDialogHelper.DialogResultCallback {
    public final GiftVideoListener listener;

    public MBLiveChatDialogCallback(GiftVideoListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResult(Object result) {
        if (AppContext.currentUser == null) {
            // 没有用户信息先引导登录
            if (listener.fragment.getContext() != null && !listener.fragment.getContext().isFinishing()) {
                CommonUtil.openLoginPage(listener.fragment.getContext(), 12);
            }
            // The return keeps a signed-out user from reaching the recharge dialog, even when the
            // login page could not open.
            return;
        }
        EventTracker.onEvent("999161");
        if (listener.fragment.handler != null) {
            // The delayed 109 left by an earlier hide is dropped so it does not fire while
            // recharge is showing.
            listener.fragment.handler.removeMessages(109);
        }
        //打开充值弹窗
        listener.helper.showRechargeDialog(listener.fragment.getContext(), listener.fragment.roomInfo.getRid(), "oneAr");
    }

    @Override
    public void onCancel() {
        ViewVisibilityUtil.hide(listener.fragment.videoGiftView);
        if (!listener.persistent) {
            listener.fragment.handler.sendEmptyMessageDelayed(109,
                    ValentineMBLiveDialogHelper.COMPANION.getInstance().getPopDelayLong() * 1000);
        }
        ValentineMBLiveDialogHelper.COMPANION.setPartyDialogBlocked(false);
        if (listener.fragment.videoGiftView != null) {
            listener.fragment.videoGiftView.refreshState();
        }
        // Once this is set, a GiftShowTask that runs afterwards skips showing the view.
        listener.fragment.isEnd = true;
        // 取消点击事件
        EventTracker.onEvent("999160");
    }
}
