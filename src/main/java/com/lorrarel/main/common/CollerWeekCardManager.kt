/*
 * Builds gift-sending requests and turns the server's replies into messages and dialogs for the
 * user. If a gift has a jump URL, openGiftWebPage opens a web page and passes the gift details as
 * query parameters. Otherwise sendGiftRequest or sendGiftFromSource fills an NSRequestParams and
 * posts it to SendGiftUrl, with SendGiftCallback handling the reply. When sendGiftRequest gets a
 * comma-separated list of dstuid values, it queues one send per id in GiftSendQueueManager
 * instead. Reply bodies from the direct path and the queue both end in handleSendResult, which
 * picks the feedback from the code in the body.
 */
package com.lorrarel.main.common

import android.content.Context
import android.text.TextUtils
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ForegroundActivityManager
import com.lorrarel.main.common.util.ResFeedbackManager
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.UrlConstants
import com.lorrarel.main.common.util.manager.GiftSendQueueManager
import com.lorrarel.main.pay.ZhiFuFastCDialog
import events.EventBus
import org.json.JSONObject
import java.net.URLEncoder

object CollerWeekCardManager {
    @JvmField
    val instance = this

    const val TAG = "WeekCard"

    /**
     * Only the success toast (200) and the stock toast (4203) check this flag. Every other code
     * still shows its message.
     */
    var showToast: Boolean = true

    /**
     * Only the queued multi-anchor path in sendMoreAnchorGift calls this listener. It holds one
     * listener, and each assignment replaces the last.
     */
    var onResultCallback: ((Int) -> Unit)? = null

    fun openGiftWebPage(context: Context?, info: RoomInfo?, giftInfo: GiftInfo?, rid: String?,
                        count: String?, dstuid: String?, isstock: String?, thduid: String?) {
        // A missing or empty jumpUrl makes this return without doing anything.
        giftInfo ?: return
        val jumpUrl = giftInfo.jumpUrl ?: return
        if (jumpUrl.isEmpty()) return

        val feedback = ResFeedbackManager.getInstance().getFeedback("${giftInfo.gid}")
        val selGiftPay = giftInfo.price

        val giftPrice = if (giftInfo.is_diamond == 1) giftInfo.discount_price.toInt() else 0
        // Values are percent-encoded, and a null String? argument is written as an empty value.
        val builderUrl = StringBuffer(jumpUrl).apply {
            append("?").append("giftName=${encodeParam(giftInfo.name)}")
            append("&")
            // The image link joins the domain-adjusted base path, the gid and ".png", and adds the
            // ResFeedbackManager value as the v parameter.
            append("giftImg=${ConfigManager.getInstance().replaceResourceDomain("https://img.giftcdn.example/resource/mobile/image/gift/mgift")}${giftInfo.gid}.png?v=$feedback")
            append("&")
            append("giftPrice=${giftInfo.price}")
            append("&")
            append("rid=${encodeParam(rid)}")
            append("&")
            append("gid=${giftInfo.gid}")
            append("&")
            append("count=${encodeParam(count)}")
            append("&")
            append("dstuid=${encodeParam(dstuid)}")
            append("&")
            append("isstock=${encodeParam(isstock)}")
            append("&")
            append("thduid=${encodeParam(thduid)}")
        }
        CommonUtil.enterRoomSimple(context, info, builderUrl.toString(), "礼物赠送", 2)
    }

    private fun encodeParam(value: String?): String = URLEncoder.encode(value ?: "", "UTF-8")

    fun sendGift(rid: String?, gid: String?, dstuid: String?, callback: ((Int) -> Unit)? = null) {
        // The fixed arguments are count "1", isstock "0" and an empty thduid. Because "0" is not
        // "1", the request goes out with isstock "2".
        sendGiftRequest(rid, gid, "1", dstuid, "0", "", callback)
    }

    fun sendGiftRequest(rid: String?, gid: String?, count: String?, dstuid: String?, isstock: String?, thduid: String?, callback: ((Int) -> Unit)? = null) {
        val param = NSRequestParams().apply {
            put("rid", rid)
            put("gid", gid)
            put("count", count)
            // Every value except exactly "1" is sent as "2", including null. For example, "0"
            // becomes "2" and "1" stays "1".
            if (TextUtils.equals("1", isstock)) {
                put("isstock", isstock)
            } else {
                put("isstock", "2")
            }
            put("source", "普通礼物")
            put("thduid", thduid)
            // isrunway is sent as 1 or 0, copying the application-wide upRunwayEnabled flag.
            if (NineShowApplication.upRunwayEnabled) {
                put("isrunway", 1)
            } else {
                put("isrunway", 0)
            }
        }
        var usingCalled = false
        // 群发礼物
        if (dstuid!=null){
            // Only several comma-separated ids go through the queue, and the callback argument is
            // never invoked there. Results then reach
            // onResultCallback instead.
            val anchors = dstuid.split(",")
            // "12,34" splits into two ids and goes through the queue. "12" splits into one id and
            // goes to the direct request.
            if (anchors.size > 1) {
                sendMoreAnchorGift(param, anchors)
                usingCalled = true
            }
        }
        // A null or single dstuid reaches the direct request; a null one is sent omitted or null as
        // NSRequestParams handles it.
        if (!usingCalled) {
            // 普通單發
            param.put("dstuid", dstuid)
            postGiftRequest(param, callback)
        }
    }

    /**
     * Unlike sendGiftRequest, this adds the send_gift_from fields and omits thduid. It never
     * splits dstuid, so a comma-separated value is posted as one string.
     */
    fun sendGiftFromSource(rid: String?, gid: String?, count: String?, dstuid: String?,
                           isstock: String?, sendGiftFrom: String?, sendGiftFromDesc: String?,
                           callback: ((Int) -> Unit)? = null) {
        val param = NSRequestParams().apply {
            put("rid", rid)
            put("gid", gid)
            put("count", count)
            if (TextUtils.equals("1", isstock)) {
                put("isstock", isstock)
            } else {
                put("isstock", "2")
            }
            put("send_gift_from", sendGiftFrom)
            put("send_gift_from_desc", sendGiftFromDesc)
            put("source", "普通礼物")
            if (NineShowApplication.upRunwayEnabled) {
                put("isrunway", 1)
            } else {
                put("isrunway", 0)
            }
            put("dstuid", dstuid)
        }
        postGiftRequest(param, callback)
    }

    private fun postGiftRequest(param: NSRequestParams, callback: ((Int) -> Unit)? = null) {
        HttpClient.getInstance().getPlain(
            UrlConstants.SendGiftUrl, param,
            SendGiftCallback(callback)
        )
    }

    private class SendGiftCallback(private val callback: ((Int) -> Unit)?) : JsonHttpResponseHandler<String>() {
        override fun onSuccess(statusCode: Int, result: String?, businessCode: String?, message: String?) {
            // The callback gets 1 only when the HTTP status is 200, whatever business code the
            // body holds. handleSendResult then reads that code from the body.
            if (statusCode == 200) {
                callback?.invoke(1)
            } else {
                callback?.invoke(0)
            }
            handleSendResult(result)
        }

        /**
         * A failed request reports 0 and does not call handleSendResult, so the user sees no
         * toast.
         */
        override fun onFailure(statusCode: Int, message: String?) {
            callback?.invoke(0)
        }
    }

    fun sendMoreAnchorGift(params: NSRequestParams, anchors: List<String>?) {
        val queueManager = GiftSendQueueManager.getInstance()
        // Each call replaces the queue's resultCallback. Every queued result is passed to
        // handleSendResult first and then to onResultCallback.
        queueManager.resultCallback = { code, result ->
            handleSendResult(result)
            onResultCallback?.invoke(code)
        }
        if (anchors != null) {
            for (dstuid in anchors) {
                // The same params instance is reused for every anchor, with dstuid overwritten
                // just before each enqueue call.
                params.put("dstuid", dstuid)
                queueManager.enqueue(params)
            }
        }
    }

    private fun showInsufficientBalance(context: Context, json: JSONObject) {
        ToastUtil.showLongToast(context.getString(R.string.yue_not_enough))
        // The toast always appears. The recharge dialog opens only if the body has a "data"
        // object, and diffMoney falls back to 0 when that key is missing.
        val dataObject = json.optJSONObject("data") ?: return
        val diffMoney = dataObject.optLong("diffMoney")
        // The dialog is skipped when a screen named ZhiFuFastCDialog is already on the
        // application's activity stack, so it is not opened twice.
        if (!NineShowApplication.getInstance().activityNameStack.contains("ZhiFuFastCDialog")) {
            ZhiFuFastCDialog.startWithRid(context, 0, diffMoney, null)
        }
    }

    fun handleSendResult(s: String?) {
        val activity = ForegroundActivityManager.getInstance().getCurrentActivity()
        // Feedback needs a live foreground activity and a non-empty body. Without either, nothing
        // is shown.
        if (activity == null || activity.isFinishing || TextUtils.isEmpty(s)) return
        try {
            val json = JSONObject(s ?: "")
            // The fallback "赠送失败" is used when the body has no message. This text appears for 9501
            // and for any code not listed.
            val msg = json.optString("message", "赠送失败")
            // A missing code reads as 0, which goes to the else branch and shows msg.
            val code = json.optInt("code")
            when (code) {
                200 -> if (showToast) ToastUtil.showLongMessage("赠送成功")
                4202 -> showInsufficientBalance(activity, json)
                4203 -> if (showToast) ToastUtil.showLongMessage("库存道具不足")
                4204 -> ToastUtil.showLongMessage("爱心不足")
                // For 4310 only an event is posted on EventBus, and no toast is shown.
                4310 -> EventBus.getInstance().post("pk_immortal_water_invisible")
                9004 -> CommonUtil.showRealNameDialogDefault(activity)
                9501 -> ToastUtil.showLongMessage(msg)
                else -> ToastUtil.showLongMessage(msg)
            }
        } catch (e: Throwable) {
            // Unparseable responses are ignored
        }
    }
}
