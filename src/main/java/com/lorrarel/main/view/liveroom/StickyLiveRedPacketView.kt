/*
 * Runs a floating red-packet widget for a live room. It counts down to a packet's opening time,
 * lets the user grab the packet once the countdown ends, and shows the result in a dialog. When
 * the server asks for it, a verification step runs before the reward is claimed. Packets enter
 * through setRedPacketData or showRedPacket, and updateRedPacketView starts an RxJava countdown
 * whose ticks drive the progress ring, the time label, the wobble animation and lastTimeCallBack.
 * After the countdown completes, the internal Handler keeps counting past zero and, after
 * DELAY_MS, moves to the next queued packet or hides the view; robRedPacket, the dialog button and
 * the verifier callback chain the grab, verification and receive requests through redKey and the
 * grabbing and countdownFinished flags.
 */
package com.lorrarel.main.view.liveroom

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.RedPacket
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.ShuMeiVerifier
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.common.util.ViewVisibilityUtil
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.progress.MultiplyRoundRectProgressLayout
import events.EventBus
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import session.GlobalState
import analytics.EventTracker
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import io.reactivex.schedulers.Schedulers

class StickyLiveRedPacketView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LiveRoomHeadThirdProcessView.FloatViewCallback {

    private var progressLayout: MultiplyRoundRectProgressLayout? = null
    private var countdownText: TextView? = null
    private var countText: TextView? = null
    private var redPacketIcon: ImageView? = null
    /**
     * Set while a grab request is outstanding, so repeated taps send only one request;
     * updateRedPacketView and a 402 reply clear it.
     */
    private var grabbing = false
    private var shuMeiHelper: ShuMeiVerifier? = null
    /**
     * Subscription of the running countdown; it is disposed before a new countdown starts, on
     * reset and on detach.
     */
    private var countdownDisposable: Disposable? = null
    var rotationAnimator: ObjectAnimator? = null
    /**
     * Full length of the current countdown. Only the first startCountdown call after it is zeroed
     * records it, so a restart with a server-corrected time still measures progress against the
     * original length; sendRedPacketHint and reset set it back to 0.
     */
    private var totalTime = 0
    /**
     * Becomes true when the countdown completes or on reset, and false on every tick; robRedPacket
     * refuses to grab until it is true.
     */
    private var countdownFinished = false
    /**
     * Receives the remaining seconds from 5 down to 0 near the end, then -1 through -11 once a
     * second after completion, and -11 directly when a grab reply arrives.
     */
    var lastTimeCallBack: ((Int) -> Unit)? = null

    private var dialog: AlertDialog? = null
    private var actionButton: TextView? = null
    private var rewardAmount: Long = 0
    var shuMeiVerListener: ShuMeiVerifier.ShuMeiCallback
    /**
     * Packets waiting behind the one on screen, at most one per redbag_key, taken in arrival order
     * by handler message 2.
     */
    private val redPacketQueue = mutableListOf<RedPacket>()

    private var redPacket: RedPacket? = null
    private var roomInfo: RoomInfo? = null
    /**
     * Key of the last successfully grabbed packet, kept for the receive request that follows
     * verification; a failed grab clears it.
     */
    private var redKey = ""
    /**
     * Verification attempt counter: it is reset to 5 when verification starts or passes and
     * decremented on each failed attempt.
     */
    var num = 5

    // 2: show the next queued packet or hide, 3: delayed trigger of 2, 4: tick after the countdown ended
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                2 -> {
                    // The current packet is cleared first so that showRedPacket treats the
                    // dequeued one as new and displays it instead of queueing it again.
                    redPacket = null
                    if (redPacketQueue.size > 0) {
                        showRedPacket(redPacketQueue.removeAt(0))
                    } else {
                        sendRedPacketHint()
                        visibility = View.GONE
                    }
                }
                3 -> {
                    sendEmptyMessage(2)
                }
                4 -> {
                    lastTimeCallBack?.invoke(-msg.arg1)
                    val count = Message()
                    count.what = 4
                    count.arg1 = msg.arg1 + 1
                    // Trace: onComplete posts arg1 = 1, which gives callback values -1, -2 … -11
                    // one second apart. The message carrying 12 is never posted, so the tick stops
                    // about 11 seconds after completion.
                    if (count.arg1 <= 11) {
                        sendMessageDelayed(count, 1000L)
                    }
                }
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(resourceLayout, this)
        // The view stays disabled until showView runs its entrance animation.
        isEnabled = false
        initViews()
        // Result of the verification launched from the win dialog's button. A pass claims the
        // reward with the validation token and redKey; a fail only counts the attempt and shows a
        // hint.
        shuMeiVerListener = object : ShuMeiVerifier.ShuMeiCallback {
            override fun onShuMeiValidate(validate: String, isPass: Boolean) {
                EventTracker.onEvent("90060")
                if (isPass) {
                    shuMeiHelper?.dismissDialog()
                    num = 5
                    receiveRedPacket(validate)
                    EventTracker.onEvent("90061")
                } else {
                    num--
                    CommonUtils.logMessage("没有对齐喔，再试试吧！")
                    EventTracker.onEvent("90062")
                }
            }

            override fun onShuMeiError(code: Int) {
                LogUtil.logWarnSafe("onShuMeiError:code = $code")
            }
        }
    }

    /**
     * The getter has no backing field, so init can read it even though it is declared after the
     * init block.
     */
    private val resourceLayout: Int
        get() = R.layout.view_red_packet_live_teenagers

    /**
     * There are three cases by redbag_key. With no packet on screen, this one shows at once. A
     * different key goes to the end of the queue after any queued entry with the same key is
     * removed, so a resent packet replaces its stale entry. The same key as the current packet
     * refreshes it in place and restarts its countdown.
     */
    fun showRedPacket(redPacket: RedPacket) {
        if (this.redPacket == null) {
            this.redPacket = redPacket
            updateRedPacketView()
        } else if (this.redPacket!!.redbag_key != redPacket.redbag_key) {
            for (i in redPacketQueue.indices) {
                if (redPacketQueue[i].redbag_key == redPacket.redbag_key) {
                    redPacketQueue.removeAt(i)
                    break
                }
            }
            redPacketQueue.add(redPacket)
        } else {
            this.redPacket = redPacket
            updateRedPacketView()
        }
    }

    /**
     * Asks the server for the current packet's remaining time. On code 200 it writes the time into
     * redbag_downtime and restarts the countdown through updateRedPacketView; other codes show the
     * server message, and a failed request is ignored.
     */
    fun checkRedPacketTime() {
        val currentPacket = redPacket ?: return
        HttpClient.getInstance().getPlain(
            "https://api.liveshow.example/api/redbag/checkTime",
            NSRequestParams().apply {
                put("rid", roomInfo?.rid)
                put("key", currentPacket.redbag_key)
            },
            object : JsonHttpResponseHandler<BaseResultInfo>() {
                override fun onSuccess(statusCode: Int, response: String?, rawResponse: String?, data: BaseResultInfo?) {
                    if (response == null) {
                        CommonUtils.logMessage("服务端异常！")
                        return
                    }

                    try {
                        val json = JSONObject(response)
                        val code = json.optString("code")
                        val message = json.optString("message")
                        if ("200" == code) {
                            val downTime = json.optJSONObject("data").optInt("time")
                            redPacket?.let {
                                it.redbag_downtime = downTime
                            }
                            updateRedPacketView()
                        } else {
                            CommonUtils.logMessage(message.toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonUtils.logMessage("数据解析出错！")
                    }
                }

                override fun onFailure(statusCode: Int, response: String?) {}
            }
        )
    }

    /**
     * Negative times are ignored. intervalRange emits 0..downtime one second apart, starting
     * immediately, and CountdownMapper turns each index into seconds left; for downtime = 3 the
     * ticks are 3, 2, 1, 0, then onComplete fires.
     */
    fun startCountdown(downtime: Int) {
        if (downtime < 0) return
        if (totalTime == 0) {
            totalTime = downtime
        }
        // Disposing the previous subscription keeps two countdowns from writing to the same views.
        countdownDisposable?.let { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
                countdownDisposable = null
            }
        }
        val mapper = CountdownMapper(downtime)
        Observable.intervalRange(0L, downtime + 1L, 0L, 1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .map(mapper)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(disposable: Disposable) {
                    // Stored here so reset and onDetachedFromWindow can cancel this countdown.
                    countdownDisposable = disposable
                    LogUtil.logDebug("LiveRedPacketManager 返回时间  ========  onSubscribe")
                }

                override fun onNext(processed: Int) {
                    onTick(processed)
                }

                override fun onError(throwable: Throwable) {
                    LogUtil.logDebug("LiveRedPacketManager 返回时间  ========" + throwable.message)
                }

                override fun onComplete() {
                    LogUtil.logDebug("LiveRedPacketManager 返回时间  ========  onComplete")
                    progressLayout?.setProgress(100)
                    countdownText?.text = "待领取"
                    lastTimeCallBack?.invoke(0)
                    // Opens the grab window for robRedPacket and makes the icon tappable.
                    countdownFinished = true
                    pauseRotationAnimation()
                    redPacketIcon?.isClickable = true
                    // If nothing is grabbed within DELAY_MS (10 seconds), message 3 forwards to
                    // message 2, which shows the next queued packet or hides the view; a grab
                    // reply cancels this first.
                    handler.sendEmptyMessageDelayed(3, DELAY_MS.toLong())
                    // Starts the after-zero tick one second later, which reports -1 … -11 through
                    // lastTimeCallBack.
                    Message().apply {
                        what = 4
                        arg1 = 1
                        handler.sendMessageDelayed(this, 1000L)
                    }
                }

                private fun onTick(remainingSeconds: Int) {
                    LogUtil.logDebug("LiveRedPacketManager 返回时间 ====== $remainingSeconds")
                    countdownFinished = false
                    progressLayout?.setProgress(calcProgress(remainingSeconds, totalTime))
                    if (remainingSeconds >= 0) {
                        // Only the final seconds 5..0 are reported, so 0 reaches the callback here
                        // and again from onComplete.
                        if (remainingSeconds < 6) {
                            lastTimeCallBack?.invoke(remainingSeconds)
                        }
                        countdownText?.let { text ->
                            text.setVisibleOrGone(true)
                            text.text = TimeUtils.formatMinuteSecondClock(remainingSeconds)
                        }
                        // Saving the remaining time on the packet lets a later updateRedPacketView
                        // resume from this point rather than from the original length.
                        redPacket?.let { packet ->
                            packet.redbag_downtime = remainingSeconds
                        }
                        updateRotationForTime(remainingSeconds)
                    } else {
                        countdownText.setVisibleOrGone(false)
                    }
                }
            })
    }

    /**
     * Returns the elapsed share as a percentage, flooring the remaining ratio to two decimals; for
     * current = 30 and total = 120 the ratio is 0.25 and the result is 75. A zero current or total
     * gives 0, so the last tick shows 0 until onComplete sets 100.
     */
    fun calcProgress(current: Int, total: Int): Int {
        if (current == 0 || total == 0) {
            return 0
        }
        return ((1.0 - BigDecimal(current).divide(BigDecimal(total), 2, RoundingMode.FLOOR).toDouble()) * 100).toInt()
    }

    /**
     * Claims the reward of the earlier grabbed packet, sending redKey and the verification token;
     * it does nothing without room info or a signed-in user.
     */
    fun receiveRedPacket(validate: String) {
        if (roomInfo == null || GlobalState.currentUser == null) {
            return
        }

        val params = NSRequestParams().apply {
            put("rid", roomInfo?.rid)
            put("uid", GlobalState.currentUser?.uid)
            put("redkey", redKey)
            put("validate", validate)
        }
        // The dialog button is disabled for the duration of the request and re-enabled on every
        // outcome, including a null body and a failed request.
        actionButton?.isClickable = false
        HttpClient.getInstance().getPlain(
            "https://api.liveshow.example/api/redbag/reveiveRedPack",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo>() {
                override fun onSuccess(statusCode: Int, response: String?, rawResponse: String?, data: BaseResultInfo?) {
                    if (response == null) {
                        CommonUtils.logMessage("服务端异常！")
                        actionButton?.isClickable = true
                        return
                    }

                    try {
                        val json = JSONObject(response)
                        val code = json.optString("code")
                        val message = json.optString("message")
                        // Codes 200 and 400 close the result dialog; any other code leaves it open
                        // and only shows the server message.
                        if ("200" == code) {
                            CommonUtils.logMessage("领取红包奖励成功")
                            if (dialog?.isShowing == true) {
                                dialog?.dismiss()
                            }
                        } else if ("400" == code) {
                            CommonUtils.logMessage("领取红包超时，下次请及时领取")
                            if (dialog?.isShowing == true) {
                                dialog?.dismiss()
                            }
                        } else if ("4004" == code) {
                            CommonUtils.logMessage(message.toString())
                        } else {
                            CommonUtils.logMessage(message.toString())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonUtils.logMessage("数据解析出错！")
                    }

                    actionButton?.isClickable = true
                }

                override fun onFailure(statusCode: Int, response: String?) {
                    actionButton?.isClickable = true
                }
            }
        )
    }

    /**
     * Must run after the layout is inflated, as init does; views not found stay null and the safe
     * calls elsewhere skip them.
     */
    fun initViews() {
        progressLayout = findViewById(R.id.liveRebPacketLayout)
        countdownText = findViewById(R.id.tvRedPacketTime)
        redPacketIcon = findViewById(R.id.ivLiveRedPacket)
        countText = findViewById(R.id.tv_redpacket_count)
    }

    /**
     * The icon wobbles only while 1 to 90 seconds remain. Above 90 it is paused, and at 0
     * onComplete pauses it. At exactly 90 and 10 seconds left the time is re-checked with the
     * server, whose answer restarts the countdown.
     */
    fun updateRotationForTime(remainingSeconds: Int) {
        if (1 > remainingSeconds || 90 < remainingSeconds) {
            if (remainingSeconds > 90) {
                pauseRotationAnimation()
            }
            return
        }

        startRotationAnimation()
        if (remainingSeconds == 90 || remainingSeconds == 10) {
            checkRedPacketTime()
        }
    }

    /**
     * Stops the animation, the countdown and all handler messages, but keeps the current packet
     * and the queue. countdownFinished is set to true, so robRedPacket's countdown check passes
     * afterwards.
     */
    fun reset() {
        rotationAnimator?.end()
        rotationAnimator = null
        countdownFinished = true
        totalTime = 0
        countdownDisposable?.let { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
            countdownDisposable = null
        }
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Sends the grab request for the current packet, but only once its countdown has ended and no
     * grab is pending.
     */
    fun robRedPacket() {
        LogUtil.logWarnSafe("----robRedPacket---start---")
        if (!countdownFinished) {
            CommonUtils.logMessage("倒计时结束后才可以抢红包")
            return
        }

        if (grabbing) {
            return
        }

        val currentPacket = redPacket ?: return
        val params = NSRequestParams().apply {
            put("rid", roomInfo?.rid)
            put("key", currentPacket.redbag_key)
            put("shuMeiDeviceId", NineShowApplication.shuMeiDeviceId)
        }
        grabbing = true
        HttpClient.getInstance().getPlain(
            "https://api.liveshow.example/api/redbag/grab",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo>() {
                override fun onSuccess(statusCode: Int, response: String?, rawResponse: String?, data: BaseResultInfo?) {
                    if (response == null) {
                        CommonUtils.logMessage("服务端异常！")
                        return
                    }

                    try {
                        val json = JSONObject(response)
                        val code = json.optInt("code")
                        val message = json.optString("message")
                        when (code) {
                            // On success the pending auto-advance is cancelled, the widget hides,
                            // and redKey remembers the packet for the later receive request. The
                            // dialog opens in verification mode when redVerify is 1, and as
                            // already credited otherwise.
                            200 -> {
                                handler.removeMessages(3)
                                sendRedPacketHint()
                                visibility = View.GONE
                                val result = json.optJSONObject("data")
                                val count = result.optLong("count")
                                val redVerify = result.optInt("redVerify").toLong()
                                redPacket?.let { packet ->
                                    redKey = packet.redbag_key!!
                                }
                                LogUtil.logWarnSafe("打印是否要验证$redVerify")
                                if (redVerify == 1L) {
                                    showResultDialog(context, true, count, message)
                                } else {
                                    showResultDialog(context, false, count, message)
                                }
                                // Message 2 runs at once to move on to the next queued packet.
                                // Removing message 4 stops the after-zero tick, and -11 is the
                                // final value that tick would have reported.
                                handler.removeMessages(2)
                                handler.sendEmptyMessage(2)
                                handler.removeMessages(4)
                                lastTimeCallBack?.invoke(-11)
                                LogUtil.logWarnSafe("----robRedPacket---end   onSuccess---  抢到了  count = $count")
                            }
                            // 402 only clears grabbing, leaving the packet on screen so the user
                            // can tap again.
                            402 -> {
                                grabbing = false
                            }
                            else -> {
                                // Any other code runs the same hide-and-advance sequence, shows
                                // the server message with amount 0 and clears redKey.
                                sendRedPacketHint()
                                visibility = View.GONE
                                handler.removeMessages(3)
                                showResultDialog(context, false, 0, message)
                                handler.removeMessages(2)
                                handler.sendEmptyMessage(2)
                                handler.removeMessages(4)
                                lastTimeCallBack?.invoke(-11)
                                redKey = ""
                            }
                        }
                        LogUtil.logWarnSafe("----robRedPacket---end   onSuccess---$message code = $code")
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonUtils.logMessage("数据解析出错！")
                    }
                }

                override fun onFailure(statusCode: Int, response: String?) {
                    LogUtil.logWarnSafe("----robRedPacket---end   onFailure---")
                }
            }
        )
    }

    /**
     * Builds a new non-cancellable dialog for each result. An amount of 0 shows the loss layout
     * whatever isWin is; a non-zero amount with isWin true asks the user to verify, and with isWin
     * false reports the amount as already credited.
     */
    fun showResultDialog(context: Context?, isWin: Boolean, amount: Long, message: String?) {
        if (context == null) return

        rewardAmount = amount
        dialog = AlertDialog.Builder(context, R.style.CustomBgTransparentDialog).create()
        dialog?.let {
            // show() runs before the window content is replaced, so the AlertDialog installs its
            // own layout first and does not overwrite dialogView afterwards.
            it.show()
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
        }

        val window = dialog?.window
        val dialogView = LayoutInflater.from(context).inflate(R.layout.win_pop_rob_redpacket, null)
        window?.setContentView(dialogView)
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

        val titleText = dialogView.findViewById<TextView>(R.id.tv_rob_redPacket_title)
        val contentText = dialogView.findViewById<TextView>(R.id.tv_rob_redPacket_content)
        val desText = dialogView.findViewById<TextView>(R.id.tv_rob_redPacket_des)
        val btnTypeBg = dialogView.findViewById<View>(R.id.ll_btn_type_bg)
        val yidunIco = dialogView.findViewById<View>(R.id.yidun_ico)
        // Closing a dialog in verification mode goes through a confirmation dialog and dismisses
        // only when that dialog reports type 2; other dialogs close at once.
        dialogView.findViewById<ImageView>(R.id.red_delet).setOnClickListener {
            if (isWin) {
                CommonUtils.showSingleLineCurrencyDialog(
                    context,
                    GlobalState.appContext.getString(R.string.exit_cupid_game),
                    GlobalState.appContext.getString(R.string.red_giveup_select),
                    GlobalState.appContext.getString(R.string.red_cancle_select)
                ) { type ->
                    if (2 == type && dialog?.isShowing == true) {
                        dialog?.dismiss()
                    }
                }
            } else if (dialog?.isShowing == true) {
                dialog?.dismiss()
            }
        }

        // Kept as a field so receiveRedPacket can disable it during the claim request.
        actionButton = dialogView.findViewById(R.id.ll_btn_type)
        if (amount == 0L) {
            desText.visibility = View.GONE
            titleText.text = "很遗憾"
            contentText.text = if (TextUtils.isEmpty(message)) "红包擦肩而过" else message
            actionButton?.text = "确定"
        } else {
            titleText.text = "恭喜您"
            if (isWin) {
                yidunIco.visibility = View.VISIBLE
                desText.visibility = View.VISIBLE
                contentText.text = "恭喜您获得\n${amount}喵银豆"
                actionButton?.text = "点击完成验证"
            } else {
                yidunIco.visibility = View.GONE
                desText.visibility = View.GONE
                contentText.text = "恭喜您获得\n${amount}喵银豆"
                actionButton?.text = "已发放到账户"
            }
        }

        // In verification mode the button lazily creates a single ShuMeiVerifier, reused for later
        // results, starts verification with shuMeiVerListener and cancels this dialog; otherwise
        // it only closes the dialog.
        btnTypeBg.setOnClickListener {
            if (isWin) {
                if (shuMeiHelper == null) {
                    shuMeiHelper = ShuMeiVerifier()
                }
                shuMeiHelper?.verify(context, shuMeiVerListener)
                num = 5
                dialog?.cancel()
            } else {
                val popDialog = dialog
                if (popDialog != null && popDialog.isShowing) {
                    popDialog.cancel()
                }
            }
        }
    }

    /**
     * Zeroes totalTime so the next packet's countdown records its own full length, then broadcasts
     * the hint event on the EventBus.
     */
    fun sendRedPacketHint() {
        totalTime = 0
        EventBus.getInstance().post("action_red_package_hint", 1048581, null)
    }

    /**
     * Keyframes alternate between -20 and 20 degrees every tenth of the 2-second cycle, start and
     * end at 0, and repeat forever.
     */
    fun startRotationAnimation() {
        val percent1 = -20f
        val percent2 = 20f
        val pvh = PropertyValuesHolder.ofKeyframe(
            "rotation",
            Keyframe.ofFloat(0f, 0f),
            Keyframe.ofFloat(0.1f, percent1),
            Keyframe.ofFloat(0.2f, percent2),
            Keyframe.ofFloat(0.3f, percent1),
            Keyframe.ofFloat(0.4f, percent2),
            Keyframe.ofFloat(0.5f, percent1),
            Keyframe.ofFloat(0.6f, percent2),
            Keyframe.ofFloat(0.7f, percent1),
            Keyframe.ofFloat(0.8f, percent2),
            Keyframe.ofFloat(0.9f, percent1),
            Keyframe.ofFloat(1f, 0f)
        )

        // An animator that has already started is resumed rather than rebuilt, so the per-second
        // calls from onTick keep a single animator.
        rotationAnimator?.let {
            if (it.isStarted) {
                it.resume()
                return
            }
        }
        rotationAnimator = ObjectAnimator.ofPropertyValuesHolder(redPacketIcon, pvh).apply {
            duration = 2000L
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }

    /**
     * Resetting rotation to 0 leaves the icon upright while paused instead of frozen mid-wobble.
     */
    fun pauseRotationAnimation() {
        rotationAnimator?.pause()
        redPacketIcon?.rotation = 0f
    }

    /**
     * Performs the same cleanup as reset, without touching countdownFinished or totalTime, so no
     * countdown tick or delayed message reaches the view after detach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        rotationAnimator?.end()
        rotationAnimator = null
        countdownDisposable?.let { disposable ->
            if (!disposable.isDisposed) {
                disposable.dispose()
            }
            countdownDisposable = null
        }
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Replaces the current packet directly, bypassing the queue; a null room or a room without a
     * packet hides the view through updateRedPacketView.
     */
    fun setRedPacketData(data: RoomInfo?) {
        roomInfo = data
        redPacket = data?.redbag
        updateRedPacketView()
    }

    /**
     * Entrance for the floating view: only a GONE widget scales from 0 to full size over 300 ms
     * and becomes enabled and visible; calls while it is visible do nothing.
     */
    override fun showView() {
        if (visibility == View.GONE) {
            val scaleX = ObjectAnimator.ofFloat(this, View.SCALE_X, 0f, 1f)
            val scaleY = ObjectAnimator.ofFloat(this, View.SCALE_Y, 0f, 1f)
            AnimatorSet().apply {
                duration = 300L
                playTogether(scaleX, scaleY)
                setTarget(this@StickyLiveRedPacketView)
                start()
            }
            isEnabled = true
            visibility = View.VISIBLE
        }
    }

    /**
     * Clears grabbing so the shown packet can be grabbed, updates the count badge and restarts the
     * countdown from redbag_downtime; with no packet the view is set to gone.
     */
    fun updateRedPacketView() {
        grabbing = false
        redPacket?.let { packet ->
            countText?.let { text ->
                if (packet.redbag_count > 1) {
                    ViewVisibilityUtil.show(text)
                    var countStr = packet.redbag_count.toString()
                    if (packet.redbag_count > 99) {
                        countStr = "99+"
                    }
                    text.text = countStr
                } else {
                    ViewVisibilityUtil.hide(text)
                }
            }
            startCountdown(packet.redbag_downtime)
        } ?: ViewVisibilityUtil.gone(this)
    }

    companion object {
        /**
         * Milliseconds after the countdown ends before an ungrabbed packet is replaced or hidden.
         */
        private const val DELAY_MS = 10000
    }

    /**
     * Maps the interval index to seconds left: with start = 5, index 0 gives 5 and index 5 gives
     * 0.
     */
    private class CountdownMapper(private val start: Int) : Function<Long, Int> {
        override fun apply(t: Long): Int {
            return start - t.toInt()
        }
    }
}
