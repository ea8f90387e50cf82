/*
 * A single shared object handles the follow-up to a payment. It sends GET requests keyed by an
 * order id to ask the server for success or cancel details, to give up an order, or to buy an
 * item, and it shows the confirm, abandon, success and error dialogs. showPayRechargeDialog chains
 * the steps: querySuccessOrders, then reportPayEvent, then a DelegatePaySuccessDialog, which it
 * shows only for a non-empty list and a live Activity. Callbacks fire only for status 200 with a
 * non-null body. lastClickTime is shared state that throttles reportPayEvent across every caller.
 */
package com.lorrarel.main.common

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.lorrarel.main.R
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.PayErrorData
import com.lorrarel.main.bean.PaySuccessData
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.dialog.DelegatePaySuccessDialog
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog
import com.lorrarel.main.view.dialog.MaskPayErrorDialog
import org.json.JSONObject

object QuitePayRechargeDialogManager {
    /**
     * This object under the name Java callers reach it by.
     */
    @JvmField
    val Companion = this

    @JvmField
    val instance = this

    const val payRechargeDialogTag = "PayRechargeDialog"

    const val coinType = "9coin"

    const val toolType = "tool"

    /**
     * showPayRechargeDialog passes awardType as alterType when the success list is non-empty.
     */
    const val awardType = "award"

    const val rechargeGuidanceType = "recharge_guidance"

    // Minimum time in ms between two reported pay events
    const val clickInterval = 500

    /**
     * Wall-clock milliseconds of the last reportPayEvent call that got past the throttle. It
     * starts at 0, so the first call always passes, because the current time is far above 500.
     */
    @JvmField
    var lastClickTime = 0L

    /**
     * 取消支付的检查订单充值信息
     *
     * @param orderId 订单号
     */
    fun queryCancelOrders(
        orderId: String,
        success: (PayErrorData) -> Unit,
        error: () -> Unit
    ) {
        // The success callback runs only when the server answers 200 with a parsed body. A non-200
        // answer, a null body and a transport failure all go to the error callback, which receives
        // no detail.
        val paramsMap = NSRequestParams()
        paramsMap.add("orderId", orderId)
        HttpClient.getInstance().getPlain(
            "https://api.service.example/userbindamount/cancelOrdersList",
            paramsMap,
            object : JsonHttpResponseHandler<PayErrorData?>() {
                override fun onSuccess(
                    statusCode: Int,
                    url: String?,
                    msg: String?,
                    data: PayErrorData?
                ) {
                    if (statusCode == 200 && data != null) {
                        success.invoke(data)
                    } else {
                        error.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    error.invoke()
                }
            })
    }

    fun reportPayEvent(
        orderId: String?,
        payAmount: String,
        payMethod: String,
        orderLoseEfficacy: Boolean,
        alterType: String,
        guideStatus: Boolean
    ) {
        // Calls made within 500 ms of the last accepted one are dropped. If a call is accepted at
        // t=1000, a call at t=1400 returns (400 < 500), while a call at t=1500 passes (500 is not
        // < 500) and resets the stamp. If the clock moves backwards, the difference is negative,
        // so calls are dropped until the clock catches up.
        if ((System.currentTimeMillis() - lastClickTime) < clickInterval) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        // order_id and event_id both carry orderId. click_type "0" and the empty award fields set
        // this record apart from reportAwardClick, which uses click_type "1".
        val sensorsScInfo = JSONObject()
        sensorsScInfo.put("order_id", orderId)
        sensorsScInfo.put("event_id", orderId)
        sensorsScInfo.put("pay_amount", payAmount)
        sensorsScInfo.put("pay_method", payMethod)
        sensorsScInfo.put("order_lose_efficacy", orderLoseEfficacy)
        sensorsScInfo.put("alter_type", alterType)
        sensorsScInfo.put("guide_status", guideStatus)
        sensorsScInfo.put("click_type", "0")
        sensorsScInfo.put("award_status", false)
        sensorsScInfo.put("award_name", "")
        sensorsScInfo.put("award_num", "")
    }

    /**
     * Both handlers are empty, so the caller learns nothing about the outcome, whether it
     * succeeded or failed.
     */
    fun giveUpFailOrder(orderId: String?) {
        val paramsMap = NSRequestParams()
        paramsMap.add("orderId", orderId)
        HttpClient.getInstance().getPlain(
            "https://api.service.example/userbindamount/giveUpFailOrder",
            paramsMap,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    url: String?,
                    msg: String?,
                    info: BaseResultInfo?
                ) {
                }

                override fun onFailure(statusCode: Int, msg: String?) {}
            })
    }

    /**
     * Works the same way as giveUpFailOrder, but against the success-order endpoint.
     */
    fun giveUpSuccessOrder(orderId: String?) {
        val paramsMap = NSRequestParams()
        paramsMap.add("orderId", orderId)
        HttpClient.getInstance().getPlain(
            "https://api.service.example/userbindamount/giveUpSuccOrder",
            paramsMap,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    url: String?,
                    msg: String?,
                    info: BaseResultInfo?
                ) {
                }

                override fun onFailure(statusCode: Int, msg: String?) {}
            })
    }

    /**
     * awardNum is stored as a number here, while reportPayEvent stores award_num as an empty
     * string.
     */
    fun reportAwardClick(orderId: String?, awardName: String?, awardNum: Int) {
        val sensorsScInfo = JSONObject()
        sensorsScInfo.put("order_id", orderId)
        sensorsScInfo.put("event_id", orderId)
        sensorsScInfo.put("click_type", "1")
        sensorsScInfo.put("award_name", awardName)
        sensorsScInfo.put("award_num", awardNum)
    }

    fun reportAwardStatus(
        orderId: String?,
        awardStatus: Boolean,
        loseEfficacyReason: String?
    ) {
        val sensorsScInfo = JSONObject()
        sensorsScInfo.put("order_id", orderId)
        sensorsScInfo.put("event_id", orderId)
        sensorsScInfo.put("award_status", awardStatus)
        // TextUtils.isEmpty is true for both null and "", so order_lose_efficacy is added only
        // when a real reason is given. The reason text itself is not stored.
        if (!TextUtils.isEmpty(loseEfficacyReason)) {
            sensorsScInfo.put("order_lose_efficacy", true)
        }
    }

    fun showConfirmPurchaseDialog(
        context: Context,
        content: String,
        rightClick: () -> Unit
    ) {
        // The dialog is shown before its style and listener are set.
        val dialog = LiveCommonStealthDialog(context)
        dialog.show()
        dialog.setCommonStyle1(
            "确认购买？",
            content,
            "我再想想",
            "购买",
            R.color.color_333333,
            R.color.color_ff3030
        )
        dialog.setButtonClickListener(object : BaseDialog.OnClickCallback {
            override fun onClickType(mType: Int) {
                // Type 1 runs rightClick and then dismisses, and type 2 only dismisses. Any other
                // type is ignored and leaves the dialog open.
                when (mType) {
                    1 -> {
                        rightClick()
                        dialog.dismiss()
                    }

                    2 -> dialog.dismiss()
                }
            }
        })
    }

    fun showAbandonDiscountDialog(
        context: Context,
        leftClick: () -> Unit
    ) {
        val dialog = LiveCommonStealthDialog(context)
        dialog.show()
        dialog.setCommonStyle4(
            "确定要放弃本次优惠吗？",
            "放弃优惠",
            "我再想想",
        )
        dialog.setButtonClickListener(object : BaseDialog.OnClickCallback {
            override fun onClickType(mType: Int) {
                // The roles are the reverse of the confirm dialog: type 2 runs leftClick, and type
                // 1 only dismisses.
                when (mType) {
                    1 -> {
                        dialog.dismiss()
                    }

                    2 -> {
                        leftClick()
                        dialog.dismiss()
                    }
                }
            }
        })
    }

    fun showPayRechargeDialog(
        orderId: String?,
        payAmount: String,
        payMethod: String,
        orderCompleteTime: String,
        orderLoseEfficacy: Boolean,
        context: Context
    ) {
        // A null orderId is sent to the query as an empty string, but the raw nullable orderId is
        // what goes to reportPayEvent and to the dialog.
        querySuccessOrders(
            orderId ?: "",
            payAmount,
            payMethod,
            orderCompleteTime,
            orderLoseEfficacy
        ) { response ->
            if (response.data != null && response.data!!.isNotEmpty()) {
                // A non-empty list is reported with guideStatus true. A null or empty list reports
                // nothing here and shows no dialog.
                reportPayEvent(
                    orderId,
                    payAmount,
                    payMethod,
                    orderLoseEfficacy,
                    awardType,
                    true
                )
                // The response arrives asynchronously, so the screen may be closing by then, and
                // showing a window for a finishing Activity can fail. A non-Activity context still
                // gets the report but no dialog.
                if (context is Activity && !context.isFinishing) {
                    // toMutableList creates a new list, so the dialog holds its own copy.
                    val mPayRechargeDialog = DelegatePaySuccessDialog(
                        context,
                        response.data.toMutableList(),
                        orderId
                    )
                    mPayRechargeDialog.show()
                }
            }
        }
    }

    fun showPayErrorDialog(orderId: String?, response: PayErrorData, context: Context, payAgain: () -> Unit) {
        // If data is null or the Activity is gone, nothing is shown and payAgain is never handed
        // on. Otherwise the dialog decides when to call it.
        if (response.data != null && context is Activity && !context.isFinishing) {
            val failDialog = MaskPayErrorDialog(
                context,
                response.data,
                orderId,
                payAgain
            )
            failDialog.show()
        }
    }

    /**
     * 查询支付结果弹窗信息
     *
     * @param orderId        订单号
     * @param payAmount      充值金额
     * @param payMethod      支付方式
     */
    fun querySuccessOrders(
        orderId: String,
        payAmount: String,
        payMethod: String,
        orderCompleteTime: String,
        orderLoseEfficacy: Boolean,
        success: (PaySuccessData) -> Unit
    ) {
        // On 200 with a body, the data goes to success, and any reporting is left to that
        // callback. On any other answer or a transport failure, a pay event is reported with an
        // empty alterType and guideStatus false, and success is not called.
        val paramsMap = NSRequestParams()
        paramsMap.add("orderId", orderId)
        HttpClient.getInstance().getPlain(
            "https://api.service.example/userbindamount/successOrderList",
            paramsMap,
            object : JsonHttpResponseHandler<PaySuccessData?>() {
                override fun onSuccess(
                    statusCode: Int,
                    url: String?,
                    msg: String?,
                    data: PaySuccessData?
                ) {
                    // This check is the same one queryCancelOrders uses, so a 200 with a null body
                    // counts as a failure.
                    if (statusCode == 200 && data != null) {
                        success.invoke(data)
                    } else {
                        reportPayEvent(
                            orderId,
                            payAmount,
                            payMethod,
                            orderLoseEfficacy,
                            "",
                            false
                        )
                    }
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    reportPayEvent(orderId, payAmount, payMethod, orderLoseEfficacy, "", false)
                }
            })
    }

    /**
     * 购买物品
     *
     * @param buyId 物品id
     */
    fun buyGifts(buyId: String?, success: () -> Unit) {
        // The parameter key is buyid, unlike the orderId key the other requests use.
        val paramsMap = NSRequestParams()
        paramsMap.add("buyid", buyId)
        HttpClient.getInstance().getPlain(
            "https://api.service.example/userbindamount/userBuyGifts",
            paramsMap,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    url: String?,
                    msg: String?,
                    info: BaseResultInfo?
                ) {
                    // The server message is shown for every onSuccess, including non-200 answers,
                    // so rejections reach the user. success only runs for 200 with a body, and
                    // onFailure shows its message too.
                    ToastUtils3.showShort(msg)
                    if (statusCode == 200 && info != null) {
                        success.invoke()
                    }
                }

                override fun onFailure(statusCode: Int, msg: String?) {
                    ToastUtils3.showShort(msg)
                }
            })
    }
}
