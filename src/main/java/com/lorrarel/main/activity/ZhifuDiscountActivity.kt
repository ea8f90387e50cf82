/*
 * Sells a discounted recharge: it reads the original price, the discounted price and a record id
 * from the launching Intent, lets the user pick a payment method, and asks the server to create an
 * order. The returned order is paid through the Alipay SDK on a worker thread, through the WeChat
 * SDK, or through an off-screen WebView that passes pay-scheme URLs to external apps. Results come
 * back through mHandler messages, the WeChat callback, or onResume, and each of these starts
 * PayApi polling. A confirmed order shows an award dialog, refreshes the balance and posts an
 * event. Shared fields (orderId, realChargeType, param, wxJsonObj, payinfo, mDialog and several
 * flags) link these paths, so getOrderdate must fill them before initiationOfPayments runs.
 */
package com.lorrarel.main.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.RoomSystemMsgResultInfo
import com.lorrarel.main.common.QuitePayRechargeDialogManager
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PlayCustomWebClient
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.pay.AlipayResultChecker
import com.lorrarel.main.pay.PayApi
import com.lorrarel.main.pay.PayUtils
import com.lorrarel.main.pay.WxPayManager
import com.lorrarel.main.view.dialog.DiscountSuccessAwardDialog
import com.lorrarel.main.view.shape.RoundTextView

import alipay.AliPayClient
import constants.DialogConfig
import events.EventBus
import session.AppContext
import statusbar.StatusBarUtil
import analytics.EventTracker

import org.json.JSONException
import org.json.JSONObject

/**
 * Implements View.OnClickListener itself, so setOnClick can register this one instance on all five
 * views that onClick switches over.
 */
class ZhifuDiscountActivity : BaseActivity(), View.OnClickListener {
    /**
     * The one loading dialog shared by order creation, both polling methods and the WebView
     * client; each createLoadingDialog call replaces the reference.
     */
    var mDialog: Dialog? = null
    /**
     * Pay type the server returns when the order is created, or the chosen order_source when the
     * server gives -1; it picks the branch in initiationOfPayments and in kuaiFuWXPay.
     */
    var realChargeType: Int? = -1
    /**
     * Payment method chosen in the UI and sent to the server as order_source; initView and onClick
     * set it to 210, 205 or 163.
     */
    var chargeType = 0
    /**
     * Original price from the Intent, shown struck through; initView multiplies it by 1000 for the
     * bean count.
     */
    private var agoMoney = 0
    /**
     * Discounted price from the Intent; it is the amount sent to createOrderWithDiscount and
     * reported to QuitePayRechargeDialogManager.
     */
    var relustMoney = 0
    private var pay_webview: WebView? = null
    /**
     * Record id from the Intent extra "id"; getOrderdate parses it with toInt, so a missing or
     * non-numeric value throws there and onClick's catch absorbs the exception.
     */
    private var chargeRid: String? = null
    var orderId: String? = null
    /**
     * Alipay SDK order string, taken from "sign" when the type is 110 and from "transid"
     * otherwise.
     */
    private var param: String? = null
    /**
     * URL that kuaiFuWXPay loads in the WebView.
     */
    var payinfo: String? = null
    /**
     * Compared with the current money in getUserMoney to notice a recharge.
     */
    private var balance //记录下充值前的喵金币余额
            : String? = null
    /**
     * Parameter object handed to doPayWeixinTask for the SDK path.
     */
    var wxJsonObj: JSONObject? = null
    private var payUtil: PayApi? = null
    /**
     * Set for WebView payments other than 600 and 601; onResume clears it and starts one short
     * poll.
     */
    private var isNoCallBackPay = false
    /**
     * Set for types 600 and 601; onResume does not clear it, so each return to the screen resets
     * checkCount and polls again. Only a missing payment app clears it.
     */
    private var isAlwaysCheck = false
    private var isUPPay = false
    /**
     * True when the retry button of the payment error dialog re-runs payment; a success then calls
     * reportAwardStatus instead of showPayRechargeDialog. getOrderdate resets it for each new
     * order.
     */
    var isPayAgain = false
    /**
     * One-shot guard: the WebView hands only the first pay-scheme URL of an order to an external
     * app. getOrderdate re-arms it.
     */
    private var isClikcPayBtn = true


    /**
     * A Handler built without a Looper argument uses the Looper of the thread that creates the
     * activity, so the branches below run on the UI thread. Codes: 2 is the Alipay raw result, 7 a
     * failure from checkOrder, 23 a failure from checkOrderThird, and 10001 a confirmed payment.
     */
    @SuppressLint("HandlerLeak")
    val mHandler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            try {
                when (msg.what) {
                    2 -> {
                        val rawResult: String = msg.obj as String
                        try {
                            // Takes the text between the resultStatus marker and "};memo="; if
                            // "};memo=" is absent, indexOf returns -1, substring throws, and the
                            // catch below shows the raw result instead.
                            val status = rawResult.substring(
                                rawResult.indexOf("resultStatus=") + 14,
                                rawResult.indexOf("};memo=")
                            )
                            // The signature check comes before the status check, so a failed check
                            // blocks the success dialog and polling even when the status reads
                            // 9000.
                            if (AlipayResultChecker(rawResult).checkResult() == 1) {  //检验不通过
                                PayUtils.showConfirmDialog(
                                    this@ZhifuDiscountActivity,
                                    "提示",
                                    this@ZhifuDiscountActivity.getResources()
                                        .getString(R.string.check_sign_failed),
                                    android.R.drawable.ic_dialog_alert
                                )
                            } else if (status == "9000") {
                                // A retry from showCancel only reports the award status; a first
                                // attempt opens the recharge dialog with the order id, amount and
                                // chosen chargeType.
                                if (isPayAgain) {
                                    QuitePayRechargeDialogManager.instance.reportAwardStatus(orderId,true,CommonUtils2.getCurrentDateTime())
                                } else {
                                    QuitePayRechargeDialogManager.instance.showPayRechargeDialog(
                                        orderId,
                                        relustMoney.toString(),
                                        chargeType.toString(),
                                        CommonUtils2.getCurrentDateTime(),
                                        true,
                                        this@ZhifuDiscountActivity
                                    )
                                }
                                // The client status alone is not trusted for crediting; checkOrder
                                // then polls the server to confirm the order.
                                NineShowApplication.setCharged(true)
                                checkOrder()
                            } else {
                                // Any other status goes through showCancel; the local "支付失败."
                                // dialog appears only if the cancel-order query itself fails.
                                showCancel {
                                    PayUtils.showConfirmDialog(
                                        this@ZhifuDiscountActivity,
                                        "提示",
                                        "支付失败.",
                                        R.drawable.setting_infoicon
                                    )
                                }
                            }
                        } catch (e: Exception) {
                            // The raw result text becomes the dialog message whenever parsing or
                            // checking throws.
                            e.printStackTrace()
                            PayUtils.showConfirmDialog(
                                this@ZhifuDiscountActivity,
                                "提示",
                                rawResult,
                                R.drawable.setting_infoicon
                            )
                        }
                    }

                    // Sent by both failure callbacks in checkOrder; the loading dialog is
                    // cancelled and a retry hint is logged.
                    7 -> {
                        if (mDialog!!.isShowing() && mDialog != null) mDialog!!.cancel()
                        CommonUtils.logMessage("充值失败,请检查网络后重试！")
                    }

                    // Failures from checkOrderThird give this softer toast, saying credit may
                    // still arrive, rather than an error.
                    23 -> ToastUtil.showToastMessage(
                        AppContext.appContext,
                        "确认充值成功后在三十分钟内到账,如未到账请联系客服处理!"
                    )

                    // Sent by checkOrderSuccess; msg.arg1 carries payResult but this branch does
                    // not read it.
                    10001 -> {
                        if (mDialog?.isShowing!!) {
                            mDialog?.cancel()
                        }
                        NineShowApplication.setFirstShowPayGiftTip(false)
                        CommonUtils.logMessage("充值成功！已经到账。")
                    }
                }
                // The outer catch logs an exception from any branch instead of letting it escape
                // handleMessage.
                super.handleMessage(msg)
            } catch (e: Exception) {
                LogUtil.logWarnWithTag("e", "" + e.message)
            }
        }
    }
    /**
     * WeChat SDK outcome. Success starts polling first and then shows the dialog, the reverse of
     * the Alipay branch.
     */
    private val mWXPayCallBack: WxPayManager.PayCallback = object : WxPayManager.PayCallback {
        override fun onSuccess() {
            NineShowApplication.setCharged(true)
            checkOrder()
            if (isPayAgain) {
                QuitePayRechargeDialogManager.instance.reportAwardStatus(orderId,true,CommonUtils2.getCurrentDateTime())
            } else {
                QuitePayRechargeDialogManager.instance.showPayRechargeDialog(
                    orderId,
                    relustMoney.toString(),
                    chargeType.toString(),
                    CommonUtils2.getCurrentDateTime(),
                    true,
                    this@ZhifuDiscountActivity
                )
            }
        }

        // Codes 1, 2 and 3 map to toasts; doPayWeixinTask itself sends 2 for a missing appid. Any
        // other code shows nothing, even when the cancel query fails.
        override fun onError(error_code: Int) {
            showCancel {
                when (error_code) {
                    1 -> ToastUtil.showMessage(
                        this@ZhifuDiscountActivity,
                        "未安装微信或微信版本过低"
                    )

                    2 -> ToastUtil.showMessage(
                        this@ZhifuDiscountActivity,
                        "参数错误"
                    )

                    3 -> ToastUtil.showMessage(
                        this@ZhifuDiscountActivity,
                        "支付失败"
                    )
                }
            }
        }

        // A cancel follows the same showCancel path as an error, so the server may still offer a
        // retry dialog.
        override fun onCancel() {
            showCancel {
                ToastUtil.showMessage(this@ZhifuDiscountActivity, "支付取消")
            }
        }
    }

    /**
     * AliPayClient.pay blocks, so it runs on a new plain Thread, and its result goes to mHandler
     * as what = 2 for handling on the UI thread.
     */
    private fun aliPayTask() {
        val runnable =
            Runnable {
                val alipay = AliPayClient(this@ZhifuDiscountActivity)
                val result = alipay.pay(param)
                val msg = Message()
                msg.what = 2
                msg.obj = result
                mHandler.sendMessage(msg)
            }
        Thread(runnable).start()
    }

    /**
     * Shows "正在充值……" and starts PayApi polling with 5000, 1000, 20 and mHandler. Each time PayApi
     * calls PollListener.checkOrder, checkOrderPaid is asked about orderId; any failure sends
     * message 7 and any success goes to checkOrderSuccess.
     */
    fun checkOrder() {
        mDialog = CommonUtil.createLoadingDialog(this, "正在充值……", true)
        if (mDialog != null) mDialog!!.show()
        if (payUtil != null) {
            payUtil!!.startPolling(object : PayApi.PollListener {
                override fun checkOrder() {
                    val user = AppContext.currentUser
                    PayApi.checkOrderPaid(orderId, user, object : PayApi.CheckOrderCallback {
                        override fun failure() {
                            if (mDialog != null) {
                                mDialog!!.dismiss()
                            }
                            mHandler.sendEmptyMessage(7)
                        }

                        override fun success(payResult: Int, extra: Int) {
                            if (mDialog != null) {
                                mDialog!!.dismiss()
                            }
                            checkOrderSuccess(payResult)
                        }
                    })
                }

                // This is the listener-level failure, distinct from one failed checkOrderPaid
                // call; both dismiss the dialog and send 7.
                override fun failure() {
                    if (mDialog != null) {
                        mDialog!!.dismiss()
                    }
                    mHandler.sendEmptyMessage(7)
                }
            }, 5000, 1000, 20, mHandler)
        }
    }

    /**
     * Shared success path for both pollers. It sends 10001 to cancel the dialog and log success,
     * posts "action_refersh" on the EventBus, shows the award dialog, refreshes user info, and
     * stops polling last.
     */
    fun checkOrderSuccess(payResult: Int) {
        val msg = mHandler.obtainMessage()
        msg.what = 10001
        msg.arg1 = payResult
        mHandler.sendMessage(msg)

        //发送支付完成事件
        EventBus.getInstance().post("action_refersh")

        val successAwardDialog: DiscountSuccessAwardDialog =
            object : DiscountSuccessAwardDialog(this@ZhifuDiscountActivity) {
                // Confirming the award dialog closes this activity.
                override fun doConfirm() {
                    finish()
                }
            }
        successAwardDialog.show()
        notifyUserInfo()
        if (payUtil != null) {
            payUtil!!.stopPolling()
        }
    }

    /**
     * Shorter check used by onResume after returning from an external payment app: "正在查询充值状态……"
     * with 1000, 1000, 5 passed to startPolling. Failures send 23, a reassuring toast, instead of
     * 7.
     */
    private fun checkOrderThird() {
        mDialog = CommonUtil.createLoadingDialog(this, "正在查询充值状态……", true)
        if (mDialog != null) mDialog!!.show()
        if (payUtil != null) {
            payUtil!!.startPolling(object : PayApi.PollListener {
                override fun checkOrder() {
                    val user = AppContext.currentUser
                    PayApi.checkOrderPaid(orderId, user, object : PayApi.CheckOrderCallback {
                        override fun failure() {
                            if (mDialog != null) {
                                mDialog!!.dismiss()
                            }
                            mHandler.sendEmptyMessage(23)
                        }

                        override fun success(payResult: Int, extra: Int) {
                            if (mDialog != null) {
                                mDialog!!.dismiss()
                            }
                            checkOrderSuccess(payResult)
                        }
                    })
                }

                override fun failure() {
                    if (mDialog != null) {
                        mDialog!!.dismiss()
                    }
                    mHandler.sendEmptyMessage(23)
                }
            }, 1000, 1000, 5, mHandler)
        }
    }

    /**
     * WeChat SDK path. WxPayManager is created with the order's appid before getInstance().pay, so
     * a missing appid stops early via onError(2). Without a connected network a dialog offers the
     * wireless settings screen instead of paying.
     */
    private fun doPayWeixinTask(jsonObject: JSONObject) {
        val appID = jsonObject.optString("appid")
        if (TextUtils.isEmpty(appID)) {
            mWXPayCallBack.onError(2)
            return
        }
        WxPayManager.createInstance(this, appID)
        //检查网络状态
        val manager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = manager.activeNetworkInfo
        if (network != null && network.isConnected) { //有可用的网络，则发起支付
            WxPayManager.getInstance().pay(jsonObject, mWXPayCallBack)
        } else {
            val builder = AlertDialog.Builder(
                this,
                R.style.CustomBgTransparentDialog
            )
            builder.setIcon(R.drawable.logo).setTitle("网络状态")
                .setMessage("没有可用网络,是否进入设置面板").setPositiveButton("是",
                    DialogInterface.OnClickListener { dialog, which -> startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS)) })
                .setNegativeButton("否", object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        ToastUtil.showShortToast(this@ZhifuDiscountActivity, "联网失败")
                    }
                }).create().show()
        }
    }

    /**
     * Starts a new order. It clears isPayAgain, re-arms isClikcPayBtn, and shows a waiting dialog
     * before the request. If order_source is null it becomes the string "null"; for example,
     * chargeType 205 becomes "205".
     */
    private fun getOrderdate(price: String, order_source: Int?) {
        isClikcPayBtn = true
        isPayAgain = false
        mDialog = CommonUtil.createLoadingDialog(this, "请稍候...", true)
        if (mDialog != null) mDialog!!.show()

        val orderSource = order_source?.toString() + ""
        PayApi.createOrderWithDiscount(
            price,
            orderSource,
            AppContext.currentUser,
            chargeRid!!.toInt(),
            applicationContext,
            object : PayApi.CreateOrderCallback {
                // Both callbacks return early once the activity is finishing, so nothing touches a
                // closing screen.
                override fun failure() {
                    if (isFinishing) return
                    if (mDialog != null) {
                        mDialog!!.dismiss()
                    }
                    CommonUtils.logMessage("服务器连接超时，请重试")
                }

                override fun success(res: String?) {
                    if (isFinishing) return
                    if (mDialog != null) mDialog!!.dismiss()
                    if (res != null) {
                        try {
                            val json = JSONObject(res)
                            val code = json.optString("code")
                            val message = json.optString("message")
                            // On "200", optInt with default -1 always yields a number, so
                            // realChargeType is never null here. A missing type falls back to
                            // order_source: a server omitting type after the user chose 205 gives
                            // 205, which leads to the WebView path.
                            if ("200" == code) {
                                val data = json.optJSONObject("data")
                                orderId = data.optString("orderid")
                                realChargeType = data.optInt("type", -1)
                                if (realChargeType != null) {
                                    if (realChargeType == -1) {
                                        realChargeType = order_source
                                    }
                                }
                                LogUtil.logWarnSafe("pay type  = $realChargeType")
                                if (realChargeType == null || realChargeType != 110) {
                                    param = data.optString("transid")
                                } else {
                                    param = data.optString("sign")
                                }
                                // All three payloads are stored whatever the type is;
                                // initiationOfPayments decides which one is used.
                                wxJsonObj = data.optJSONObject("params")
                                payinfo = data.optString("url")
                                initiationOfPayments()
                            } else if ("4001" == code) {
                                CommonUtils.logMessage("第三方生成订单失败")
                            } else if ("9002" == code || "9003" == code) {
                                AccountIdentityDialog.showDialog(
                                    this@ZhifuDiscountActivity,
                                    code,
                                    message
                                )
                            } else {
                                CommonUtils.logMessage(message)
                            }
                        } catch (e: JSONException) {
                            // Malformed JSON is only printed; the dialog was already dismissed
                            // above, so the screen stays usable.
                            e.printStackTrace()
                        }
                    }
                }

            })
    }


    /**
     * Fetches app configuration for the current channel and copies the payment settings into
     * DialogConfig statics. A failed request is ignored, leaving earlier values in place.
     */
    private fun getRoomSystemMessage() {
        val httpClient: HttpClient = HttpClient.getInstance()
        val requestParams = NSRequestParams()
        requestParams.put("channel", AppContext.channel)
        val url = "https://api.app.example/v2/common/appConf"
        httpClient.getPlain(
            url,
            requestParams,
            object : JsonHttpResponseHandler<RoomSystemMsgResultInfo?>() {
                override fun onSuccess(
                    statusCode: Int,
                    response: String?,
                    responseString: String?,
                    info: RoomSystemMsgResultInfo?
                ) {
                    if (info == null) return
                    if (info.data != null) {
                        if (info.data!!.payType != null) {
                            DialogConfig.aliPayType = info.data!!.payType.ali_pay
                            DialogConfig.wxPayType = info.data!!.payType.wx_pay
                        }
                    }
                    if (info.data != null) {
                        if ((info.data!!.payTypeShow != null)
                            && (info.data!!.payTypeShow.size > 0)
                        ) {
                            val config = info.data!!.payTypeShow[0]
                            if (config != null) {
                                // With one payTypeShow entry, secondPayType becomes the other of 0
                                // and 1 (type 0 gives 1, anything else gives 0). A second entry
                                // then overrides it with its own type and rightsrc.
                                DialogConfig.firstPayType = config.type
                                DialogConfig.firstRightSrc = config.rightsrc
                                if (DialogConfig.firstPayType == 0) {
                                    DialogConfig.secondPayType = 1
                                } else {
                                    DialogConfig.secondPayType = 0
                                }
                            }
                            if ((info.data!!.payTypeShow != null)
                                && (info.data!!.payTypeShow.size > 1)
                            ) {
                                val config1 = info.data!!.payTypeShow[1]
                                if (config1 != null) {
                                    DialogConfig.secondPayType = config1.type
                                    DialogConfig.secondRightSrc = config1.rightsrc
                                }
                            }
                        }
                    }
                }

                override fun onFailure(statusCode: Int, responseString: String?) {
                }
            })
    }

    /**
     * Runs on every resume and after notifyUserInfo. For a user without a phone, the first call
     * with isCharge == 0 remembers the balance, and a later call that finds a different money
     * value shows the bind-phone dialog. For example, a remembered "100" followed by 1100 triggers
     * it. A user whose isCharge is not 0 never gets a remembered balance.
     */
    private fun getUserMoney() {
        val user = AppContext.currentUser
        if (user != null) {
            val money = user.money.toString()
            val user1 = AppContext.currentUser
            val phone = user1?.phone
            if (TextUtils.isEmpty(phone)) {
                val user2 = AppContext.currentUser
                if (TextUtils.isEmpty(balance) && user2 != null && user2.isCharge == 0) {
                    balance = money
                } else if (!TextUtils.isEmpty(balance)) {
                    if (balance != money) { //说明有充值
                        CommonUtils.showBindPhoneDialog(this, null, null)
                    }
                }
            }
            // This local TextView shadows the balance field; the field keeps the remembered value.
            val balance = findViewById<TextView>(R.id.disount_tv_balance)
            balance.text = "喵金豆余额：$money"
        }
    }

    /**
     * Fills static UI from the Intent amounts: the title, status-bar fit, a bill button opening
     * AdvertiseActivity, the account nickname, and the prices. With agoMoney 30 the result reads
     * "30000喵金豆".
     */
    private fun initView() {
        val title = findViewById<TextView>(com.therouter.R.id.title)
        title.text = "折扣卡充值"
        val top = findViewById<View>(R.id.disount_title)
        StatusBarUtil.fitStatusBar(this, top)

        val rightBtn = findViewById<RoundTextView>(R.id.right_tv)
        val rightTvParams = rightBtn.layoutParams
        rightTvParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        rightBtn.layoutParams = rightTvParams
        rightBtn.text = "账单"
        rightBtn.setTextColor(ContextCompat.getColor(this, R.color.red))
        rightBtn.textSize = 16f //设置字体大小
        rightBtn.visibility = View.VISIBLE
        rightBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // isRapidClick3 drops quick repeat taps so the bill page does not open twice.
                if (CommonUtil.isRapidClick3()) return
                val intent = Intent(
                    this@ZhifuDiscountActivity,
                    AdvertiseActivity::class.java
                )
                intent.putExtra(
                    "url",
                    "https://www.app.example/mActive/index.html#/appmodule/bill"
                )
                intent.putExtra("title", "我的账单")
                intent.putExtra("desc", "我的账单")
                intent.putExtra("noShare", true)
                startActivity(intent)
            }
        })

        val discount_tv_rechargeaccount =
            findViewById<TextView>(R.id.disount_tv_rechargeaccount)
        discount_tv_rechargeaccount.text =
            "充值账户：" + AppContext.currentUser?.nickname

        val discount_tv_rechargeresult = findViewById<TextView>(R.id.disount_tv_rechargeresult)
        discount_tv_rechargeresult.text = ((agoMoney * 1000).toString() + "喵金豆")

        val discount_tv_agomoney = findViewById<TextView>(R.id.disount_tv_agomoney)
        discount_tv_agomoney.text = "原价" + agoMoney + "元"
        val disount_tv_resultmoney = findViewById<TextView>(R.id.disount_tv_resultmoney)
        disount_tv_resultmoney.text = "折后" + relustMoney + "元"
        // Assigning flags replaces every paint flag, anti-aliasing included, which is why
        // anti-aliasing is switched back on next.
        discount_tv_agomoney.paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
        discount_tv_agomoney.paint.isAntiAlias = true

        // The first method's check mark starts visible, matching the chargeType of 210 set at the
        // end of this method.
        val payImg1 = findViewById<ImageView>(R.id.pay_checked_1)
        payImg1.visibility = android.view.View.VISIBLE

        val payImg2 = findViewById<ImageView>(R.id.pay_checked_2)
        payImg2.visibility = android.view.View.GONE
        val payImg3 = findViewById<ImageView>(R.id.pay_checked_3)
        payImg3.visibility = android.view.View.GONE
        val builder = SpannableStringBuilder()
        builder.append("支付遇到问题 请联系官方客服 QQ:1234509876")
        val clickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                CommonUtil.openQqChat(this@ZhifuDiscountActivity, "1234509876")
            }
        }
        // The clickable span and the colour span share the range 18 to 28 (end exclusive) of the
        // appended text, so editing the text means moving both.
        builder.setSpan(clickableSpan, 18, 28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val textView = findViewById<TextView>(R.id.disount_tv_fitstrecharge)
        textView.text = builder
        builder.setSpan(
            ForegroundColorSpan(Color.parseColor("#FF4F4E")),
            18,
            28,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        //设置此方放才会有点击链接的事件
        textView.movementMethod = LinkMovementMethod.getInstance()
        //设置ClickableSpan 后此处一定要注意,必须要设置,否则没有点击事件。
        textView.text = builder
        chargeType = if (DialogConfig.wxPayType != 0) DialogConfig.wxPayType else 126
        // chargeType starts as 210, the value sent as order_source if the user buys without
        // choosing.
        chargeType = 210
        val zzbtn = findViewById<TextView>(R.id.disount_btn_buy)
        zzbtn.text = "确认充值 ¥$relustMoney"
    }


    /**
     * Picks the payment channel from realChargeType: 110 runs the Alipay SDK with param; 181 or
     * 126 run the WeChat SDK with wxJsonObj; 178, 179, 146, 210, 205, 145, 600 and 601 load
     * payinfo in the WebView. A null or unlisted type does nothing. A retry from showCancel calls
     * this again with the same order fields.
     */
    fun initiationOfPayments() {
        if (realChargeType == null || realChargeType != 110) {
            if (realChargeType == null || realChargeType != 181) {
                if (realChargeType == null || realChargeType != 126) {
                    if ((realChargeType != null && realChargeType == 178)
                        || (realChargeType != null && realChargeType == 179)
                        || (realChargeType != null && realChargeType == 146)
                        || (realChargeType != null && realChargeType == 210)
                        || (realChargeType != null && realChargeType == 205)
                        || (realChargeType != null && realChargeType == 145)
                        || (realChargeType != null && realChargeType == 600)
                        || (realChargeType != null && realChargeType == 601)
                    ) {
                        if (payinfo != null) {
                            kuaiFuWXPay(payinfo!!, realChargeType)
                        }
                    }
                } else if (wxJsonObj != null) doPayWeixinTask(wxJsonObj!!)
            } else {
                if (wxJsonObj != null) doPayWeixinTask(wxJsonObj!!)
            }
        } else {
            aliPayTask()
        }
    }

    // 开始支付
    private fun kuaiFuWXPay(payinfo: String, realChargeType: Int?) {
        // Types 600 and 601 set isAlwaysCheck (repeat polling on each resume); every other WebView
        // type sets isNoCallBackPay (one poll on the next resume).
        if ((realChargeType != null && realChargeType == 600)
            || (realChargeType != null && realChargeType == 601)
        ) {
        } else {
            isNoCallBackPay = true
        }

        if ((realChargeType != null && realChargeType == 600) || (realChargeType != null && realChargeType == 601)) {
            isAlwaysCheck = true
        }
        // Rebuilds the WebView if none exists; onCreate normally makes it first.
        if (pay_webview == null) {
            initKuaiFuPay()
        }
        // An empty payinfo only shows a toast; the branches below still run and decide by
        // StringUtils2.isInvalidUrl.
        if (TextUtils.isEmpty(payinfo)) {
            ToastUtil.showMessage(this, "支付参数错误，请重新下单")
        }
        // Types 179 and 210 load with a Referer header; 146 and the rest load the bare URL. In
        // every branch an invalid URL finishes the activity 3000 ms later unless it is already
        // closing.
        if (realChargeType != null && realChargeType == 179) {
            val hash = HashMap<String, String>()
            hash["Referer"] = "https://www.feihuo.com"
            if (!StringUtils2.isInvalidUrl(payinfo)) {
                if (pay_webview != null) pay_webview!!.loadUrl(payinfo, hash)
            } else {
                // The delayed finish is posted on mHandler, so releaseData on back or on the left
                // button cancels it.
                mHandler.postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        finish()
                    }
                }, 3000)
            }
        } else if (realChargeType != null && realChargeType == 210) {
            val hash = HashMap<String, String>()
            hash["Referer"] = "https://v.xiaodutv.com"
            if (!StringUtils2.isInvalidUrl(payinfo)) {
                if (pay_webview != null) pay_webview!!.loadUrl(payinfo, hash)
            } else {
                mHandler.postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        finish()
                    }
                }, 3000)
            }
        } else if (realChargeType != null && realChargeType == 146) {
            if (!StringUtils2.isInvalidUrl(payinfo)) {
                if (pay_webview != null) pay_webview!!.loadUrl(payinfo)
            } else {
                mHandler.postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        finish()
                    }
                }, 3000)
            }
        } else {
            if (!StringUtils2.isInvalidUrl(payinfo)) {
                if (pay_webview != null) pay_webview!!.loadUrl(payinfo)
            } else {
                mHandler.postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        finish()
                    }
                }, 3000)
            }
        }
    }

    /**
     * 设置控件点击事件监听
     */
    private fun setOnClick() {
        // All five views share this activity's onClick, and its double-click guard covers them
        // all.
        findViewById<RippleImageButton>(R.id.left_btn)
            .setOnClickListener((this))
        findViewById<ImageView>(R.id.disount_iv_wx).setOnClickListener((this))
        findViewById<ImageView>(R.id.disount_iv_zf).setOnClickListener((this))
        findViewById<ImageView>(R.id.disount_iv_yl).setOnClickListener((this))
        findViewById<TextView>(R.id.disount_btn_buy).setOnClickListener((this))
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_discountcard_choose)
    }

    override fun setStatusBar() {

    }

    /**
     * The event is tracked before super.onCreate. The amounts must be read before initView, which
     * shows them; missing extras give 0, e.g. a "确认充值 ¥0" button. payUtil exists before any
     * polling can start, and the config request runs asynchronously.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        EventTracker.onEvent("95008")
        super.onCreate(savedInstanceState)
        agoMoney = intent.getIntExtra("agoMoney", 0)
        relustMoney = intent.getIntExtra("relustMoney", 0)
        chargeRid = intent.getStringExtra("id")
        payUtil = PayApi()
        initKuaiFuPay()
        getRoomSystemMessage()
        initView() // 初始化充值选择数据
        setOnClick() // 设置点击监听事件
        StatusBarUtil.applyStatusBar(this)
    }

    /**
     * isFastDoubleClick drops quick repeat taps on every view before dispatch.
     */
    override fun onClick(view: View?) {
        if (CommonUtils2.isFastDoubleClick()) return
        when (view?.id) {
            // Pending handler messages, including a delayed finish, are cleared before leaving.
            R.id.left_btn -> {
                releaseData()
                finish()
            }

            R.id.disount_iv_wx -> {
                DialogConfig.wxPayType.let {
                    chargeType = if (it != 0) {
                        it
                    } else {
                        126
                    }
                }
                // This choice ends with chargeType 210 and only the first check mark shown.
                chargeType = 210
                val payImg1 = findViewById<ImageView>(R.id.pay_checked_1)
                payImg1.visibility = android.view.View.VISIBLE
                val payImg2 = findViewById<ImageView>(R.id.pay_checked_2)
                payImg2.visibility = android.view.View.GONE
                val payImg3 = findViewById<ImageView>(R.id.pay_checked_3)
                payImg3.visibility = android.view.View.GONE
            }

            R.id.disount_iv_zf -> {
                DialogConfig.aliPayType.let {
                    if (it != 0) {
                        chargeType = it
                    } else {
                        chargeType = 110
                    }
                }
                // This choice ends with chargeType 205 and only the second check mark shown.
                chargeType = 205
                val payImg1 = findViewById<ImageView>(R.id.pay_checked_1)
                payImg1.visibility = android.view.View.GONE
                val payImg2 = findViewById<ImageView>(R.id.pay_checked_2)
                payImg2.visibility = android.view.View.VISIBLE
                val payImg3 = findViewById<ImageView>(R.id.pay_checked_3)
                payImg3.visibility = android.view.View.GONE
            }

            R.id.disount_iv_yl -> {
                // A rapid tap skips the event and leaves chargeType unchanged, yet the third check
                // mark still becomes visible.
                if (!CommonUtil.isRapidClick3()) {
                    EventTracker.onEvent("95103")
                    chargeType = 163
                }
                val payImg1 = findViewById<ImageView>(R.id.pay_checked_1)
                payImg1.visibility = android.view.View.GONE
                val payImg2 = findViewById<ImageView>(R.id.pay_checked_2)
                payImg2.visibility = android.view.View.GONE
                val payImg3 = findViewById<ImageView>(R.id.pay_checked_3)
                payImg3.visibility = android.view.View.VISIBLE
            }

            R.id.disount_btn_buy -> {
                try {
                    // Any exception while creating the order, such as a bad chargeRid, is
                    // swallowed here.
                    getOrderdate(relustMoney.toString() + "", chargeType)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Clears handler work before the default back behaviour closes the activity.
     */
    override fun onBackPressed() {
        releaseData()
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The WebView is destroyed after super.onDestroy; handler messages are not cleared here.
        pay_webview?.destroy()
    }

    //kuaifuPay
    fun initKuaiFuPay() {
        pay_webview = WebView(this)
        pay_webview!!.visibility = View.VISIBLE
        val settings = pay_webview?.settings
        settings?.javaScriptEnabled = true
        settings?.setDefaultTextEncodingName("UTF-8")
        settings?.setAllowFileAccess(true) //允许访问文件
        settings?.builtInZoomControls = true //显示缩放按钮
        settings?.setCacheMode(WebSettings.LOAD_NO_CACHE) //不使用缓存
        settings?.setDomStorageEnabled(true)
        settings?.setGeolocationEnabled(true)

        if (pay_webview != null) pay_webview!!.webViewClient =
            object : PlayCustomWebClient(this, false) {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    LogUtil.logVerboseWithTag("KuaiFu", "onPageStarted url:$url")
                    // An existing mDialog is reused, so the text shown may come from an earlier
                    // step rather than "正在启动微信...".
                    if (mDialog == null) {
                        mDialog = CommonUtil.createLoadingDialog(
                            this@ZhifuDiscountActivity,
                            "正在启动微信...",
                            true
                        )
                        if (mDialog != null) mDialog!!.show()
                    } else {
                        if (!isFinishing && mDialog != null && !mDialog!!.isShowing) {
                            mDialog!!.show()
                        }
                    }
                    super.onPageStarted(view, url, favicon)
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    if (!isFinishing) {
                        if (mDialog != null) mDialog!!.dismiss()
                    }
                    super.onPageFinished(view, url)
                }

                // Four prefixes, including both capitalisations of startApp, go to external apps.
                // Only the first such URL per order is launched; a later one returns false and the
                // WebView loads it itself.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    LogUtil.logVerboseWithTag("KuaiFu", "支付 url:$url")
                    if (url == null) return false
                    // 微信、支付宝的支付协议无法在 WebView 中打开，交给外部应用处理
                    if (url.startsWith("weixin://wap/pay?")
                        || url.startsWith("alipays://platformapi/startApp?")
                        || url.startsWith("weixin://dl/business/?")
                        || url.startsWith("alipays://platformapi/startapp?")
                    ) {
                        if (!isClikcPayBtn) return false
                        isClikcPayBtn = false
                        if (url.startsWith("alipays://platformapi/startApp?")
                            || url.startsWith("alipays://platformapi/startapp?")
                        ) {
                            if (!checkAliPayInstalled()) {
                                // Clearing both flags keeps onResume from polling for a payment
                                // that never started.
                                isNoCallBackPay = false
                                isAlwaysCheck = false
                                ToastUtil.showToastMessage(
                                    AppContext.appContext,
                                    "支付失败!支付宝未安装!"
                                )
                                return true
                            }
                        } else if (url.startsWith("weixin://wap/pay?")
                            || url.startsWith("weixin://dl/business/?")
                        ) {
                            if (!checkWxInstalled()) {
                                isNoCallBackPay = false
                                isAlwaysCheck = false
                                ToastUtil.showToastMessage(
                                    AppContext.appContext,
                                    "支付失败!微信未安装!"
                                )
                                return true
                            }
                        }
                        // The pay URL is opened with ACTION_VIEW in whichever app claims the
                        // scheme; returning true stops the WebView from loading it.
                        val intent = Intent()
                        intent.setAction(Intent.ACTION_VIEW)
                        intent.setData(Uri.parse(url))
                        startActivity(intent)
                        return true
                    }

                    // Reached by URLs outside the four prefixes, for example an intent: URL whose
                    // text contains platformapi and startapp.
                    if (parseScheme(url)) {
                        try {
                            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            // Adding CATEGORY_BROWSABLE and clearing the component and selector
                            // limits the parsed intent to activities that accept browsable links,
                            // not to a component named in the URL. If parsing or launching fails,
                            // the URL goes to the base client.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // Anything not handled above is left to PlayCustomWebClient.
                    return super.shouldOverrideUrlLoading(view, url)
                }
            }
    }

    fun parseScheme(url: String): Boolean {
        return url.contains("platformapi/startapp") || (url.contains("platformapi") && url.contains(
            "startapp"
        ))
    }

    /**
     * Both checks need an orderId and a signed-in user. isNoCallBackPay fires once and is cleared;
     * isAlwaysCheck stays set, so each resume resets checkCount to 0 and starts checkOrderThird
     * again. The balance label refreshes every time.
     */
    override fun onResume() {
        isUPPay = false
        if (!TextUtils.isEmpty(orderId) && AppContext.currentUser != null && isNoCallBackPay) {
            isNoCallBackPay = false
            checkOrderThird()
        }
        if (!TextUtils.isEmpty(orderId) && AppContext.currentUser != null && isAlwaysCheck) {
            if (payUtil != null) payUtil!!.checkCount = 0
            checkOrderThird()
        }
        getUserMoney()
        super.onResume()
    }

    /**
     * Removes every pending message and callback on mHandler, including results not yet handled
     * and a delayed finish.
     */
    private fun releaseData() {
        mHandler.removeCallbacksAndMessages(null)
    }

    /**
     * True when some activity resolves an ACTION_VIEW intent for the weixin pay scheme; the
     * WebView client uses it before launching.
     */
    fun checkWxInstalled(): Boolean {
        val uri = Uri.parse("weixin://wap/pay?")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(AppContext.appContext.packageManager)
        return componentName != null
    }

    /**
     * 判断支付宝客户端是否已安装
     */
    fun checkAliPayInstalled(): Boolean {
        // Same resolve test for the alipays scheme, used before launching that app.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(AppContext.appContext.packageManager)
        return componentName != null
    }

    /**
     * Fetches fresh money, tokencoin and wealthlevel after a confirmed payment, writes them onto
     * the current user, notifies the user manager, and re-runs getUserMoney, which may show the
     * bind-phone dialog.
     */
    fun notifyUserInfo() {
        PayApi.fetchUserInfo(AppContext.currentUser, object : PayApi.UserInfoCallback {
            override fun failure() {
                CommonUtils.logMessage("更新金币信息失败！ 请重新登录")
            }

            override fun success(res: String?) {
                if (res != null) {
                    try {
                        val json = JSONObject(res)
                        val code = json.optString("code")
                        if ("200" == code) {
                            val data =
                                json.optJSONObject("data")
                            // A null current user throws here, and the catch below leaves the
                            // values unchanged.
                            val user = AppContext.currentUser!!
                            user.setMoney(data.optInt("money").toLong())
                            user.setTokencoin(data.optInt("tokencoin").toLong())
                            user.setWealthlevel(data.optInt("wealthlevel"))
                            NineShowApplication.getUserManager().notifyUserChanged()
                            getUserMoney()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Failure handling shared by Alipay, WeChat errors and cancels. It queries cancelled orders
     * for orderId (or "" when null). On a result it reports the event, then shows the error
     * dialog, whose retry sets isPayAgain and re-runs initiationOfPayments with the same order.
     * Only when the query fails are the empty-type event and the caller's onFailure run.
     */
    fun showCancel(onFailure: () -> kotlin.Unit) {


        QuitePayRechargeDialogManager.instance.queryCancelOrders(orderId ?: "", {

            if (it.data != null && !TextUtils.isEmpty(it.data.send_type)) {
                var mPatType: String = ""
                // A send_type of "coin" is reported as "9coin" and any other non-empty value as
                // "tool"; an empty send_type skips the report but still shows the dialog.
                mPatType =
                    if (TextUtils.equals(it.data.send_type, "coin")) "9coin" else "tool"
                QuitePayRechargeDialogManager.instance.reportPayEvent(
                    orderId,
                    relustMoney.toString(),
                    "$chargeType",
                    false,
                    mPatType,
                    true
                )
            }
            QuitePayRechargeDialogManager.instance.showPayErrorDialog(
                orderId,
                it,
                this,
                {
                    isPayAgain = true
                    initiationOfPayments()
                }
            )

        }, {
            QuitePayRechargeDialogManager.instance.reportPayEvent(
                orderId,
                relustMoney.toString(),
                chargeType.toString(),
                false,
                "",
                false
            )
            onFailure()
        })
    }
}
