/*
 * Shows a recharge screen where the user picks an amount from a three-column grid and one of up to
 * two payment rows, creates an order on the server, and hands the payment to an SDK client, a
 * WeChat-style SDK manager or a hidden WebView that redirects to an external pay app. Options come
 * first from a bundled payConfig.json and then from the server, both through setData, while
 * getRoomSystemMessage decides which payment rows show and writes the choice into the global
 * DialogConfig. Confirm runs userPayConfirm, getOrderdate, generateOrderResult and
 * initiationOfPayments, which dispatches on the type returned by the server. Results come back
 * through mHandler messages, the WeChat callback or the flags checked in onResume, and checkOrder
 * or checkOrderThird poll PayApi until checkOrderSuccess refreshes the user. Order state (orderId,
 * realChargeType, param, payinfo, wxJsonObj, referer) is kept in fields between these steps, so
 * each new order overwrites the previous one.
 */
package com.lorrarel.main.pay

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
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
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.pickerutil.DepthGetJsonDataUtil
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ContributionRoomHolder
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.GsonIteratorUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PlayCustomWebClient
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.tools.parseJsonBean
import com.lorrarel.main.view.NewUserHistoryHelper
import com.lorrarel.main.view.banner.BGABanner
import com.lorrarel.main.view.clickWithTrigger
import com.lorrarel.main.view.dialog.EnterNewUserPayResultDialog
import com.lorrarel.main.view.dialog.FirstAlphaRechargeDialog
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import com.tencent.qcloud.tim.uikit.PushLifecycleContants
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardExpressionUtil
import constants.DialogConfig
import events.EventBus
import kotlinx.android.synthetic.main.dialog_userparent_zhifu_fast.*
import alipay.AliPayClient
import session.GlobalState
import java.lang.ref.SoftReference
import kotlin.concurrent.thread
import org.json.JSONException
import org.json.JSONObject

/**
 * An Activity opened through the companion launchers, which all add FLAG_ACTIVITY_NEW_TASK so that
 * a non-Activity context can start it.
 */
class ZhiFuFastCDialog : BaseActivity() {


    /**
     * Always true, paired with configureBroadcastFilter, which adds the one action that onReceive
     * handles.
     */
    override fun registerReceiver(): Boolean {


        return true
    }

    override fun configureBroadcastFilter(filter: IntentFilter?) {
        super.configureBroadcastFilter(filter)
        filter?.addAction("action_new_user_pay_success_event")
    }

    /**
     * On the new-user pay success action the banner area is hidden first. onResume sets
     * pendingCount to 2 on every resume, so the result dialog normally shows, and only if the
     * extra holds a NewUserPaySuccessBean. When the extra is missing the screen stays open and
     * shows nothing. Any other pendingCount closes the screen with the slide animation.
     */
    override fun onReceive(action: String?, result: Int, extras: Bundle?) {
        super.onReceive(action, result, extras)
        when (action) {
            "action_new_user_pay_success_event" -> {
                ad_constraint_layout?.setVisibleOrGoneNullable(false)
                if (NewUserHistoryHelper.pendingCount == 2) {
                    val bean = extras?.getSerializable("new_user_pay_result_data") as? NewUserPaySuccessBean
                    bean?.let {
                        EnterNewUserPayResultDialog(this, it, null).show()
                    }
                } else {
                    finishSelf()
                }
            }
        }
    }


    /**
     * Defaults to -1 when the extra is absent. initViews only auto-creates an order for values of
     * 1 or more, and none of the companion launchers set "num".
     */
    private val chargeNum: Int by lazy {
        intent?.getIntExtra("num", -1) ?: -1
    }


    /**
     * Sent as the rid of every created order; only startWithRid sets it, otherwise 0.
     */
    private val chargeRid: Int by lazy {
        intent?.getIntExtra("rid", 0) ?: 0
    }

    /**
     * Fires an event only for the five listed amounts. Any other amount, an empty list or an
     * out-of-range position does nothing.
     */
    private fun setStatisticsEvent(position: Int) {
        if (datas.isEmpty() || position < 0 || position >= datas.size) return
        val m = datas[position].amount
        when (m) {
            10 -> {
                EventTracker.onEvent("95001")
            }

            50 -> {
                EventTracker.onEvent("95002")
            }

            100 -> {
                EventTracker.onEvent("95003")
            }

            500 -> {
                EventTracker.onEvent("95005")
            }

            1000 -> {
                EventTracker.onEvent("95006")
            }
        }
    }

    /**
     * overridePendingTransition must follow finish() so the closing transition uses the slide
     * animations.
     */
    fun finishSelf() {
        finish()
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
    }


    /**
     * -1 is the "not supplied" sentinel. Any other value shows tvDis, lets chosePayItemFirst
     * override the default selection in setData, and is added to the starting balance in
     * notifyUserInfo.
     */
    private val disMoney: Long by lazy {
        intent?.getLongExtra("disMoney", -1L) ?: -1L
    }

    val isChargeGuide: Boolean by lazy {
        intent?.getBooleanExtra("isChargeGuide", false) ?: false
    }

    /**
     * 1 when opened by startFromWebWithListener, or by startFromWeb with 1. checkOrderSuccess then
     * posts the web success event and closes the screen. llOther forwards the value to
     * ZhiFuActivity.
     */
    val isFromWeb: Int by lazy {
        intent?.getIntExtra("isFromWeb", 0) ?: 0
    }

    /**
     * 1 enables the extra events in notifyUserInfo and userPayConfirm; no companion launcher sets
     * it.
     */
    private val source: Int by lazy {
        intent?.getIntExtra("source", 0) ?: 0
    }

    /**
     * Falls back to 0 when resources are unavailable, which makes the grid gaps zero and the
     * banner width negative by the 12dp margin.
     */
    private val widthScreen: Int by lazy {
        resources?.displayMetrics?.widthPixels ?: 0
    }

    /**
     * The side gap is ITEM_PERCENT of the screen width, truncated. On a 1080px-wide screen, 1080 ×
     * 0.0125 = 13.5 gives 13px, so a middle item gets 13px on each side and an outer item gets
     * 13px on its inner side.
     */
    val decoration: RecyclerView.ItemDecoration = object : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // During removal animations this can be RecyclerView.NO_POSITION (-1). Kotlin's -1 % 3
            // is -1, so that case falls into the else branch and gets only a left gap.
            val position = parent.getChildAdapterPosition(view)
            // three columns: outer items get a gap on their inner side, the middle one on both sides
            when (position % 3) {
                0 -> outRect.right = (widthScreen * ITEM_PERCENT).toInt()
                1 -> {
                    outRect.right = (widthScreen * ITEM_PERCENT).toInt()
                    outRect.left = (widthScreen * ITEM_PERCENT).toInt()
                }
                else -> outRect.left = (widthScreen * ITEM_PERCENT).toInt()
            }
            // every row after the first gets a 13dp top gap
            if (position > 2) {
                outRect.top = (resources.displayMetrics.density * 13).toInt()
            }
        }
    }

    /**
     * Sets up the grid, the listeners, the WebView and the app-config request. Delayed work is
     * posted on mHandler, so the removeCallbacksAndMessages calls in cancel, back and onDestroy
     * also drop a pending auto-order.
     */
    @SuppressLint("SetTextI18n")
    override fun initViews() {

        // Looked up by hand and kept nullable, so setPayViewType guards it with ?.
        selectOneBt = findViewById(R.id.selectOneBt)

        EventTracker.onEvent("999090")

        recy.layoutManager = GridLayoutManager(this, 3)
        recy.addItemDecoration(decoration)
        recy.adapter = adapter

        // customMoney only drives the button label here and the tips fetched when the keyboard
        // closes. userPayConfirm takes the amount from datas[payItemPosition], not from this text.
        adapter.userInputMoney = { money: CharSequence? ->
            LogUtil.logDebugWithTag(Tag, "自定义金额 : $money")
            customMoney = money

            if (!TextUtils.isEmpty(customMoney)) {
                btConfirm.text = getString(R.string.zhifu_confirm, customMoney.toString().toInt())
            } else {
                btConfirm.text = getString(R.string.zhifu_confirm_custom)
            }

        }

        // money reads 0 when nobody is logged in.
        tvYu.text = money.toString() + "喵金豆"

        if (disMoney != -1L) {
            tvDis.text = disMoney.toString()
        }

        llOther.clickWithTrigger {
            ZhiFuActivity.startFromWeb(this@ZhiFuFastCDialog, isFromWeb)
        }

        // Only a toast is shown when PayCheckBusiness.check() returns false, and the box stays
        // checked either way. userPayConfirm looks only at isChecked.
        cb_pay.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                val re = PayCheckBusiness.check()
                LogUtil.logDebugWithTag("ChargeCheckListener", "是否允许用户充值 : $re")
                if (re) {
                } else {
                    ToastUtil.showLongMessage(GlobalState.appContext.getString(R.string.black_charge_tips))
                }
            }
        }

        // The handler is cleared before finishing so that a pending delayed order or delayed
        // finish cannot run after the screen closes.
        viewCancel.setOnClickListener {
            mHandler.removeCallbacksAndMessages(null)
            finish()
            overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom)
        }

        adapter.onSelected = { position, _ ->
            chosePayItem(position)
        }

        btConfirm.setOnClickListener {
            userPayConfirm()
        }

        initKuaiFuPay()

        getRoomSystemMessage()

        // The type falls back to 110 when DialogConfig.aliPayType is 0. getRoomSystemMessage was
        // only just requested, so if its response has not arrived within 800ms the value still
        // comes from an earlier response.
        if (chargeNum >= 1) {
            mHandler.postDelayed({
                var type = DialogConfig.aliPayType
                if (type == 0) {
                    type = 110
                }
                getOrderdate(chargeNum, type)
            }, 800)
        }

        // When the keyboard closes, tips are refreshed for the typed amount. Nothing happens when
        // the field is empty.
        SoftKeyBoardExpressionUtil.softKeyboardStateHelper(this,object: SoftKeyBoardExpressionUtil.SoftKeyboardListener {
            override fun onSoftKeyboardClosed() {
                if (!TextUtils.isEmpty(customMoney)) {
                    setTips(customMoney.toString().toInt())
                }
            }

            override fun onSoftKeyboardOpened(keyboardHeight: Int) {

            }

        })

    }

    private fun showPhoneAuthDialog() {
        AccountIdentityDialog.showDialog(this, "9002")
    }

    override fun bindLayout() {
        setContentView(R.layout.dialog_userparent_zhifu_fast)
    }


    /**
     * The bundled JSON fills the grid straight away. getPayData then replaces the options with the
     * server's list through the same setData.
     */
    override fun initializeData() {
        val json: String? = DepthGetJsonDataUtil.getJson(this, "payConfig.json")
        val zhiFuResult: ZhiFuResult? = json.parseJsonBean(ZhiFuResult::class.java)
        zhiFuResult?.data?.let {
            setData(it)
        }
        getPayData()
    }


    /**
     * The handler is cleared before finishSelf, as in the cancel button, so delayed tasks do not
     * outlive the screen.
     */
    override fun onBackPressed() {
        mHandler.removeCallbacksAndMessages(null)
        finishSelf()
    }


    /**
     * Stops polling and pending messages, dismisses the progress dialog and destroys the WebView.
     * It then calls the static dismiss listener once and clears it so a later launch does not
     * reuse it. If the SoftReference was already cleared, or the first-recharge banner nulled it,
     * no callback happens.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.logDebugWithTag(Tag, "onDestroy")
        payUtil.stopPolling()
        mHandler.removeCallbacksAndMessages(null)
        dialog?.dismiss()
        dialog = null
        pay_webview?.stopLoading()
        pay_webview?.destroy()
        pay_webview = null
        onZhiFuFastDialogDismissListener?.get()?.ondismissCallback()
        onZhiFuFastDialogDismissListener = null
    }

    private val money: Long
        get() {
            var money: Long = 0
            GlobalState.currentUser?.let {
                money = it.money
            }
            return money
        }

    var selectOneBt : RoundTextView? = null

    /**
     * Set in userPayConfirm to 210 for payType 0 or 205 for payType 1. It is also passed to the
     * recharge dialog and reports.
     */
    var chargeType: Int = 0

    /**
     * Replaced by setTips whenever a tips response carries ali data. getOrderdate reads it only
     * for type 205.
     */
    private var ali: MarketingConsulAliBean? = null


    /**
     * rid is sent only while a room is current. Only status 200 applies the response. setData runs
     * only for non-null data, while setBanner is always called, and a null banner list hides the
     * banner area.
     */
    private fun getPayData() {
        val params = NSRequestParams()
        if (ContributionRoomHolder.currentRoom != null) {
            params.put("rid", ContributionRoomHolder.currentRoom?.rid)
        }
        HttpClient.getInstance().getPlain("https://pay.vendor.example/mobile/pay/getTips", params, object : JsonHttpResponseHandler<ZhiFuResult>() {
            override fun onSuccess(statusCode: Int, msg: String?, response: String?, t: ZhiFuResult?) {
                LogUtil.logDebugWithTag("ZhiFuActivity >> ", "status : $statusCode")
                if (statusCode == 200) {
                    t?.data?.let {
                        setData(it)
                    }
                    setBanner(t?.data?.banners)
                }
            }

            override fun onFailure(statusCode: Int, msg: String?) {
                LogUtil.logDebugWithTag("ZhiFuActivity >> ", "status 0 : $statusCode")
            }
        })
    }

    /**
     * Set true once the first payTypeShow entry has been applied.
     */
    var isActivityOk = false


    /**
     * Stores the pay type codes and the first and second payTypeShow entries into DialogConfig,
     * then configures rl_one from entry 0 and rl_two from entry 1. The response is also requested
     * again after every successful payment, so the rows can change. Failures are ignored and the
     * previous DialogConfig values stay in place.
     */
    private fun getRoomSystemMessage() {
        val client = HttpClient.getInstance()
        val requestParams = NSRequestParams()
        requestParams.put("channel", GlobalState.deviceId)

        client.getPlain("https://api.vendor.example/v2/common/appConf", requestParams,
                object : JsonHttpResponseHandler<RoomSystemMsgResultInfo>() {
                    override fun onSuccess(statusCode: Int, msg: String?, response: String?, t: RoomSystemMsgResultInfo?) {
                        //请求成功记录数据
                        if (t != null) {
                            t.data?.apply {
                                payType?.apply {
                                    DialogConfig.aliPayType = this.ali_pay
                                    DialogConfig.wxPayType = this.wx_pay
                                }
                                payTypeShow?.let {
                                    if (it.size > 0) {
                                        kotlin.runCatching {
                                            // Persisting the list is best effort, and a
                                            // serialisation failure is swallowed.
                                            AppPrefs.getInstance().setPayTypeShow(GsonIteratorUtil.toJson(it))
                                        }
                                        it[0]?.let { bean ->
                                            DialogConfig.firstPayType = bean.type
                                            DialogConfig.firstRightSrc = bean.rightsrc
                                            // Entries are handled in order, so a selected entry 1
                                            // overrides a selected entry 0. For example, [type 1
                                            // not selected, type 0 selected] leaves payType 0, and
                                            // type 1 always maps to payType 1 while any other type
                                            // maps to 0.
                                            if (bean.isSelect) {
                                                if (bean.type == 1) {
                                                    this@ZhiFuFastCDialog.payType = 1
                                                } else {
                                                    this@ZhiFuFastCDialog.payType = 0
                                                }
                                            }
                                            isActivityOk = true
                                            rl_one.setPayType(bean.type,false)
                                            rl_one.setPaySelect(bean.isSelect)
                                            // Registers the row listeners again on every response;
                                            // this happens only when entry 0 is non-null.
                                            setPayViewType()
                                        }
                                        if (it.size > 1) {
                                            val payTypeShowBean1 = it[1]
                                            payTypeShowBean1?.let { bean ->
                                                DialogConfig.secondPayType = bean.type
                                                DialogConfig.secondRightSrc = bean.rightsrc
                                                if (bean.isSelect) {
                                                    if (bean.type == 1) {
                                                        this@ZhiFuFastCDialog.payType = 1
                                                    } else {
                                                        this@ZhiFuFastCDialog.payType = 0
                                                    }
                                                }
                                            }
                                            rl_one.setVisibleOrGone(true)
                                            rl_two.setVisibleOrGone(true)
                                            rl_two.setPayType(payTypeShowBean1.type,false)
                                            rl_two.setPaySelect(payTypeShowBean1.isSelect)

                                            // With payIsShowMore set to 1, the second row stays
                                            // hidden behind morePayType until it is tapped, as
                                            // handled in setPayViewType.
                                            if (this.payIsShowMore == 1){
                                                EventTracker.onEvent("999318")
                                                morePayType.setVisibleOrGone(true)
                                                rl_two.setVisibleOrGone(false)
                                            }else{
                                                morePayType.setVisibleOrGone(false)
                                                rl_two.setVisibleOrGone(true)
                                            }
                                        } else {
                                            //只要一个
                                            rl_one.setVisibleOrGone(true)
                                            rl_two.setVisibleOrGone(false)
                                            morePayType.setVisibleOrGone(false)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(statusCode: Int, rawJsonData: String?) {
                    }
                })
    }


    /**
     * Keeps only banners that have an alert_banner or a room_banner image. The area is hidden when
     * there is no user or no list.
     */
    private fun setBanner(banners: List<Banner>?) {
        val newBanners = banners?.filter { it: Banner ->
            !(TextUtils.isEmpty(it.alert_banner) && TextUtils.isEmpty(it.room_banner))
        }
        // Elvis binds tighter than the comparison, so this reads (size ?: 0) > 1, and autoplay is
        // on only with two or more banners.
        ivBanner.setAutoPlayAble(newBanners?.size ?: 0 > 1)
        if (GlobalState.currentUser == null || newBanners == null) {
            ad_constraint_layout.setVisibleOrGoneNullable(false)
        } else {
            // banner keeps a 750:180 ratio
            val bannerHeightOf: ((Int) -> Int)? = { width -> width * 180 / 750 }
            ivBanner.apply {
                layoutParams = layoutParams.apply {
                    width = widthScreen - dpToPx(this@ZhiFuFastCDialog, 12f)
                    // width here is the layoutParams width just assigned above.
                    val bannerHeight = bannerHeightOf?.invoke(width)
                    bannerHeight?.let {
                        height = bannerHeight
                    }
                }
            }
            ivBanner.setData(newBanners, null)
            ivBanner.setAdapter(object : BGABanner.BannerAdapter<ImageView, Banner> {
                // alert_banner is preferred, and room_banner is used only when alert_banner is
                // empty.
                override fun fillBannerItem(banner: BGABanner?, itemView: ImageView?, model: Banner?, position: Int) {
                    LogUtil.logDebugWithTag("ZhiFuActivity >> ", "展示 : " + model?.banner)
                    itemView?.let { iv ->
                        if (!TextUtils.isEmpty(model?.alert_banner)){
                            ImageLoader.loadImageCacheData(this@ZhiFuFastCDialog, model?.alert_banner, iv)
                        }else{
                            ImageLoader.loadImageCacheData(this@ZhiFuFastCDialog, model?.room_banner, iv)
                        }
                    }
                }
            })
            ivBanner.setDelegate(object : BGABanner.BannerDelegate<ImageView, Banner> {
                // A banner whose name equals the literal below opens the first-recharge flow.
                // Inside a live room, that means posting an event with goDialogType 2 and closing
                // the screen; otherwise FirstAlphaRechargeDialog opens over this screen. In both
                // cases the dismiss listener is dropped, so onDestroy will not call it. Any other
                // banner opens its act_url only while a room is current.
                override fun onBannerItemClick(banner: BGABanner?, itemView: ImageView?, model: Banner?, position: Int) {
                    LogUtil.logDebugWithTag("ZhiFuActivity >> ", "点击 " + model?.act_url)
                    if (TextUtils.equals(model?.name, "首充礼包")) {
                        if (PushLifecycleContants.ISINLIVEROOM){
                            val bundle = Bundle()
                            bundle.putInt("goDialogType",2)
                            EventBus.getInstance().post("action_open_live_dialog",bundle)
                            finishSelf()
                        }else{
                            FirstAlphaRechargeDialog(this@ZhiFuFastCDialog, ContributionRoomHolder.currentRoom, false).show()
                        }
                        EventTracker.onEvent("999164")
                        onZhiFuFastDialogDismissListener = null
                    } else {
                        if (ContributionRoomHolder.currentRoom != null && model != null) {
                            model.act_url?.let {
                                CommonUtil.openGameActivity(this@ZhiFuFastCDialog, it, "Banner礼包", model.show_type)
                            }
                        }
                    }
                }
            })
            ad_constraint_layout.setVisibleOrGoneNullable(true)
        }
    }


    /**
     * The same list instance is handed to the adapter, so every change in setData or chosePayItem
     * must be followed by notifyDataSetChanged.
     */
    private val datas = mutableListOf<Option>()

    /**
     * Lets only the first pay-app URL of an order launch an external app. getOrderdate resets it
     * to true for each new order.
     */
    private var isClikcPayBtn: Boolean = true


    private var customMoney: CharSequence? = null

    private val adapter = ZhiFuAdapter(datas, 0)

    /**
     * Taken from the selected option in userPayConfirm; also passed to the cancel and success
     * reports.
     */
    var payMoney: Int = 0

    /**
     * The single progress dialog managed by showOrDismissDialog.
     */
    private var dialog: Dialog? = null

    /**
     * The "url" field of the order response, loaded by kuaiFuWXPay for the WebView types.
     */
    var payinfo: String? = null

    private var pay_webview: WebView? = null

    /**
     * Filled only for type 179 and sent as the Referer header in kuaiFuWXPay.
     */
    private var referer: String? = null

    /**
     * Builds the WebView used to load the pay pages. Its client shows a progress dialog while a
     * page loads and turns pay-app URLs into external Intents. kuaiFuWXPay calls this again if
     * onDestroy has nulled the field.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun initKuaiFuPay() {
        pay_webview = WebView(this@ZhiFuFastCDialog)
        pay_webview?.visibility = View.VISIBLE
        pay_webview?.settings?.run {
            javaScriptEnabled = true
            defaultTextEncodingName = "UTF-8"
            allowFileAccess = true
            builtInZoomControls = true
            cacheMode = WebSettings.LOAD_NO_CACHE
            domStorageEnabled = true
            setGeolocationEnabled(true)
        }
        pay_webview?.webViewClient = object : PlayCustomWebClient(this@ZhiFuFastCDialog, false) {
            override fun onPageFinished(view: WebView?, url: String?) {
                showOrDismissDialog(false)
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                showOrDismissDialog(true, "正在启动微信...")
                super.onPageStarted(view, url, favicon)
            }

            // The four prefixes cover two WeChat forms and two casings of the Alipay scheme. A
            // second such URL in the same order returns false and is left to the WebView. If the
            // target app does not resolve, both polling flags are cleared so that onResume will
            // not poll for an order that never left the app.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url == null) {
                    return false
                }
                url.let {
                    LogUtil.logVerboseWithTag("KuaiFu", "支付 url:" + it)
                    if (it.startsWith("weixin://wap/pay?") || it.startsWith("alipays://platformapi/startApp?") || it.startsWith("weixin://dl/business/?")||it.startsWith("alipays://platformapi/startapp?")) {
                        if (!isClikcPayBtn) {
                            return false
                        }

                        isClikcPayBtn = false
                        if (it.startsWith("alipays://platformapi/startApp?")||it.startsWith("alipays://platformapi/startapp?")) {
                            if (!checkAliPayInstalled()) {
                                isNoCallBackPay = false
                                isAlwaysCheck = false
                                ToastUtil.showToastMessage(GlobalState.appContext, "支付失败!支付宝未安装!")
                                return true
                            }
                        } else if(it.startsWith("weixin://wap/pay?") || it.startsWith("weixin://dl/business/?")) {
                            if (!checkWxInstalled()) {
                                isNoCallBackPay = false
                                isAlwaysCheck = false
                                ToastUtil.showToastMessage(GlobalState.appContext, "支付失败!微信未安装!")
                                return true
                            }
                        }


                        // Hands the pay URL to whichever app handles its scheme and stops the
                        // WebView from loading it.
                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(it)//url为a标签的地址
                        startActivity(intent)
                        return true
                    }
                    // Matching is case-sensitive. Clearing the component and selector and adding
                    // the browsable category leave resolution to the system by action and data. If
                    // parseUri or startActivity throws, the exception is logged and the URL falls
                    // through to the base client.
                    if (parseScheme(it)) {
                        try {
                            var intent = Intent.parseUri(it, Intent.URI_INTENT_SCHEME)
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.component = null
                            intent.selector = null
                            startActivity(intent)
                            return true
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }


    /**
     * -1 until an order succeeds. The type in the server response overrides the requested type and
     * selects the branch in initiationOfPayments.
     */
    var realChargeType = -1

    /**
     * Keeps exactly one option selected. It also updates the adapter highlight, the marketing
     * tips, the button label, the tips on both pay rows and the amount event. Out-of-range
     * positions are ignored.
     */
    private fun chosePayItem(position: Int) {
        if (position < 0 || position >= datas.size) return
        payItemPosition = position
        datas.forEach {
            it.selected = false
        }
        datas[position].selected = true
        adapter.lastPosSelect = position
        adapter.notifyDataSetChanged()

        setTips(datas[position].amount)


        btConfirm.text = getString(R.string.zhifu_confirm, datas[position].amount)

        //设置支付方式的提示
        rl_one.setTips(datas[position].payTypeOneTip)
        rl_two.setTips(datas[position].payTypeTwoTip)

        setStatisticsEvent(position)
    }


    /**
     * Index into datas that userPayConfirm reads. setData and chosePayItem keep it in step with
     * adapter.lastPosSelect.
     */
    private var payItemPosition = 0

    /**
     * Resets the per-order flags and shows a progress dialog. For type 205 with a cached ali bean,
     * it adds the preConsultId and the payOperationInfo of the channel whose name matches the
     * literal; the last matching channel wins. Both callbacks return early once the screen is
     * finishing.
     */
    private fun getOrderdate(money: Int, type: Int) {
        isClikcPayBtn = true
        isPayAgain = false
        showOrDismissDialog(true, "请稍候...")
        var code: String? = ""
        var optInfo: String? = ""
        val aliBean = ali
        if (type == 205 && aliBean != null) {
            val channels = aliBean.channel_info_list
            code = aliBean.preConsultId
            channels?.forEach { ch ->
                ch?.let {
                    if (TextUtils.equals(it.channel_name, "支付宝")) {
                        optInfo = it.payOperationInfo
                    }
                }
            }
        }
        PayApi.sendCreateOrderRequest(money.toString(), type.toString(), "", GlobalState.currentUser, chargeRid, "", code, optInfo, applicationContext, object : PayApi.CreateOrderCallback {
            override fun failure() {
                if (isFinishing) return
                showOrDismissDialog(false)
            }

            override fun success(result: String?) {
                if (isFinishing) return
                showOrDismissDialog(false)
                result?.let {
                    generateOrderResult(type, it)
                }
            }
        })
    }

    var orderId: String? = null

    /**
     * 0 or 1, from the pay-type config or a row tap; userPayConfirm maps it to chargeType 210 or
     * 205.
     */
    var payType = 0


    /**
     * The "params" object of the order response, passed to doPayWeixinTask for types 126 and 181.
     */
    var wxJsonObj: JSONObject? = null

    /**
     * Set for WebView pay types other than 600 and 601; onResume polls once and clears it.
     */
    private var isNoCallBackPay = false

    /**
     * Set for types 600 and 601; onResume polls on every resume until checkOrderSuccess clears it.
     */
    private var isAlwaysCheck = false


    /**
     * True when some activity resolves an ACTION_VIEW of the Alipay scheme URL.
     */
    private fun checkAliPayInstalled(): Boolean {
        val uri = Uri.parse("alipays://platformapi/startApp")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(GlobalState.appContext.packageManager)
        return componentName != null
    }

    /**
     * Same check as checkAliPayInstalled, using the WeChat pay scheme.
     */
    private fun checkWxInstalled(): Boolean {
        val uri = Uri.parse("weixin://wap/pay?")
        val intent = Intent(Intent.ACTION_VIEW, uri)
        val componentName = intent.resolveActivity(GlobalState.appContext.packageManager)
        return componentName != null
    }


    /**
     * Owns the polling started by checkOrder and checkOrderThird; it is stopped on success and in
     * onDestroy.
     */
    private val payUtil = PayApi()


    /**
     * Picks the first option whose money is not below disMoney, or the last option when none is.
     * For example, money values [10, 50, 100, 500] with disMoney 60 step past 10 and 50 and stop
     * at index 2. With an empty list, index stays 0 and chosePayItem ignores it. The loop compares
     * option.money, while the button shows option.amount.
     */
    private fun chosePayItemFirst(disMoney: Long) {
        var index = 0
        for (i in datas) {
            val n = index + 1
            if (n > datas.size - 1) {
                index = datas.size - 1
                break
            } else if (disMoney.toInt() > i.money) {
                index = n
            } else {
                break
            }


        }
        if (datas.size > 0) {
            btConfirm.text = getString(R.string.zhifu_confirm, datas[index].amount)
        }
        chosePayItem(index)
    }

    /**
     * Reset by each new order. It decides whether the WeChat success callback only reports the
     * award or shows the recharge dialog.
     */
    var isPayAgain = false

    /**
     * On code "200" it stores the order id and the effective type, taking the requested type when
     * the response has none. It then stores the sign for type 110 or the transid otherwise, plus
     * params and url, and starts payment. Codes 9002 and 9003 open the identity dialog with the
     * server message, 9004 opens the real-name dialog, and other codes toast the message. A
     * JSONException is only printed, and the user sees nothing.
     */
    private fun generateOrderResult(type: Int, result: String) {
        LogUtil.logDebugWithTag("generateOrderResult : ", "type : $type , result : $result")
        try {
            val jsonBean = JSONObject(result)
            val code = jsonBean.optString("code")
            val message = jsonBean.optString("message")
            if (TextUtils.equals(code, "200")) {
                val jsonData = jsonBean.optJSONObject("data")
                orderId = jsonData?.optString("orderid")
                realChargeType = jsonData?.optInt("type", -1) ?: -1
                //如果 没有传 我们这里给一个默认值
                if (realChargeType == -1) {
                    realChargeType = type
                }

                if (realChargeType == 179) {
                    referer = jsonData?.optString("referer")
                }

                LogUtil.logWarnSafe("pay type  = $realChargeType")

                if (realChargeType == 110) {
                    param = jsonData?.optString("sign")
                } else {
                    param = jsonData?.optString("transid")
                }

                wxJsonObj = jsonData.optJSONObject("params")

                payinfo = jsonData.optString("url")


                initiationOfPayments()
            } else if (TextUtils.equals(code, "4001")) { //第三方生成订单失败
                ToastUtil.showLongToast("第三方生成订单失败")
            } else if (TextUtils.equals(code, "9002") || TextUtils.equals(code, "9003")) {
                AccountIdentityDialog.showDialog(this, code, message)
            } else if (TextUtils.equals(code, "9004")) {
                CommonUtils.showRealNameDialogDefault(this@ZhiFuFastCDialog)
            } else {
                ToastUtil.showLongToast(message)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

    }


    /**
     * Types not listed here create the order but start no payment.
     */
    fun initiationOfPayments() {
        when (realChargeType) { //支付串的区分
            110 -> aliPayTask()
            126, 181 -> {
                wxJsonObj?.let {
                    doPayWeixinTask(it)
                }
            }
            205, 210, 145, 146, 178, 179, 600, 601 -> {
                payinfo?.let {
                    kuaiFuWXPay(it, realChargeType)
                }
            }
        }
    }

    private var param: String? = null

    /**
     * The SDK call runs on a worker thread, and its result comes back to the main thread as
     * message 2. The handler then starts checkOrderThird whatever the result string contains.
     */
    private fun aliPayTask() {
        EventTracker.onEvent("999089")
        thread {
            val aliPay = AliPayClient(this@ZhiFuFastCDialog)
            val result: String? = aliPay.pay(param)
            val msg = Message.obtain()
            msg.what = 2
            msg.obj = result
            mHandler.sendMessage(msg)
        }
    }


    /**
     * The no-argument Handler binds to the Looper of the thread that creates it; field
     * initialisation runs on the main thread, so messages arrive there.
     */
    @SuppressLint("HandlerLeak")
    private val mHandler = ZhiFuHandler(this)

    /**
     * Sends the success toast, refreshes the balance, stops polling, clears isAlwaysCheck so
     * onResume stops polling, and refreshes the pay config. Screens opened from web also notify
     * the web side and close.
     */
    private fun checkOrderSuccess(resultCode: Int) {
        val msg = mHandler.obtainMessage()
        msg.what = 10001
        msg.arg1 = resultCode
        mHandler.sendMessage(msg)
        notifyUserInfo()
        payUtil.stopPolling()
        isAlwaysCheck = false
        getRoomSystemMessage()
        if (isFromWeb == 1) {
            EventBus.getInstance().post("action_web_pay_success")
            if (!isFinishing) finish()
        }
    }

   /**
    * Turns message codes into toasts: 10001 means success, 7 and 23 mean network failure, and 2
    * starts the third-party order check with no toast. Other codes are ignored.
    */
   @SuppressLint("HandlerLeak")
   inner class ZhiFuHandler(private val zhiFuFastCDialog: ZhiFuFastCDialog) : Handler() {

        override fun handleMessage(msg: Message) {
            val text = getSbMsg(msg)
            if (!TextUtils.isEmpty(text)) {
                ToastUtil.showToastMessage(zhiFuFastCDialog, text)
            }
        }

        private fun getSbMsg(msg: Message): String {
            msg.run {
                when (what) {
                    10001 -> return "充值成功"
                    2 -> {
                        checkOrderThird()
                        return ""
                    }
                    7, 23 -> return "网络异常:充值失败"
                }
                return ""
            }
        }
    }

   /**
    * Asks the server about cancelled orders for the current orderId, or for an empty id when there
    * is none. On success it refreshes the balance and shows the recharge dialog. Otherwise it
    * reports a failed pay event and runs onError.
    */
   fun showCancel(onError: () -> Unit) {
        val curPayRechargeDialog = QuitePayRechargeDialogManager
        curPayRechargeDialog.queryCancelOrders(orderId ?: "", {
            notifyUserInfo()
            QuitePayRechargeDialogManager.showPayRechargeDialog(
                    orderId,
                    payMoney.toString(),
                    chargeType.toString(),
                    CommonUtils2.getCurrentDateTime(),
                    true,
                    this
            )
        }) {
            QuitePayRechargeDialogManager.reportPayEvent(orderId, payMoney.toString(), chargeType.toString(), false, "0", false)
            onError()
        }
    }


    /**
     * Used after the SDK result and on resume. Its polling arguments are 1000, 1000 and 5, against
     * 5000, 1000 and 20 in checkOrder. A failed check sends message 23, and a paid order goes to
     * checkOrderSuccess.
     */
    fun checkOrderThird() {
        showOrDismissDialog(true, "正在查询充值状态……")
        payUtil.startPolling(object : PayApi.PollListener {

            override fun failure() {
                showOrDismissDialog(false)
                mHandler.sendEmptyMessage(23)
            }

            override fun checkOrder() {
                PayApi.checkOrderPaid(orderId, GlobalState.currentUser, object : PayApi.CheckOrderCallback {
                    override fun failure() {
                        showOrDismissDialog(false)
                        mHandler.sendEmptyMessage(23)
                    }

                    override fun success(result: Int, money: Int) {
                        showOrDismissDialog(false)
                        checkOrderSuccess(result)
                    }
                })
            }

        }, 1000, 1000, 5, mHandler)
    }


    /**
     * A missing appid goes straight to the error path, which is showCancel. Without an active
     * connection it offers the wireless settings and does not start the payment.
     */
    private fun doPayWeixinTask(json: JSONObject) {
        EventTracker.onEvent("999089")
        val appId = json.optString("appid")
        if (TextUtils.isEmpty(appId)) {
            mWXPayCallBack.onError(2)
            return
        }
        WxPayManager.createInstance(this@ZhiFuFastCDialog, appId)
        val cm = this@ZhiFuFastCDialog.getSystemService(CONNECTIVITY_SERVICE) as? ConnectivityManager
        val activeNetInfo = cm?.activeNetworkInfo
        if (activeNetInfo == null || !activeNetInfo.isConnected) {
            val dialog = AlertDialog.Builder(this@ZhiFuFastCDialog, R.style.CustomBgTransparentDialog)
            dialog.setIcon(R.drawable.logo)
            dialog.setTitle("网络状态")
            dialog.setMessage("没有可用网络,是否进入设置面板")
            dialog.setPositiveButton("是") { _, _: Int -> startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS)) }
            dialog.setNegativeButton("否") { _, _ -> }
            dialog.create().show()
        } else {
            WxPayManager.getInstance().pay(json, mWXPayCallBack)
        }
    }


    /**
     * Success marks the app as charged and starts polling. Cancel and error both go through
     * showCancel, and only the error case logs its code.
     */
    private val mWXPayCallBack: WxPayManager.PayCallback = object : WxPayManager.PayCallback {
        override fun onSuccess() {
            NineShowApplication.setCharged(true)
            checkOrder()
            if (isPayAgain) {
                QuitePayRechargeDialogManager.reportAwardStatus(orderId, true, CommonUtils2.getCurrentDateTime())
            } else {
                QuitePayRechargeDialogManager.showPayRechargeDialog(orderId, payMoney.toString(), chargeType.toString(), CommonUtils2.getCurrentDateTime(), true, this@ZhiFuFastCDialog)
            }
        }

        override fun onCancel() {
            showCancel { }
        }

        override fun onError(code: Int) {
            showCancel {
                LogUtil.logDebugWithTag(Tag, "wx pay error : $code")
            }
        }
    }


    /**
     * Started after a WeChat SDK success. A failed check sends message 7.
     */
    fun checkOrder() {
        showOrDismissDialog(true, "正在充值……")
        payUtil.startPolling(object : PayApi.PollListener {
            override fun failure() {
                showOrDismissDialog(false)
                mHandler.sendEmptyMessage(7)
            }

            override fun checkOrder() {
                PayApi.checkOrderPaid(orderId, GlobalState.currentUser, object : PayApi.CheckOrderCallback {
                    override fun failure() {
                        showOrDismissDialog(false)
                        mHandler.sendEmptyMessage(7)
                    }

                    override fun success(result: Int, money: Int) {
                        showOrDismissDialog(false)
                        checkOrderSuccess(result)
                    }
                })
            }

        }, 5000, 1000, 20, mHandler)
    }


    override fun onResume() {
        super.onResume()
        // onReceive compares pendingCount with this value.
        NewUserHistoryHelper.pendingCount = 2
        // isNoCallBackPay is one-shot: the first resume after leaving for an external pay page
        // polls once and clears it. isAlwaysCheck, set for types 600 and 601, polls on every
        // resume until a check succeeds and resets the poll counter each time.
        if (!TextUtils.isEmpty(orderId) && GlobalState.currentUser != null && isNoCallBackPay) {
            isNoCallBackPay = false
            checkOrderThird()
        }

        if (!TextUtils.isEmpty(orderId) && GlobalState.currentUser != null && isAlwaysCheck) {
            // Resetting the counter gives every resume a full round of polling.
            payUtil.checkCount = 0
            checkOrderThird()
        }
    }

    /**
     * Fires the refresh events, then fetches the user and copies money, tokencoin, wealthlevel and
     * isCharge into GlobalState.currentUser. The isCharge event fires only when the value changes.
     * startMoney is captured before the request so the result can be compared with it.
     */
    private fun notifyUserInfo() {
        if (source == 1) {
            EventTracker.onEvent("999087")
        }
        if (NewUserHistoryHelper.svgaLoaded) {
            EventTracker.onEvent("999183")
        }

        EventTracker.onEvent("999088")

        EventTracker.onEvent("999092")

        val startMoney = GlobalState.currentUser?.money ?: -1L

        PayApi.fetchUserInfo(GlobalState.currentUser, object : PayApi.UserInfoCallback {

            override fun failure() {
                ToastUtil.showLongToast("更新金币信息失败！ 请重新登录")
            }

            override fun success(result: String?) {
                result?.let {
                    try {
                        val json = JSONObject(it)
                        if (TextUtils.equals("200", json.optString("code"))) {
                            json.optJSONObject("data")?.let { data ->
                                GlobalState.currentUser?.run { money = data.optInt("money").toLong() }
                            }
                            json.optJSONObject("data")?.let { data ->
                                GlobalState.currentUser?.run { tokencoin = data.optInt("tokencoin").toLong() }
                            }
                            json.optJSONObject("data")?.let { data ->
                                GlobalState.currentUser?.run { wealthlevel = data.optInt("wealthlevel") }
                            }
                            json.optJSONObject("data")?.let { data ->
                                val newCharge = data.optInt("isCharge")
                                if (GlobalState.currentUser?.isCharge != newCharge) {
                                    EventTracker.onEvent("999167")
                                    GlobalState.currentUser?.isCharge = newCharge
                                }
                            }
                            NineShowApplication.getUserManager().notifyUserChanged()
                            tvYu?.text = GlobalState.currentUser?.money?.toString() ?: "--"
                            // Only logs when the balance has grown by at least disMoney; for
                            // example, 100 + 50 ≤ 160 logs. Without a user both sides fall back to
                            // -1.
                            if (startMoney + disMoney <= GlobalState.currentUser?.money ?: -1L) {
                                LogUtil.logWarnWithTag("PayRechargeDialog", "notifyUserInfo")
                            }
                        }
                    } catch (error: Exception) {
                        error.printStackTrace()
                    }
                }
            }

        })
    }


    /**
     * The second test also covers URLs where the two words are not adjacent. Matching is
     * case-sensitive, so "startApp" does not match here.
     */
    private fun parseScheme(url: String): Boolean {
        return if (url.contains("platformapi/startapp")) {
            true
        } else
            url.contains("platformapi") && url.contains("startapp")
    }


    /**
     * Guards run in this order: the agreement box, a logged-in user, then the amount limits.
     * Amounts below 10 and amounts of seven or more digits (1,000,000 and up) are rejected. A
     * rapid second tap is dropped. A payType other than 0 or 1 leaves chargeType as it was.
     */
    private fun userPayConfirm() {
        if (cb_pay.isChecked == false){
            ToastUtil.showLongMessage("请选阅读并同意《用户充值协议》")
            return
        }

        EventTracker.onEvent("999091")
        GlobalState.currentUser ?: return
        if (source == 1) {
            EventTracker.onEvent("999086")
        }
        if (payItemPosition >= 0 && payItemPosition < datas.size) {
            payMoney = datas[payItemPosition].amount
        }
        LogUtil.logDebugWithTag(Tag, "确认支付 : $payMoney")
        if (payMoney < 10){
            ToastUtil.showLongMessage("充值金额过低")
            return
        }
        if (payMoney.toString().length > 6){
            ToastUtil.showLongMessage("充值金额过大")
            return
        }

        if (!CommonUtil.isRapidClick3()) {
            when (payType) {
                0 -> {
                    EventTracker.onEvent("95101")
                    chargeType = 210
                }

                1 -> {
                    EventTracker.onEvent("95102")
                    chargeType = 205
                }
            }

            getOrderdate(payMoney, chargeType)

        }
    }


    /**
     * Sets the hint text from the first non-empty rightsrc. Row one maps firstPayType the same way
     * getRoomSystemMessage does, and row two gives the opposite value. The hint view shows only
     * when the other row has a rightsrc. selectOneBt selects row one when firstRightSrc is set,
     * otherwise row two. Listeners are replaced each time this runs.
     */
    fun setPayViewType() {
        activity_layout.setVisibleOrGone(true)
        morePayType.setOnClickListener{
            EventTracker.onEvent("999319")
            rl_two.setVisibleOrGone(true)
            morePayType.setVisibleOrGone(false)
        }
        if (!TextUtils.isEmpty(DialogConfig.firstRightSrc)) {
            selectTip.text = "点我，${DialogConfig.firstRightSrc}"
        }else if (!TextUtils.isEmpty(DialogConfig.secondRightSrc)) {
            selectTip.text = "点我，${DialogConfig.secondRightSrc}"
        }

        rl_one.setOnClickListener {
            if (DialogConfig.firstPayType == 1){
                payType = 1
            }else{
                payType = 0
            }
            rl_one.setPaySelect(true)
            rl_two.setPaySelect(false)
            if (!TextUtils.isEmpty(DialogConfig.secondRightSrc)) {
                selectTwoTipView.setVisibleOrGone(true)
                EventTracker.onEvent("999316")
            }else {
                selectTwoTipView.setVisibleOrGone(false)
            }
        }

        rl_two.setOnClickListener {
            if (DialogConfig.firstPayType == 1){
                payType = 0
            }else{
                payType = 1
            }
            rl_one.setPaySelect(false)
            rl_two.setPaySelect(true)
            if (!TextUtils.isEmpty(DialogConfig.firstRightSrc)) {
                selectTwoTipView.setVisibleOrGone(true)
                EventTracker.onEvent("999316")
            }else {
                selectTwoTipView.setVisibleOrGone(false)
            }
        }

        selectOneBt?.setOnClickListener {
            if (!TextUtils.isEmpty(DialogConfig.firstRightSrc)) {
                if (DialogConfig.firstPayType == 1){
                    payType = 1
                }else{
                    payType = 0
                }
                rl_one.setPaySelect(true)
                rl_two.setPaySelect(false)
            }else{
                if (DialogConfig.firstPayType == 1){
                    payType = 0
                }else{
                    payType = 1
                }
                rl_one.setPaySelect(false)
                rl_two.setPaySelect(true)
            }
            EventTracker.onEvent("999317")
            selectTwoTipView.setVisibleOrGone(false)
        }
    }


    /**
     * The default selection is the first option with amount 100, otherwise index 2 when there are
     * at least three options. With only two options and no 100, index stays 2, nothing is marked
     * and the tips block is skipped. A supplied disMoney then overrides this choice through
     * chosePayItemFirst. Null options keep the previous list.
     */
    @SuppressLint("SetTextI18n")
    private fun setData(data: Data) {
        cb_pay.isChecked = data.recharge_agreement_status == 1
        data.options?.let {
            datas.clear()
            datas.addAll(it)
            val list = datas.filter { option: Option -> option.amount == 100 }
            var index = 2
            if (list.isEmpty()) {
                if (datas.size >= 3) {
                    datas[index].selected = true
                    datas[index].isDefault = true
                }
            } else {
                index = datas.indexOf(list[0])
                list[0].selected = true
                list[0].isDefault = true
            }
            payItemPosition = index
            adapter.lastPosSelect = index
            adapter.notifyDataSetChanged()
            if (index < datas.size) {
                setTips(datas[index].amount)
                btConfirm.text = getString(R.string.zhifu_confirm, datas[index].amount)
                //设置支付方式的提示
                rl_one.setTips(datas[index].payTypeOneTip)
                rl_two.setTips(datas[index].payTypeTwoTip)
            }

        }
        if (disMoney != -1L) {
            chosePayItemFirst(disMoney)
        } else {
            //隐藏
            tv2.setVisibleOrGoneNullable(false)
            tvDis.setVisibleOrGoneNullable(false)
            tv4.setVisibleOrGoneNullable(false)
        }

        data.agreement_name?.let {
            tvFastPolicy.text = "《" + it + "》"
        }
        // Opens the agreement page only when the data carries a URL.
        tvFastPolicy.clickWithTrigger {
            data.recharge_agreement?.let {
                AdvertiseActivity.start(this@ZhiFuFastCDialog, false, true, it, getString(R.string.zhifu_h5_title))
            }
        }
    }


    /**
     * The previous dialog is always dismissed before a new one is created, so at most one shows.
     * Nothing happens while finishing. Dismissing keeps the reference, and onDestroy clears it.
     */
    fun showOrDismissDialog(whetherToShow: Boolean, text: String? = null) {
        if (!this.isFinishing) {
            if (whetherToShow) {
                dialog?.dismiss()
                dialog = CommonUtils.createCommonDialog(this, text, true)
                dialog?.show()
            } else {
                dialog?.dismiss()
            }
        }
    }

    /**
     * Asynchronous. ali is replaced only when the response carries ali data and is kept otherwise.
     * Only row one's tip is overwritten, by each matching channel that has a non-empty
     * operation_tip.
     */
    fun setTips(amount: Int) {
        PayApi.fetchMarketingTips(amount,object : PayApi.MarketingTipsCallback {
            override fun onTipsLoaded(result: MarketingConsulTipsBean?) {
                result?.data?.ali?.let {
                    ali = result?.data?.ali
                    val channels = ali?.channel_info_list
                    ali?.let {
                        channels?.forEach { ch ->
                            ch?.let {
                                if (TextUtils.equals(it.channel_name, "支付宝") && !TextUtils.isEmpty(it.operation_tip)) {
                                    rl_one?.setTips(it.operation_tip)
                                }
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
     * The polling flag is set before the URL checks, so it stays set even when the URL is
     * rejected. An invalid URL closes the screen after 3 seconds unless it is already finishing or
     * destroyed. Type 179 sends the Referer from the order response, or an empty one, and type 210
     * sends a fixed Referer.
     */
    private fun kuaiFuWXPay(url: String, code: Int) {
        EventTracker.onEvent("999089")
        if (code == 600 || code == 601) {
            isAlwaysCheck = true
        } else {
            isNoCallBackPay = true
        }

        if (pay_webview == null) {
            initKuaiFuPay()
        }
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showMessage(this, "支付参数错误，请重新下单")
            return
        }
        when (code) {
            146 -> if (!StringUtils2.isInvalidUrl(url)) {
                pay_webview?.loadUrl(url)
            } else {
                mHandler.postDelayed({
                    if (!this@ZhiFuFastCDialog.isFinishing && !this@ZhiFuFastCDialog.isDestroyed) finish()
                }, 3000)
            }
            179 -> {
                val header: MutableMap<String, String> = HashMap()
                header["Referer"] = referer ?: ""
                if (!StringUtils2.isInvalidUrl(url)) {
                    pay_webview?.loadUrl(url, header)
                } else {
                    mHandler.postDelayed({
                        if (!this@ZhiFuFastCDialog.isFinishing && !this@ZhiFuFastCDialog.isDestroyed) finish()
                    }, 3000)
                }
            }

            210 -> {
                val referer: MutableMap<String, String> = HashMap()
                referer["Referer"] = "https://v.xiaodutv.com"
                if (!StringUtils2.isInvalidUrl(url)) {
                    pay_webview?.loadUrl(url, referer)
                } else {
                    mHandler.postDelayed({
                        if (!this@ZhiFuFastCDialog.isFinishing && !this@ZhiFuFastCDialog.isDestroyed) finish()
                    }, 3000)
                }
            }
            else -> if (!StringUtils2.isInvalidUrl(url)) {
                pay_webview?.loadUrl(url)
            } else {
                mHandler.postDelayed({
                    if (!this@ZhiFuFastCDialog.isFinishing && !this@ZhiFuFastCDialog.isDestroyed) finish()
                }, 3000)
            }
        }
    }


    /**
     * Called once from onDestroy when a launcher registered a listener.
     */
    interface ZhiFuFastDialogDismissListener {
        fun ondismissCallback()
    }

    companion object {
        /**
         * Shared by all instances. A launcher taking a listener overwrites it, the other launchers
         * leave the stored value, and onDestroy clears it.
         */
        private var onZhiFuFastDialogDismissListener: SoftReference<ZhiFuFastDialogDismissListener?>? = null

        const val Tag = "ZhiFuFastCDialog >> "


        fun start(context: Context) {
            val intent = Intent(context, ZhiFuFastCDialog::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startFromWeb(context: Context, isFromWeb: Int) {
            val intent = Intent(context, ZhiFuFastCDialog::class.java)
            intent.putExtra("isFromWeb", isFromWeb)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startFromWebWithListener(context: Context, listener: ZhiFuFastDialogDismissListener? = null) {
            onZhiFuFastDialogDismissListener = SoftReference(listener)
            val intent = Intent(context, ZhiFuFastCDialog::class.java)
            intent.putExtra("isFromWeb", 1)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }


        fun startChargeGuide(context: Context, isChargeGuide: Boolean) {
            val intent = Intent(context, ZhiFuFastCDialog::class.java)
            intent.putExtra("isChargeGuide", isChargeGuide)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * The default of -1 matches the disMoney sentinel, which means "not supplied".
         */
        fun startWithDisMoney(context: Context, disMoney: Long? = -1L) {
            val intent = Intent(context, ZhiFuFastCDialog::class.java)
            intent.putExtra("disMoney", disMoney)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        fun startWithListener(context: Context, listener: ZhiFuFastDialogDismissListener? = null) {
            onZhiFuFastDialogDismissListener = SoftReference(listener)
            val intent = Intent(context, ZhiFuFastCDialog::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Sets the room id used for orders and the discount amount, and registers the dismiss
         * listener.
         */
        fun startWithRid(context: Context, rid: Int = 0, disMoney: Long? = -1L, listener: ZhiFuFastDialogDismissListener?) {
            onZhiFuFastDialogDismissListener = SoftReference(listener)
            val intent = Intent(context, ZhiFuFastCDialog::class.java)
            intent.putExtra("rid", rid)
            intent.putExtra("disMoney", disMoney)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        const val PAY_WECHAT = 0
        const val PAY_ALI = 1

        /**
         * The fraction of screen width used for each side gap in the grid decoration.
         */
        const val ITEM_PERCENT = 0.0125
    }


}
