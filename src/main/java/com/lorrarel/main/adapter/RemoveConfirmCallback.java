/*
 * Serves as the confirm-dialog callback for blacklist removal: cancel does nothing, and confirm
 * passes the listener's position and its adapter's list and handler to removeFromBlacklist.
 */
package com.lorrarel.main.adapter;

import com.lorrarel.main.common.util.CommonUtil;

public class RemoveConfirmCallback implements CommonUtil.ConfirmCallback {

    public final BlacklistRemoveListener listener;

    public RemoveConfirmCallback(BlacklistRemoveListener listener) {
        this.listener = listener;
    }

    @Override
    public void cancle() {
    }

    @Override
    public void confirm(String value) {
        BlacklistAdapter.removeFromBlacklist(listener.position,
                BlacklistAdapter.getBlackList(listener.adapter),
                BlacklistAdapter.getHandler(listener.adapter));
    }
}
