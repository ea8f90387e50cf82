/*
 * Runs a recharge screen with a grid of coin tiers plus one custom-amount tile, two payment-method
 * rows set up from server config, and an order flow. Tier data comes from a cached response and
 * then from the network, both through setData. The method rows come from getRoomSystemMessage.
 * userPayConfirm checks the amount and calls getOrderdate, whose response goes through
 * generateOrderResult to initiationOfPayments, which picks an SDK or a WebView created in code by
 * the charge type the server returns. Flags set when a payment app is launched make onResume poll
 * the order through PayApi, and checkOrderSuccess stops the polling and reloads the balance.
 */
package com.lorrarel.main.pay

import analytics.EventTracker
import alipay.AliPayClient
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountIdentityDialog
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.activity.BaseActivity
import com.lorrarel.main.adapter.ZhiFuAdapter
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.Banner
import com.lorrarel.main.bean.Data
import com.lorrarel.main.bean.MarketingConsulAliBean
import com.lorrarel.main.bean.MarketingConsulTipsBean
import com.lorrarel.main.bean.NewUserPaySuccessBean
import com.lorrarel.main.bean.Option
import com.lorrarel.main.bean.RoomSystemMsgResultInfo
import com.lorrarel.main.bean.ZhiFuResult
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.QuitePayRechargeDialogManager
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ContributionRoomHolder
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.GsonIteratorUtil
import com.lorrarel.main.common.util.HomeTabPrefs
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PlayCustomWebClient
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.tools.parseJsonBean
import com.lorrarel.main.view.NewUserHistoryHelper
import com.lorrarel.main.view.PayTypeItemView
import com.lorrarel.main.view.banner.BGABanner
import com.lorrarel.main.view.clickWithTrigger
import com.lorrarel.main.view.dialog.EnterNewUserPayResultDialog
import com.lorrarel.main.view.dialog.FirstAlphaRechargeDialog
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil
import constants.DialogConfig
import events.EventBus
import remind.NewsRemindManager
import session.GlobalState
import tasks.TaskRunner
import statusbar.StatusBarUtil
import java.util.HashMap
import org.json.JSONException
import org.json.JSONObject

/**
 * Order state (orderId, realChargeType, param, wxJsonObj, payinfo, chargeType) is filled by
 * userPayConfirm and generateOrderResult. It is read again when showCancel restarts payment
 * through initiationOfPayments, so it must stay intact until the order is finished or replaced.
 */
class ZhiFuActivity : BaseActivity() {

    private var titleMargin: Int = 0

    /**
     * Set only by kuaiFuWXPay for charge types 600 and 601. It is cleared by checkOrderSuccess and
     * by the branches that find the payment app missing.
     */
    private var isAlwaysCheck = false

    /**
     * Holds the polling state, including checkCount, which checkOrder and checkOrderThird share.
     * Starting one kind of poll while the other runs uses this same object.
     */
    private val payUtil = PayApi()

    /**
     * One-shot flag. It is set by handler message 2 after the alipay SDK returns, and by
     * kuaiFuWXPay for every WebView charge type except 600 and 601. The next onResume with an
     * orderId and a logged-in user clears it and polls once.
     */
    private var isNoCallBackPay = false

    private var pay_webview: WebView? = null
    var payType = PAY_WECHAT
    /**
     * Id of the last order the server created. Status polls, the award report and the cancel
     * report all use it, so creating a new order retargets any later check.
     */
    var orderId: String? = null
    /**
     * Payment page URL taken from the order's "url" field. initiationOfPayments passes it to
     * kuaiFuWXPay only when it is non-null.
     */
    var payinfo: String? = null
    /**
     * Marketing data from the latest setTips response. getOrderdate reads it only for channel 205,
     * so it reflects whichever amount last triggered setTips, not necessarily the amount being
     * paid.
     */
    private var ali: MarketingConsulAliBean? = null
    /**
     * Defaults to -1 when the extra is absent, and initViews creates an order automatically only
     * when this is at least 1.
     */
    private val chargeNum by lazy { intent?.getIntExtra("num", -1) ?: -1 }
    /**
     * Room id sent with the create-order request; 0 when the extra is absent.
     */
    private val chargeRid by lazy { intent?.getIntExtra("rid", 0) ?: 0 }
    /**
     * When 1, userPayConfirm and notifyUserInfo send extra tracking events.
     */
    private val source by lazy { intent?.getIntExtra("source", 0) ?: 0 }
    /**
     * Width used by the grid decoration. If resources are unavailable it is 0, and every
     * horizontal gap becomes 0.
     */
    private val widthScreen: Int by lazy { resources?.displayMetrics?.widthPixels ?: 0 }
    /**
     * When 1, a successful order check posts a refresh event for the web page that opened this
     * screen.
     */
    private val isFromWeb by lazy { intent?.getIntExtra("isFromWeb", 0) ?: 0 }

    private var payItemType = 0  // 0 标准， 1自定义
    /**
     * Index of the chosen standard tier, or -1 while the custom tile is selected. userPayConfirm
     * reads datas at this index only when it is below datas.size - 1, which keeps out the appended
     * custom tile.
     */
    private var payItemPosition = 0

    /**
     * Shared by reference with adapter. setData and the selection callback change it in place and
     * then call notifyDataSetChanged instead of replacing the list.
     */
    private val datas = mutableListOf<Option>()
    /**
     * The adapter reports taps through onSelected and custom input through userInputMoney.
     * initViews wires both.
     */
    private val adapter = ZhiFuAdapter(datas, 0, true)

    /**
     * Gate for handing an app-scheme URL from the WebView to a payment app. getOrderdate sets it
     * to true. The first intercepted URL sets it to false, so any later app-scheme URL for the
     * same order returns false and is left to the WebView.
     */
    private var isClikcPayBtn = true
    /**
     * The one progress dialog that showOrDismissDialog tracks. Opening a new one dismisses the
     * previous one first.
     */
    private var dialog: Dialog? = null
    /**
     * Text typed into the custom tile. It is reset to null whenever a tile is tapped and is parsed
     * as an integer for the button label, the tips and payMoney.
     */
    private var customMoney: CharSequence? = null

    /**
     * Amount of the current order, set in userPayConfirm. The recharge dialog and the cancel
     * report reuse it later.
     */
    var payMoney: Int = 0

    /**
     * Referer header sent with the WebView load for charge type 179, taken from that order's
     * response.
     */
    private var referer: String? = null

    companion object {
        /**
         * Starts with no extras, so chargeNum is -1 and no order is created automatically.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ZhiFuActivity::class.java))
        }

        fun startFromWeb(context: Context, isFromWeb: Int) {
            // isFromWeb reads this extra back; a value of 1 makes checkOrderSuccess post a web
            // refresh event.
            val instance = Intent(context, ZhiFuActivity::class.java)
            instance.putExtra("isFromWeb", isFromWeb)
            context.startActivity(instance)
        }
        const val Tag = "ZhiFuActivity >> "

        const val PAY_WECHAT = 0
        const val PAY_ALI = 1
        const val HEAD_BANNER_WIDTH_PERCENT = 0.936
        const val HEAD_BANNER_SELF_PERCENT = 0.22

        const val HEAD_LONG_PERCENT = 0.657
        const val HEAD_SHORT_PERCENT = 0.504
        const val ITEM_PERCENT = 0.0125
    }

    /**
     * Spaces a three-column grid by giving each item a gap of ITEM_PERCENT of the screen width. On
     * a 1080 px screen that is (1080 * 0.0125).toInt() = 13 px: right of column 0, both sides of
     * column 1, left of column 2. Items from position 3 on, which is the second row onward, also
     * get a 13 dp top gap.
     */
    val decoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val childAdapterPosition = parent.getChildAdapterPosition(view)
            val column = childAdapterPosition % 3
            if (column == 0) {
                outRect.right = (widthScreen * ITEM_PERCENT).toInt()
            } else if (column == 1) {
                outRect.right = (widthScreen * ITEM_PERCENT).toInt()
                outRect.left = (widthScreen * ITEM_PERCENT).toInt()
            } else {
                outRect.left = (widthScreen * ITEM_PERCENT).toInt()
            }
            if (childAdapterPosition > 2) {
                outRect.top = (13 * resources.displayMetrics.density).toInt()
            }
        }
    }

    override fun bindLayout() {
        this.setContentView(R.layout.activity_photopreview_zhifu)
    }

    override fun configureBroadcastFilter(filter: IntentFilter?) {
        super.configureBroadcastFilter(filter)
        // Adds the new-user payment success action, which onReceive handles.
        filter?.addAction("action_new_user_pay_success_event")
    }

    override fun registerReceiver(): Boolean {
        return true
    }

    /**
     * Wires the grid, tile selection and confirm button. Then it starts the WebView and the
     * appConf request and, when launched with a positive "num" extra, creates an order after a
     * short delay.
     */
    override fun initViews() {
        EventTracker.onEvent("95008")
        val rlTitle = findViewById<RelativeLayout>(R.id.rlTitle)
        val layoutParams = rlTitle.layoutParams as? ViewGroup.MarginLayoutParams
        layoutParams?.topMargin = getStatusBarHeight()
        findViewById<RelativeLayout>(R.id.rlTitle).layoutParams = layoutParams

        findViewById<TextView>(R.id.tvTitle).text = getString(R.string.zhifu_title)

        findViewById<RecyclerView>(R.id.recy).layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.recy).addItemDecoration(decoration)
        findViewById<RecyclerView>(R.id.recy).adapter = adapter
        // Called as the user types a custom amount. An empty value restores the custom label, and
        // any other value is parsed with Integer.valueOf for the label, so the text is expected to
        // hold digits only.
        adapter.userInputMoney = { data ->
            LogUtil.logDebugWithTag(Tag, "自定义金额 : $data")
            customMoney = data
            val btConfirm = findViewById<Button>(R.id.btConfirm)
            if (!TextUtils.isEmpty(customMoney)) {
                btConfirm.text =
                    getString(R.string.zhifu_confirm, Integer.valueOf(customMoney.toString()))
            } else {
                btConfirm.text = getString(R.string.zhifu_confirm_custom)
            }
        }

        setTitleAlpha()

        findViewById<CheckBox>(R.id.cb_pay).setOnCheckedChangeListener { _, _ -> }

        // Runs when a tile is tapped, standard or custom. It clears every selection flag, marks
        // the tapped tile and drops any typed customMoney. An exception anywhere in the block is
        // caught and ignored, and the changes already made stay in place.
        adapter.onSelected = { position: Int, selectType: Int ->
            try {
                for (data in datas) {
                    data.selected = false
                }

                datas[position].selected = true
                adapter.notifyDataSetChanged()
                customMoney = null
                payItemType = selectType
                setStatisticsEvent(position)
                // Standard tile: setTips refreshes ali, which getOrderdate later uses for channel
                // 205.
                if (selectType != 1) {
                    // 非自定义事件
                    payItemPosition = position
                    setTips(datas[position].amount)

                    // The label update is posted to the button, so it runs after this callback
                    // returns.
                    findViewById<Button>(R.id.btConfirm).post {
                        findViewById<Button>(R.id.btConfirm).text =
                            getString(R.string.zhifu_confirm, datas[position].amount)
                    }
                } else {
                    // 自定义事件
                    payItemPosition = -1

                    findViewById<Button>(R.id.btConfirm).post {
                        findViewById<Button>(R.id.btConfirm).text = getString(R.string.zhifu_confirm_custom)
                    }
                }
                // Both method rows take the tapped tile's own tip texts, for the custom tile as
                // well.
                findViewById<PayTypeItemView>(R.id.rl_one).setTips(datas[position].payTypeOneTip)
                findViewById<PayTypeItemView>(R.id.rl_two).setTips(datas[position].payTypeTwoTip)
            } catch (e: Exception) {
            }
        }
        findViewById<Button>(R.id.btConfirm).setOnClickListener { userPayConfirm() }

        // 初始化快付支付WebView
        initKuaiFuPay()

        // Updates DialogConfig pay types and the method rows. The delayed block below reads
        // DialogConfig.aliPayType only when it runs, so an appConf response that arrives within
        // 800 ms changes the channel it uses.
        getRoomSystemMessage()

        // start and startFromWeb pass no "num" extra, so screens opened through them stop here.
        if (chargeNum < 1) return

        mHandler.postDelayed({
            var channel = DialogConfig.aliPayType
            // A configured value of 0 becomes 110, which initiationOfPayments routes to
            // aliPayTask.
            if (channel == 0) channel = 110
            getOrderdate(chargeNum, channel)
        }, 800)
    }

    override fun initEvents() {
        findViewById<RippleImageButton>(R.id.llBack).setOnClickListener {
            // Removes pending handler work, such as the delayed auto-order from initViews or a
            // delayed finish from kuaiFuWXPay, so it cannot run after the page closes.
            mHandler.removeCallbacksAndMessages(null)
            finish()
        }
        findViewById<TextView>(R.id.llList).setOnClickListener {
            if (CommonUtil.isRapidClick3()) {
                return@setOnClickListener
            }
            NewsRemindManager.getInstance().clearRemind("mine_recharge_record")
            val intent = Intent(this, AdvertiseActivity::class.java)
            intent.putExtra("url", "https://www.example/mActive/index.html#/appmodule/bill")
            intent.putExtra("title", "我的账单")
            intent.putExtra("desc", "我的账单")
            intent.putExtra("noShare", true)
            startActivity(intent)
        }

        // 监听键盘状态
        SoftKeyBoardExpressionUtil.softKeyboardStateHelper(
            this,
            object : SoftKeyBoardExpressionUtil.SoftKeyboardListener {
                override fun onSoftKeyboardOpened(keyboardHeight: Int) {}
                // Closing the keyboard counts as finishing custom input, so tips are fetched once
                // for the typed amount rather than on every keystroke.
                override fun onSoftKeyboardClosed() {
                    if (!TextUtils.isEmpty(customMoney)) {
                        setTips(Integer.valueOf(customMoney.toString()))
                    }
                }
            })
    }

    override fun onBackPressed() {
        // Same handler cleanup as the back button in initEvents.
        mHandler.removeCallbacksAndMessages(null)
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // pay_webview is created in code by initKuaiFuPay, so it is destroyed here together with
        // the activity.
        pay_webview?.destroy()
    }

    /**
     * Instead of adapting to the new configuration, it opens a fresh instance through start, which
     * passes no extras, and finishes this one. orderId, the polling flags and the chosen tier do
     * not carry over.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        start(this)
        if (!isFinishing) {
            finish()
        }
    }

    override fun onReceive(action: String?, resultCode: Int, resultData: Bundle?) {
        super.onReceive(action, resultCode, resultData)
        when (action) {
            "action_new_user_pay_success_event" -> {
                // Every new-user payment success hides the banner, whichever branch follows.
                findViewById<BGABanner>(R.id.bgaBanner).setVisibleOrGoneNullable(false)
                // onResume always sets pendingCount to 3. When it is 3, the result dialog shows
                // and the balance reloads; any other value simply closes the page.
                if (NewUserHistoryHelper.pendingCount == 3) {
                    // 实际充值弹框提示
                    val data = resultData?.getSerializable("new_user_pay_result_data")
                    if (data is NewUserPaySuccessBean) {
                        EnterNewUserPayResultDialog(this, data, null).show()
                    }
                    // 重新获取用户数据
                    notifyUserInfo()
                } else {
                    finish()
                }
            }

            "action_colose_tranclucent_pay_activity" -> StringUtils2.closePage(this)
        }
    }

    /**
     * 状态栏
     */
    override fun setStatusBar() {
        // Makes the status bar transparent. initViews therefore pushes the title bar down by
        // getStatusBarHeight.
        StatusBarUtil.setTransparentForView(this, null)
        StatusBarUtil.setLightMode(this)
    }

    override fun onResume() {
        super.onResume()

        // Reset on every resume to the value that onReceive tests for.
        NewUserHistoryHelper.pendingCount = 3

        // Reached when the user comes back from a payment app or page. The flag is cleared before
        // polling, so only this resume polls.
        if (!TextUtils.isEmpty(orderId) && GlobalState.currentUser != null && isNoCallBackPay) {
            isNoCallBackPay = false
            checkOrderThird()
        }
        // isAlwaysCheck is not cleared here, unlike isNoCallBackPay above. Every resume while it
        // is set resets the poll counter and polls again. A successful check and the
        // uninstalled-app branches in shouldOverrideUrlLoading clear it.
        if (!TextUtils.isEmpty(orderId) && GlobalState.currentUser != null && isAlwaysCheck) {
            // Resetting checkCount lets a fresh round of polling start on each such resume.
            payUtil.checkCount = 0
            checkOrderThird()
        }
    }

    /**
     * Shows the last cached getTips response, stored under its URL, before the network request, so
     * the page fills at once. getPayData then overwrites both the views and the cache.
     */
    override fun initializeData() {
        val datas = parseJsonBean(
            HomeTabPrefs.getInstance().getString("https://pay.example/mobile/pay/getTips"),
            ZhiFuResult::class.java
        )
        datas?.data?.apply {
            setData(this)
            setBanner(this.banners)
        }

        // 从接口拉数据
        getPayData()
    }

    private fun getStatusBarHeight(): Int {
        return getStatusBarHeight(this)
    }

    /**
     * Looks up the platform's "status_bar_height" dimension by name and returns its pixel size.
     */
    private fun getStatusBarHeight(context: Context): Int {
        val resourceId = context.resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android"
        )
        return context.resources.getDimensionPixelSize(resourceId)
    }

    private fun setTitleAlpha() {}

    //======================支付==============================
    private fun aliPayTask() {
        // The SDK pay call runs on a background thread with param, which generateOrderResult fills
        // from the order's "sign" field for type 110. The result is sent to mHandler as message 2.
        // That only sets isNoCallBackPay, so the real status comes from the poll on the next
        // onResume.
        EventTracker.onEvent("999089")
        TaskRunner.runInThread {
            //启动任务，执行耗时操作
            val result = AliPayClient(this).pay(param)
            val message = Message.obtain()
            message.what = 2
            message.obj = result
            mHandler.sendMessage(message)
        }
    }

    /**
     * 请求支付宝支付参数
     */
    private var param: String? = null

    /**
     * 检测是否有支付宝
     */
    private fun checkAliPayInstalled(): Boolean {
        // Checks whether any installed activity can open an alipays scheme URI. The WebView
        // interceptor calls it before launching.
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(GlobalState.appContext.packageManager) == null) {
            return false
        }
        return true
    }

    /**
     * 检查微信
     */
    private fun checkWxInstalled(): Boolean {
        // Same check for the weixin pay scheme, used before a weixin URL from the WebView is
        // handed off.
        val uri = Uri.parse("weixin://wap/pay?")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(GlobalState.appContext.packageManager) == null) {
            return false
        }
        return true
    }

    /***
     * 检测订单是否已支付
     */
    fun checkOrder() {
        // Poll used after the WeChat SDK reports success. It differs from checkOrderThird only in
        // its polling arguments, its dialog text and the failure message (7 instead of 23). Either
        // a failed check or the poller's own failure dismisses the dialog and shows a payment
        // failure toast.
        showOrDismissDialog(true, "正在充值……")
        // The listener's checkOrder runs once per poll attempt. A paid result goes to
        // checkOrderSuccess, which stops the poller.
        payUtil.startPolling(object : PayApi.PollListener {
            override fun checkOrder() {
                PayApi.checkOrderPaid(
                    orderId,
                    GlobalState.currentUser,
                    object : PayApi.CheckOrderCallback {
                        override fun success(statusCode: Int, extraType: Int) {
                            showOrDismissDialog(false)
                            checkOrderSuccess(statusCode)
                        }

                        override fun failure() {
                            showOrDismissDialog(false)
                            mHandler.sendEmptyMessage(7)
                        }
                    })
            }

            override fun failure() {
                showOrDismissDialog(false)
                mHandler.sendEmptyMessage(7)
            }
        }, 5000, 1000, 20, mHandler)
    }

    /**
     * Order of steps: toast through message 10001, reload the balance, stop polling, and clear
     * isAlwaysCheck so later resumes stop re-polling. Then it refreshes appConf and, when opened
     * from the web, tells the web page to refresh.
     */
    private fun checkOrderSuccess(statusCode: Int) {
        LogUtil.logWarnWithTag("checkCount:  ", "checkOrderSuccess--")
        val success = mHandler.obtainMessage()
        success.what = 10001
        success.arg1 = statusCode
        mHandler.sendMessage(success)
        notifyUserInfo()
        payUtil.stopPolling()
        isAlwaysCheck = false
        getRoomSystemMessage()

        if (isFromWeb == 1) {
            EventBus.getInstance().post("action_refresh_web_url")
        }
    }

    /**
     * 轮询检查订单状态
     */
    private fun checkOrderThird() {
        // Poll started from onResume after returning from a payment app. On failure it sends
        // message 23, whose toast says the order was not paid or not found, rather than reporting
        // a failed payment.
        showOrDismissDialog(true, "正在查询充值状态……")
        payUtil.startPolling(object : PayApi.PollListener {
            override fun checkOrder() {
                PayApi.checkOrderPaid(
                    orderId,
                    GlobalState.currentUser,
                    object : PayApi.CheckOrderCallback {
                        override fun success(statusCode: Int, extraType: Int) {
                            showOrDismissDialog(false)
                            checkOrderSuccess(statusCode)
                        }

                        override fun failure() {
                            showOrDismissDialog(false)
                            mHandler.sendEmptyMessage(23)
                        }
                    })
            }

            override fun failure() {
                showOrDismissDialog(false)
                mHandler.sendEmptyMessage(23)
            }
        }, 1000, 1000, 5, mHandler)
    }

    /**
     * 带用户信息的充值支付接口 生成订单接口
     * @param money Int
     * @param channel Int
     */
    private fun getOrderdate(money: Int, channel: Int) {
        // Resets the app-launch gate and isPayAgain for the new order, so the WebView can hand off
        // again and a later SDK success is treated as a first payment.
        isClikcPayBtn = true
        isPayAgain = false
        showOrDismissDialog(true, "请稍候...")
        var preConsultId = ""
        var payOperationInfo = ""
        // Only channel 205 carries marketing data, the preConsultId from the last setTips result
        // and the payOperationInfo of its "支付宝" channel entry. If several entries match, the last
        // one wins. Other channels send empty strings.
        if (channel == 205 && ali != null) {
            preConsultId = ali!!.preConsultId
            if (ali!!.channel_info_list != null) {
                for (bean in ali!!.channel_info_list) {
                    if (bean != null && TextUtils.equals(bean.channel_name, "支付宝")) {
                        payOperationInfo = bean.payOperationInfo
                    }
                }
            }
        }
        PayApi.sendCreateOrderRequest(money.toString(), channel.toString(), "", GlobalState.currentUser,
            chargeRid, "", preConsultId, payOperationInfo, applicationContext,
            object : PayApi.CreateOrderCallback {
                override fun success(result: String?) {
                    // Both callbacks do nothing once the activity is finishing, so no dialog is
                    // touched and no payment starts after the page closes.
                    if (isFinishing) return
                    showOrDismissDialog(false)
                    if (result != null) {
                        generateOrderResult(channel, StringBuilder().append(result).toString())
                    }
                }

                override fun failure() {
                    if (isFinishing) return
                    showOrDismissDialog(false)
                }
        })
    }

    /**
     * Main-thread message hub. 2 marks that an SDK payment returned, 10001 shows the success
     * toast, 7 a payment failure and 23 an unpaid or unknown order. Toasts 7 and 23 are worded by
     * the current payType.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2 -> {
                    // 支付宝支付返回，回到页面时查询支付状态
                    isNoCallBackPay = true
                }

                10001 -> {
                    ToastUtil.showToastMessage(applicationContext, "恭喜你! 充值成功!")
                }

                7 -> {
                    when (payType) {
                        PAY_ALI -> ToastUtil.showToastMessage(applicationContext, "支付失败! 请尝试其它支付方式!")
                        else -> ToastUtil.showToastMessage(applicationContext, "支付失败! 请检查支付密码帐户余额!")
                    }
                }

                23 -> {
                    when (payType) {
                        PAY_ALI -> ToastUtil.showToastMessage(applicationContext, "支付宝未付款或未查询到您的订单～")
                        else -> ToastUtil.showToastMessage(applicationContext, "微信未付款或未查询到您的订单～")
                    }
                }
            }
        }
    }

    /**
     * 支付主流程入口
     */
    private fun generateOrderResult(chargeTypeParam: Int, resultStr: String) {
        // Turns the create-order response into payment. Only code "200" starts a payment; every
        // other code ends in a toast or dialog, and the progress dialog has already been dismissed
        // by the caller.
        LogUtil.logDebugWithTag("generateOrderResult : ", "type : $chargeTypeParam")
        try {
            val resultObj = JSONObject(resultStr)
            /* 返回结果 */
            val code = resultObj.optString("code")
            val msg = resultObj.optString("message")
            if (TextUtils.equals(code, "200")) {
                val dataObj = resultObj.optJSONObject("data")
                orderId = dataObj?.optString("orderid")
                // 需要用到的充值支付类型
                realChargeType = dataObj?.optInt("type", -1) ?: -1
                // The server's "type" wins over the requested channel. For example, a request on
                // channel 205 that comes back with type 600 is paid through the WebView and sets
                // isAlwaysCheck. A missing type falls back to the channel that was requested.
                if (realChargeType == -1) realChargeType = chargeTypeParam
                // 179 渠道需要referer，从订单中取出
                if (realChargeType == 179) {
                    // Stored for kuaiFuWXPay, which sends it as the Referer header when loading
                    // the 179 page.
                    referer = dataObj?.optString("referer")
                }
                LogUtil.logWarnSafe("pay type  = $realChargeType")

                // Type 110 pays with the "sign" value through aliPayTask, and every other type
                // keeps "transid". The "params" object and "url" read next serve the WeChat SDK
                // and WebView routes.
                param =
                    if (realChargeType == 110) dataObj?.optString("sign") else dataObj?.optString("transid")
                //微信支付参数
                wxJsonObj = dataObj.optJSONObject("params")
                //快付支付链接
                payinfo = dataObj.optString("url")
                //**************************进入支付******************************
                initiationOfPayments()
            } else if (TextUtils.equals(code, "4001")) {
                // Code "4001" means the third party failed to create the order. Codes 9002 and
                // 9003 open the identity dialog with the server message, 9004 opens the real-name
                // dialog, and any other code shows the server message.
                ToastUtil.showLongToast("第三方生成订单失败")
            } else if (TextUtils.equals(code, "9002") || TextUtils.equals(code, "9003")) {
                AccountIdentityDialog.showDialog(this, code, msg)
            } else if (TextUtils.equals(code, "9004")) {
                CommonUtils.showRealNameDialogDefault(this)
            } else {
                ToastUtil.showLongToast(msg)
            }
        } catch (e: JSONException) {
            // Unparsable JSON is only logged, so the user sees no message.
            e.printStackTrace()
        }
    }


    fun showOrDismissDialog(isShow: Boolean, message: String? = null) {
        // Does nothing once the activity is finishing, so late network callbacks cannot show a
        // dialog on a closing page.
        if (!isFinishing) {
            if (isShow) {
                dialog?.dismiss()
                dialog = CommonUtils.createCommonDialog(this, message, true)
                dialog?.show()
            } else {
                dialog?.dismiss()
            }
        }
    }

    /**
     * Loads app config for this device's channel. It stores the alipay and wechat pay types in
     * DialogConfig, caches the payTypeShow list in AppPrefs and sets up the two method rows from
     * its first two entries. Failures are ignored, and the rows keep their layout defaults.
     */
    private fun getRoomSystemMessage() {
        val client = HttpClient.getInstance()
        val params = NSRequestParams()
        params.put("channel", GlobalState.deviceId)
        client.getPlain("https://api.example/v2/common/appConf", params, object :
            JsonHttpResponseHandler<RoomSystemMsgResultInfo>() {
            override fun onSuccess(
                statusCode: Int,
                rawResponse: String?,
                message: String?,
                result: RoomSystemMsgResultInfo?
            ) {
                if (result != null) {
                    if (result.data != null && result.data.payType != null) {
                        DialogConfig.aliPayType = result.data.payType.ali_pay
                        DialogConfig.wxPayType = result.data.payType.wx_pay
                    }
                    // Without a non-empty payTypeShow list, the method rows and payType are left
                    // as they are.
                    if (result.data != null && result.data.payTypeShow != null && result.data.payTypeShow.size > 0) {
                        // 云控 支付类型
                        try {
                            AppPrefs.getInstance()
                                .setPayTypeShow(GsonIteratorUtil.toJson(result.data.payTypeShow))
                        } catch (t: Throwable) {

                        }
                        // The first entry sets up rl_one. If it is marked selected, payType
                        // becomes PAY_ALI for type 1 and PAY_WECHAT for any other type.
                        val oPair = result.data.payTypeShow.get(0)//0:微信支付;1支付宝
                        if (oPair != null) {
                            DialogConfig.firstPayType = oPair.type
                            DialogConfig.firstRightSrc = oPair.rightsrc
                            if (oPair.isSelect == true) {
                                if (oPair.type == 1) {
                                    payType = 1
                                } else {
                                    payType = 0
                                }
                            }
                            findViewById<PayTypeItemView>(R.id.rl_one).setPayType(
                                oPair.type,
                                false
                            )
                            findViewById<PayTypeItemView>(R.id.rl_one).setPaySelect(oPair.isSelect)
                            // setPayViewType is called only when the first entry exists, and it
                            // adds the row click handlers using DialogConfig values that are
                            // updated just above.
                            setPayViewType()
                        }
                        // The second entry is handled after the first, so if both are marked
                        // selected, payType ends up following the second.
                        if (result.data.payTypeShow != null && result.data.payTypeShow.size > 1) {
                            val oPairTwo = result.data.payTypeShow.get(1)
                            if (oPairTwo != null) {
                                DialogConfig.secondPayType = oPairTwo.type
                                DialogConfig.secondRightSrc = oPairTwo.rightsrc
                                if (oPairTwo.isSelect == true) {
                                    if (oPairTwo.type == 1) {
                                        payType = 1
                                    } else {
                                        payType = 0
                                    }
                                }
                            }
                            findViewById<PayTypeItemView>(R.id.rl_one).visibility =
                                View.VISIBLE
                            findViewById<PayTypeItemView>(R.id.rl_two).visibility =
                                View.VISIBLE
                            findViewById<PayTypeItemView>(R.id.rl_two).setPayType(
                                oPairTwo.type,
                                false
                            )
                            findViewById<PayTypeItemView>(R.id.rl_two).setPaySelect(oPairTwo.isSelect)

                            // 1:支付方式多余2个, 0：支付方式只有2个
                            if (result.data.payIsShowMore == 1) {
                                // With more methods available, rl_two is hidden behind the
                                // morePayType link, which setPayViewType reveals on tap.
                                EventTracker.onEvent("999318")
                                findViewById<LinearLayout>(R.id.morePayType).setVisibleOrGone(true)
                                findViewById<PayTypeItemView>(R.id.rl_two).setVisibleOrGone(false)
                            } else {
                                findViewById<LinearLayout>(R.id.morePayType).setVisibleOrGone(false)
                                findViewById<PayTypeItemView>(R.id.rl_two).setVisibleOrGone(true)
                            }
                        } else {
                            // A single entry shows only rl_one.
                            findViewById<PayTypeItemView>(R.id.rl_one).setVisibleOrGone(true)
                            findViewById<PayTypeItemView>(R.id.rl_two).setVisibleOrGone(false)
                            findViewById<LinearLayout>(R.id.morePayType).setVisibleOrGone(false)
                        }
                    }
                }
            }

            override fun onFailure(request: Int, error: String?) {
            }
        })
    }

    /**
     * 根据充值档位和支付类型，获取的文言显示在对应支付方式的副标题上
     * @param num
     */
    fun setTips(num: Int) {
        // Fetches marketing text for an amount. It stores the alipay part in ali for getOrderdate
        // and shows a non-empty operation tip of the "支付宝" channel on rl_one only, with the last
        // matching entry winning. Failures leave the previous ali and tips in place.
        PayApi.fetchMarketingTips(num, object : PayApi.MarketingTipsCallback {
            override fun onTipsLoaded(tipsBean: MarketingConsulTipsBean?) {
                if (tipsBean?.data?.ali != null) {
                    ali = tipsBean?.data?.ali

                    if (ali != null && ali!!.channel_info_list != null) {
                        for (bean in ali!!.channel_info_list) {
                            if (bean != null && TextUtils.equals(bean.channel_name, "支付宝")
                                && !TextUtils.isEmpty(bean.operation_tip)
                            ) {
                                findViewById<PayTypeItemView>(R.id.rl_one)?.setTips(bean.operation_tip)
                            }
                        }
                    }
                }
            }

            override fun failure() {

            }
        })
    }

    /**
     * 用户支付确定
     */
    private fun userPayConfirm() {
        // 检查是否勾选了协议
        if (findViewById<CheckBox>(R.id.cb_pay).isChecked) {
            // Runs only when the agreement box is checked. Otherwise the user is asked to accept
            // the recharge agreement.
            EventTracker.onEvent("95007")
            if (source == 1) {
                EventTracker.onEvent("999086")
            }
            // 如果已勾选了协议
            // 获取支付金额
            payMoney = 0
            // The amount comes from the selected standard tile or from the typed custom amount;
            // any other state leaves 0. The result must be at least 10 and have at most six
            // digits, so 5 is too low, 999999 is accepted and 1000000 is too large.
            if (payItemType == 0 && payItemPosition >= 0 && payItemPosition < datas.size - 1) {
                // 标准档位
                payMoney = datas[payItemPosition].amount
            } else if (payItemType == 1 && !TextUtils.isEmpty(customMoney)) {
                // 自定义档位
                payMoney = customMoney.toString().toInt()
            }
            LogUtil.logDebugWithTag(Tag, "确认支付 : $payMoney")
            // 检测支付金额是否超过限制
            if (payMoney < 10) {
                ToastUtil.showLongMessage("充值金额过低")
            } else if (payMoney.toString().length > 6) {
                ToastUtil.showLongMessage("充值金额过大")
            } else {
                // Rapid repeat taps are dropped. The method row chosen picks the channel, 205 for
                // PAY_ALI and 210 for PAY_WECHAT, and chargeType keeps it for later dialogs and
                // reports.
                if (!CommonUtil.isRapidClick3()) {
                    when (payType) {
                        PAY_ALI -> {
                            EventTracker.onEvent("95102")
                            chargeType = 205
                        }
                        PAY_WECHAT -> {
                            EventTracker.onEvent("95101")
                            chargeType = 210
                        }
                    }
                    getOrderdate(payMoney, chargeType)
                }
            }
        } else {
            ToastUtil.showLongMessage("请选阅读并同意《用户充值协议》")
        }
    }

    /**
     * Shows the method area and wires the rows. The two rows always map to opposite payType
     * values, because rl_one follows DialogConfig.firstPayType and rl_two takes its opposite,
     * which assumes the server offers exactly two types.
     */
    fun setPayViewType() {
        findViewById<LinearLayout>(R.id.activity_layout).setVisibleOrGone(true)

        findViewById<LinearLayout>(R.id.morePayType).setOnClickListener {
            EventTracker.onEvent("999319")
            findViewById<PayTypeItemView>(R.id.rl_two).setVisibleOrGone(true)
            findViewById<LinearLayout>(R.id.morePayType).setVisibleOrGone(false)
        }

        // The tip text prefers the first row's right-side text and otherwise uses the second's.
        // With neither, the text is left as it was.
        if (!TextUtils.isEmpty(DialogConfig.firstRightSrc)) {
            findViewById<TextView>(R.id.selectTip).text =
                "点我，" + DialogConfig.firstRightSrc
        } else if (!TextUtils.isEmpty(DialogConfig.secondRightSrc)) {
            findViewById<TextView>(R.id.selectTip).text =
                "点我，" + DialogConfig.secondRightSrc
        }


        // Choosing a row shows selectTwoTipView only when the other row has a right-side text to
        // promote.
        findViewById<PayTypeItemView>(R.id.rl_one).setOnClickListener {
            payType = if (DialogConfig.firstPayType == 1) 1 else 0
            findViewById<PayTypeItemView>(R.id.rl_one).setPaySelect(true)
            findViewById<PayTypeItemView>(R.id.rl_two).setPaySelect(false)
            if (!TextUtils.isEmpty(DialogConfig.secondRightSrc)) {
                findViewById<RoundConstraintLayout>(R.id.selectTwoTipView).setVisibleOrGone(true)
                EventTracker.onEvent("999316")
            } else {
                findViewById<RoundConstraintLayout>(R.id.selectTwoTipView).setVisibleOrGone(false)
            }
        }

        findViewById<PayTypeItemView>(R.id.rl_two).setOnClickListener {
            payType = if (DialogConfig.firstPayType == 1) 0 else 1
            findViewById<PayTypeItemView>(R.id.rl_one).setPaySelect(false)
            findViewById<PayTypeItemView>(R.id.rl_two).setPaySelect(true)
            if (!TextUtils.isEmpty(DialogConfig.firstRightSrc)) {
                findViewById<RoundConstraintLayout>(R.id.selectTwoTipView).setVisibleOrGone(true)
                EventTracker.onEvent("999316")
            } else {
                findViewById<RoundConstraintLayout>(R.id.selectTwoTipView).setVisibleOrGone(false)
            }
        }
        // The tip button switches to whichever row carries the promoted text, rl_one when
        // firstRightSrc is set and rl_two otherwise, and then hides the tip.
        findViewById<RoundTextView>(R.id.selectOneBt).setOnClickListener {
            if (!TextUtils.isEmpty(DialogConfig.firstRightSrc)) {
                payType = if (DialogConfig.firstPayType == 1) 1 else 0
                findViewById<PayTypeItemView>(R.id.rl_one).setPaySelect(true)
                findViewById<PayTypeItemView>(R.id.rl_two).setPaySelect(false)
            } else {
                payType = if (DialogConfig.firstPayType == 1) 0 else 1
                findViewById<PayTypeItemView>(R.id.rl_one).setPaySelect(false)
                findViewById<PayTypeItemView>(R.id.rl_two).setPaySelect(true)
            }
            EventTracker.onEvent("999317")
            findViewById<RoundConstraintLayout>(R.id.selectTwoTipView).setVisibleOrGone(false)
        }
    }

    /**
     * 充值金额
     */
    private fun getPayData() {
        // Fetches the tier data. Only a 200 response is cached under the URL that initializeData
        // reads at start, and it is then rendered through setData and setBanner. Failures are only
        // logged.
        val client = HttpClient.getInstance()
        val host = "https://pay.example/mobile/pay/getTips"
        client.getPlain(host, null, object : JsonHttpResponseHandler<ZhiFuResult>() {
            override fun onSuccess(
                statusCode: Int,
                rawResponse: String?,
                message: String?,
                result: ZhiFuResult?
            ) {
                LogUtil.logDebugWithTag("ZhiFuActivity >> ", "status : $statusCode")

                if (statusCode == 200) { // 请求成功
                    HomeTabPrefs.getInstance().putString(host, rawResponse)

                    result?.data?.apply {
                        setData(this)
                    }

                    val banners = result?.data?.banners
                    setBanner(banners)
                }
            }

            override fun onFailure(request: Int, error: String?) {
                LogUtil.logDebugWithTag("ZhiFuActivity >> ", "status 0 : $request")
            }
        })
    }

    /**
     * 设置banner
     */
    private fun setBanner(banners: List<Banner>?) {
        // Shows banners with a non-empty image only when a user is logged in. Otherwise the banner
        // view is hidden. Auto-play is turned on only for more than one banner.
        val showBanners = banners?.filter { !TextUtils.isEmpty(it.banner) }
        // 判断是否存在用户以及banner
        if (GlobalState.currentUser != null && !showBanners.isNullOrEmpty()) {
            findViewById<BGABanner>(R.id.bgaBanner).apply {
                setAutoPlayAble(showBanners.size > 1)
                setData(showBanners, null)
                setAdapter(BGABanner.BannerAdapter<ImageView, Banner> { _, itemView, model, _ ->
                    LogUtil.logDebugWithTag(Tag, "展示 : ${model?.banner}")
                    if (itemView != null) {
                        ImageLoader.loadRoundedCornerWithPlaceholder(
                            this@ZhiFuActivity,
                            model?.banner,
                            dpIntToPx(this@ZhiFuActivity, 8),
                            itemView
                        )
                    }
                })
                setDelegate(BGABanner.BannerDelegate<ImageView, Banner> { _, _, model, _ ->
                    LogUtil.logDebugWithTag(Tag, "点击 ${model?.act_url}")
                    // 首充礼包 特殊处理
                    if (TextUtils.equals(model?.name, "首充礼包")) {
                        // The "首充礼包" banner opens the first-recharge dialog for the current room
                        // instead of following its link.
                        val currentRoom = ContributionRoomHolder.currentRoom
                        FirstAlphaRechargeDialog(this@ZhiFuActivity, currentRoom, false).show()
                        EventTracker.onEvent("999164")
                    } else {
                        // app活动跳转及充值页内部跳转
                        model?.act_url?.let {
                            // Other banners open their act_url with the banner's show_type; a
                            // banner without act_url does nothing.
                            CommonUtil.openGameActivity(this@ZhiFuActivity, it, "", model!!.show_type)
                        }
                    }
                })
                setVisibleOrGoneNullable(true)
            }
        } else {
            findViewById<BGABanner>(R.id.bgaBanner).setVisibleOrGoneNullable(false)
        }
    }

    /**
     * Renders one tips response: text fields, agreement state, the tier grid and the default
     * selection. Tiers are replaced only when the response has options, and only options of type
     * "index" are kept.
     */
    @SuppressLint("SetTextI18n")
    private fun setData(data: Data) {
        findViewById<TextView>(R.id.tvInfoContent).text = data.tips
        // 金币
        val userInfo = data.user_info
        findViewById<TextView>(R.id.tvMoney).text = userInfo?.money ?: "--"

        // 冻结
        findViewById<TextView>(R.id.tvForbid).text = data.forbid_tip ?: "--"

        // The agreement row is shown only when show_agreement is 1, and the box starts checked
        // only when recharge_agreement_status is 1. userPayConfirm refuses to pay while it is
        // unchecked.
        findViewById<LinearLayout>(R.id.llPolicy).setVisibleOrGoneNullable(data.show_agreement == 1)
        // 设置充值协议
        findViewById<CheckBox>(R.id.cb_pay).isChecked = data.recharge_agreement_status == 1
        // 充值档位金额
        val options = data.options?.filter { TextUtils.equals(it.type, "index") } as MutableList<Option>?
        if (options != null) {
            // The list is cleared first, so repeated calls, from the cache and then from the
            // network, never pile up tiers.
            datas.clear()
            datas.addAll(options)
            // The tier worth 100 is the default. If there is none, the third tier (index 2), or the
            // last tier when there are fewer, is used. For example, amounts 10, 50, 100, 500 select
            // index 2 through the filter, and amounts 10, 50, 200, 500 also select index 2, which is
            // the 200 tier.
            val filters = datas.filter { data -> data.amount == 100 } as MutableList<Option>
            // If the list is empty, index is 0 and nothing is marked, and after the append below
            // index 0 points at the appended tile.
            var index = maxOf(0, minOf(2, datas.size - 1))

            if (filters.isNullOrEmpty()) {
                if (datas.size > index) {
                    datas[index].selected = true
                    datas[index].isDefault = true
                }
            } else {
                // indexOf finds the same object the filter returned, so this is the position of
                // the first tier worth 100.
                index = datas.indexOf(filters[0])
                filters[0].selected = true
                filters[0].isDefault = true
            }
            payItemPosition = index
            // Appends one extra Option after the standard tiers. Because it is always last,
            // userPayConfirm's bound of datas.size - 1 keeps it out of the standard-tier path.
            datas.add(
                Option(
                    0,
                    0,
                    "index",
                    1,
                    false,
                    DialogConfig.firstRightSrc,
                    DialogConfig.secondRightSrc,
                    "",
                    ""
                )
            )
            // Tells the adapter which position is selected so the grid draws the default
            // highlight.
            adapter.lastPosSelect = index
            adapter.notifyDataSetChanged()
            // The default tier drives the first tips request, the button amount and both
            // method-row tips, just as a tap on that tile would.
            setTips(datas[index].amount)
            findViewById<Button>(R.id.btConfirm).text =
                getString(R.string.zhifu_confirm, datas[index].amount)

            findViewById<PayTypeItemView>(R.id.rl_one).setTips(datas[index].payTypeOneTip)
            findViewById<PayTypeItemView>(R.id.rl_two).setTips(datas[index].payTypeTwoTip)
        }

        // 设置充值协议
        data.agreement_name?.apply {
            findViewById<TextView>(R.id.tvPolicy).text = "《${this}》"
        }
        // Registered on every setData call; a tap opens the agreement page only when the response
        // included a recharge_agreement link.
        findViewById<TextView>(R.id.tvPolicy).clickWithTrigger {
            data.recharge_agreement?.let {
                AdvertiseActivity.start(
                    this,
                    false,
                    true,
                    it,
                    getString(R.string.zhifu_h5_title)
                )
            }
        }

    }

    /**
     * Sends a tracking event for tier amounts 10, 50, 100, 500 and 1000 only. Other amounts, such
     * as 200 or the custom tile, send nothing, and out-of-range positions return early.
     */
    private fun setStatisticsEvent(position: Int) {
        if (datas.isNullOrEmpty() || position < 0 || position >= datas.size) return
        when (datas[position].amount) {
            10 -> EventTracker.onEvent("95001")
            50 -> EventTracker.onEvent("95002")
            100 -> EventTracker.onEvent("95003")
            500 -> {
                EventTracker.onEvent("95005")
            }
            1000 -> EventTracker.onEvent("95006")
        }
    }

    /**
     * Charge type the order is actually paid with, either from the server or the requested
     * channel. initiationOfPayments switches on it.
     */
    var realChargeType = -1

    /**
     * Dispatches payment by realChargeType. 110 uses the alipay SDK, 126 and 181 the WeChat SDK
     * with wxJsonObj, and the listed WebView types load payinfo. Any other type starts nothing.
     * showCancel calls it again to retry the same order.
     */
    fun initiationOfPayments() {
        when (realChargeType) {
            110 -> {
                aliPayTask()
            }

            126, 181 -> {
                if (wxJsonObj != null) {
                    doPayWeixinTask(wxJsonObj!!)
                }
            }

            205, 210, 145, 146, 178, 179, 600, 601 -> {
                if (payinfo != null) {
                    kuaiFuWXPay(payinfo!!, realChargeType)
                }
            }
        }
    }

    /**
     * WeChat SDK parameters from the order's "params" object, used only for types 126 and 181.
     */
    var wxJsonObj: JSONObject? = null

    /**
     * 微信支付启动的地方
     * @param data 微信支付的参数
     */
    private fun doPayWeixinTask(data: JSONObject) {
        // Creates the WeChat pay manager with the order's appid, then pays only while a network is
        // connected. Without one, no payment starts; the user gets a dialog that can open wireless
        // settings, and the order is left unpaid.
        EventTracker.onEvent("999089")

        val appId = data.optString("appid")
        if (appId == null) {
            mWXPayCallBack.onError(2)
            return
        }
        WxPayManager.createInstance(this, appId)

        // Despite the name, this holds the ConnectivityManager, and activeNetworkInfo is null when
        // no network is active.
        val packageManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetwork: NetworkInfo? = packageManager?.activeNetworkInfo
        if (activeNetwork != null && activeNetwork.isConnected) {
            WxPayManager.getInstance().pay(data, mWXPayCallBack)
        } else {
            val builder = AlertDialog.Builder(this, R.style.CustomBgTransparentDialog)
            builder.setIcon(R.drawable.logo)
            builder.setTitle("网络状态")
            builder.setMessage("没有可用网络,是否进入设置面板")
            builder.setPositiveButton("是") { dialog, which ->
                val intent = Intent(Settings.ACTION_WIRELESS_SETTINGS)
                startActivity(intent)
            }
            builder.setNegativeButton("否") { dialog, _ -> dialog.dismiss() }
            val dialog = builder.create()
            dialog.show()
        }
    }

    /**
     * Results from the WeChat SDK. Success polls the order status, and cancel or error both go
     * through showCancel, which can offer to continue payment.
     */
    private val mWXPayCallBack: WxPayManager.PayCallback = object : WxPayManager.PayCallback {

        override fun onSuccess() {
            NineShowApplication.setCharged(true)
            checkOrder()
            // A success after a retry from showCancel reports the award status. A first-time
            // success shows the recharge dialog with the amount and channel.
            if (isPayAgain) {
                QuitePayRechargeDialogManager.reportAwardStatus(
                    orderId, true, CommonUtils2.getCurrentDateTime()
                )
            } else {
                QuitePayRechargeDialogManager.showPayRechargeDialog(
                    orderId, payMoney.toString(), chargeType.toString(),
                    CommonUtils2.getCurrentDateTime(), true, this@ZhiFuActivity
                )
            }
        }

        override fun onCancel() {
            // 取消挽留
            showCancel {}
        }

        override fun onError(code: Int) {
            // The error code is only logged once showCancel's decline branch runs.
            showCancel { LogUtil.logWarnSafe("wx pay error : $code") }
        }
    }


    var chargeType: Int = 0
    /**
     * Set to true by showCancel's continue branch and reset by getOrderdate. It decides which
     * report mWXPayCallBack sends on success.
     */
    var isPayAgain = false
    fun showCancel(error: () -> Unit) {
        // Asks QuitePayRechargeDialogManager about the cancelled order, with an empty id when
        // there is none. Continuing retries the same order through initiationOfPayments. Declining
        // reports a failed payment with payMoney and chargeType, then runs the given callback.
        QuitePayRechargeDialogManager.queryCancelOrders(
            orderId ?: "",
            {
                // 继续支付
                isPayAgain = true
                initiationOfPayments()
            },
            {
                QuitePayRechargeDialogManager.reportPayEvent(
                    orderId, payMoney.toString(), chargeType.toString(),
                    false, "0", false
                )
                error()
            }
        )
    }

    private fun parseScheme(webUrl: String): Boolean {
        return (webUrl.contains("platformapi/startapp")
                || (webUrl.contains("platformapi") && webUrl.contains("startapp")))
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initKuaiFuPay() {
        // The WebView is built in code and only used to load payment pages and catch their
        // redirects.
        pay_webview = WebView(this)
        pay_webview?.visibility = View.VISIBLE
        pay_webview?.apply {
            settings.javaScriptEnabled = true
            settings.defaultTextEncodingName = "UTF-8"
            settings.allowFileAccess = true
            settings.builtInZoomControls = true
            settings.cacheMode = WebSettings.LOAD_NO_CACHE
            settings.domStorageEnabled = true
            settings.setGeolocationEnabled(true)
        }
        // Catches weixin and alipays scheme URLs from the payment page and opens them in the
        // installed app. It also turns other URLs matching parseScheme into browsable intents and
        // leaves everything else to PlayCustomWebClient.
        pay_webview?.webViewClient = object : PlayCustomWebClient(this@ZhiFuActivity, false) {

            override fun shouldOverrideUrlLoading(view: WebView?, webUrl: String?): Boolean {
                if (webUrl == null) return false

                LogUtil.logVerboseWithTag("KuaiFu", "支付 url:$webUrl")

                if (webUrl.startsWith("weixin://wap/pay?") || webUrl.startsWith("alipays://platformapi/startApp?") || webUrl.startsWith(
                        "weixin://dl/business/?"
                    ) || webUrl.startsWith("alipays://platformapi/startapp?")
                ) { // 拦截支付宝、微信协议, 在本地启动支付

                    // 防止重复点击
                    if (!isClikcPayBtn) return false
                    // From here on, the rest of this order's app-scheme URLs are not handed off,
                    // until getOrderdate creates a new order.
                    isClikcPayBtn = false

                    // If the target app is missing, both polling flags are cleared so onResume
                    // will not poll for an order that cannot be paid. Returning true keeps the
                    // WebView from loading the scheme URL itself.
                    if (webUrl.startsWith("alipays://platformapi/startApp?") or webUrl.startsWith("alipays://platformapi/startapp?")) {
                        if (!checkAliPayInstalled()) {
                            isNoCallBackPay = false
                            isAlwaysCheck = false
                            ToastUtil.showToastMessage(
                                GlobalState.appContext, "支付失败!支付宝未安装!"
                            )
                            return true
                        }
                    } else if (webUrl.startsWith("weixin://wap/pay?") or webUrl.startsWith("weixin://dl/business/?")) {
                        if (!checkWxInstalled()) {
                            isNoCallBackPay = false
                            isAlwaysCheck = false
                            ToastUtil.showToastMessage(
                                GlobalState.appContext, "支付失败!微信未安装!"
                            )
                            return true
                        }
                    }

                    // An implicit VIEW intent for the scheme URL opens the payment app. The order
                    // status is then checked on return through the flag kuaiFuWXPay set.
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(webUrl)
                    startActivity(intent)
                    return true
                }

                // 处理 platformapi/startapp 形式的链接
                if (parseScheme(webUrl)) {
                    // Clearing the component and selector and adding CATEGORY_BROWSABLE means the
                    // parsed intent cannot name a specific component. Only activities that accept
                    // browsable intents can receive it. If parsing fails, the URL falls through to
                    // the default client handling.
                    try {
                        val intent = Intent.parseUri(webUrl, Intent.URI_INTENT_SCHEME)
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                        intent.component = null
                        intent.selector = null
                        startActivity(intent)
                        return true
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return super.shouldOverrideUrlLoading(view, webUrl)
            }

            // Shows a "starting WeChat" progress dialog on every page start and dismisses it on
            // page finish, whichever payment type loaded the page.
            override fun onPageStarted(view: WebView?, webUrl: String?, favicon: Bitmap?) {
                showOrDismissDialog(true, "正在启动微信...")
                super.onPageStarted(view, webUrl, favicon)
            }

            override fun onPageFinished(view: WebView?, webUrl: String?) {
                showOrDismissDialog(false)
                super.onPageFinished(view, webUrl)
            }
        }
    }

    /**
     * 快付充值
     * @param payUrl String
     * @param chargeType Int
     */
    private fun kuaiFuWXPay(payUrl: String, chargeType: Int) {
        // Sets the polling flag before loading. Types 600 and 601 poll on every resume through
        // isAlwaysCheck, and the rest poll once through isNoCallBackPay. The WebView is recreated
        // if it is missing.
        EventTracker.onEvent("999089")

        if (chargeType == 600 || chargeType == 601) {
            isAlwaysCheck = true
        } else {
            isNoCallBackPay = true
        }

        if (pay_webview == null) {
            initKuaiFuPay()
        }
        // An empty URL stops with a toast, but the polling flag set above stays on.
        if (TextUtils.isEmpty(payUrl)) {
            ToastUtil.showMessage(this, "支付参数错误，请重新下单")
            return
        }

        // 179 sends the Referer from the order response and 210 a fixed Referer, while other types
        // load without extra headers. In every branch, a URL that StringUtils2.isFinishUrl accepts
        // is not loaded; the page closes after 3 seconds unless it is already finishing or
        // destroyed.
        if (chargeType == 179) {
            val extraHeaders = HashMap<String, String>()
            extraHeaders["Referer"] = referer ?: ""
            if (!StringUtils2.isFinishUrl(payUrl)) {
                pay_webview?.loadUrl(payUrl, extraHeaders)
            } else {
                mHandler.postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        finish()
                    }
                }, 3000)
            }
        } else if (chargeType == 210) {
            val extraHeaders = HashMap<String, String>()
            extraHeaders["Referer"] = "https://v.xiaodutv.com"
            if (!StringUtils2.isFinishUrl(payUrl)) {
                pay_webview?.loadUrl(payUrl, extraHeaders)
            } else {
                mHandler.postDelayed({
                    if (!isFinishing && !isDestroyed) {
                        finish()
                    }
                }, 3000)
            }
        } else {
            if (!StringUtils2.isFinishUrl(payUrl)) {
                pay_webview?.loadUrl(payUrl)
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
     * Reloads the user's balance and levels after payment. It updates the global user, fires the
     * charge-state event when isCharge changes or no user exists, tells the user manager and
     * updates the balance text. optInt yields 0 for missing fields.
     */
    private fun notifyUserInfo() {
        if (source == 1) {
            EventTracker.onEvent("999087")
        }
        EventTracker.onEvent("999088")

        PayApi.fetchUserInfo(GlobalState.currentUser, object : PayApi.UserInfoCallback {
            override fun success(result: String?) {
                if (result != null) {
                    // 请求成功
                    try {
                        val o = JSONObject(result)
                        val code = o.optString("code")
                        // Only a "200" code changes anything. Other codes and unparsable bodies
                        // leave the user as it was, and the exception is only logged.
                        if (TextUtils.equals("200", code)) {
                            val data = o.optJSONObject("data")
                            if (data != null) {
                                GlobalState.currentUser?.money = data.optInt("money").toLong()
                            }
                            if (data != null) {
                                GlobalState.currentUser?.tokencoin = data.optInt("tokencoin").toLong()
                            }
                            if (data != null) {
                                GlobalState.currentUser?.wealthlevel = data.optInt("wealthlevel")
                            }
                            if (data != null) {
                                val isCharge = data.optInt("isCharge")
                                // A null current user also counts as a change, so the event fires
                                // even though there is nothing to update.
                                if (GlobalState.currentUser == null || GlobalState.currentUser?.isCharge != isCharge) {
                                    EventTracker.onEvent("999167")
                                    GlobalState.currentUser?.isCharge = isCharge
                                }
                            }
                            NineShowApplication.getUserManager().notifyUserChanged()
                            findViewById<TextView>(R.id.tvMoney).text = GlobalState.currentUser?.money?.toString() ?: "--"
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun failure() {
                ToastUtil.showLongToast("更新金币信息失败！ 请重新登录")
            }
        })
    }

    /**
     * Opens the identity dialog with code 9002, as generateOrderResult does for that response
     * code, but with no server message.
     */
    private fun showPhoneAuthDialog() {
        AccountIdentityDialog.showDialog(this, "9002")
    }
}
