/*
 * Handles a new-user interaction request by branching on the status code. Status 200 posts an
 * event, may clear a flag on the current user and calls onDone; 4202 calls onAlready; any other
 * status shows the message as a toast.
 */
package com.lorrarel.main.common.httphelp

import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.ToastUtils3
import events.EventBus
import session.GlobalState

class NewUserInteractionCallback(
    private val type: Int?,
    private val onDone: (() -> Unit)?,
    private val onAlready: (() -> Unit)?
) : JsonHttpResponseHandler<BaseResultInfo?>() {
    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, bean: BaseResultInfo?) {
        if (statusCode == 200) {
            EventBus.getInstance().post("action_live_room_send_gift")
            if (GlobalState.currentUser?.regNewUserInfo != null) {
                // Only type 1 clears hasSendGiftPop, and only when the current user has
                // regNewUserInfo. A null type or any other type leaves the flag unchanged.
                if (type == 1) {
                    GlobalState.currentUser?.regNewUserInfo?.hasSendGiftPop = false
                }
            }
            onDone?.invoke()
        } else if (statusCode == 4202) {
            onAlready?.invoke()
        } else {
            ToastUtils3.showShort(message)
        }
    }

    /**
     * Transport failures trigger neither callback nor toast.
     */
    override fun onFailure(statusCode: Int, message: String?) {

    }
}
