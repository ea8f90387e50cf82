/*
 * Reacts to a follow or unfollow request by statusCode. Status 200 runs onDone, posts an EventBus
 * event and shows a toast chosen by isCancel. Codes 4404 and 4405 get fixed toast texts, any other
 * code shows the server message, and failures are ignored.
 */
package com.lorrarel.main.common.httphelp

import android.content.Context
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil

/**
 * 关注/取消关注请求回调。
 */
class FollowToggleCallback(
    private val onDone: (() -> Unit)?,
    private val isCancel: Boolean,
    private val context: Context
) : JsonHttpResponseHandler<com.lorrarel.main.bean.BaseResultInfo>() {

    override fun onSuccess(statusCode: Int, responseString: String?, message: String?, data: com.lorrarel.main.bean.BaseResultInfo?) {
        when (statusCode) {
            200 -> {
                // onDone runs before the event is posted, so listeners receive the broadcast after
                // the caller's own update.
                onDone?.invoke()
                // When isCancel is true, the cancel event name and the "unfollowed" toast are
                // used; when it is false, the success pair is used.
                if (isCancel) {
                    events.EventBus.getInstance().post("action_attention_cancel", 1048581, null)
                    LogUtil.logWarnWithTag("attention", "取消订阅接口=1：is_attention=$isCancel")
                    ToastUtil.showMessage(context, "已取消关注")
                } else {
                    events.EventBus.getInstance().post("action_attention_success", 1048581, null)
                    LogUtil.logWarnWithTag("attention", "取消订阅接口=0：is_attention=$isCancel")
                    ToastUtil.showMessage(context, "关注成功")
                }
            }
            4404 -> {
                ToastUtil.showMessage(context, "用户在您的黑名单列表，无法关注")
            }
            4405 -> {
                ToastUtil.showMessage(context, "您被拉黑了，无法关注")
            }
            else -> {
                ToastUtil.showMessage(context, message)
            }
        }
    }

    override fun onFailure(statusCode: Int, errorMsg: String) { }
}
