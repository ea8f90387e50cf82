/*
 * Plays a queue of SVGA animations in a dialog, handing each item off between two image views
 * (svgaIv1 and svgaIv2). It fills each animation's image and text placeholders and turns its
 * tapped click areas into actions: a rule popup, a pay dialog, or a choice that skips queue
 * entries. initView copies svgPlayList into svgPlayQueue, starts the first item and fetches the
 * rule text. Frame callbacks, countdown timers and click handlers all consume svgPlayQueue from
 * the front and share clickable, mDelayDisposable and isComplete. onDismiss cancels requests,
 * timers and pending handoffs, then reports isComplete through onMyDismiss.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.TextPaint
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.lorrarel.main.R
import com.lorrarel.main.bean.RechargeActivityRewardConfig
import com.lorrarel.main.bean.RechargeActivitySvg
import com.lorrarel.main.bean.SvgPlaceHolder
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.DensityUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.AppSingleton
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import com.lorrarel.main.view.SvgaAnimationCallback
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.runOnBackground
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.opensource.svgaplayer.SVGAClickAreaListener
import com.opensource.svgaplayer.SVGADynamicEntity
import com.opensource.svgaplayer.SVGAImageView

import events.EventBus
import events.BroadcastManager

import session.GlobalState



import io.reactivex.disposables.Disposable

import java.util.LinkedList
import java.util.concurrent.TimeUnit
import java.lang.ref.WeakReference
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer

/**
 * type picks the layout ratio in initView (1 for 750:1334 with a 100dp bottom margin, 2 for
 * 750:1624) and how clicks are handled. rechargeType is sent as the request's subtype and passed
 * on to the pay dialog. The dialog is a BroadcastListener so that the receiver registered in
 * initView delivers to onReceive.
 */
class RechargeConstantsActivitySvgDialog(var mContext: Context, var rid: String?, var svgPlayList: MutableList<RechargeActivitySvg>?, var type: Int, var rechargeType: String?) : BaseDialog(mContext), BroadcastManager.BroadcastListener {
    private val TAG: String = RechargeConstantsActivitySvgDialog::class.java.simpleName
    /**
     * Consumed only from the front. Every pollFirst, whether from startPlaySvg, a click choice or
     * an auto_count countdown, drops one animation, so skipping two entries means two animations
     * never play.
     */
    private var svgPlayQueue: LinkedList<RechargeActivitySvg> = LinkedList()
    /**
     * Set true when the queue runs out, when a receive countdown ends, or when a close or confirm
     * control is tapped. show resets it to false, and onDismiss passes it to onMyDismiss.
     */
    var isComplete = false
    private var mHandler = Handler()
    /**
     * Only type 1 clicks read this flag. The first matching choice sets it false so later taps are
     * ignored until onDismiss resets it.
     */
    private var clickable: Boolean = true
    /**
     * Holds the running countdown's subscription so that a type-1 click, the countdown's own
     * completion or onDismiss can stop it.
     */
    private var mDelayDisposable: Disposable? = null
    private var receiver: BroadcastReceiver? = null
    var onComplete: (() -> Unit)? = null
    var onMyDismiss: ((isComplete: Boolean) -> Unit)? = null
    /**
     * Replaced with the current animation's click_placeholder list each time an item is set up;
     * SvgKeyClickListener matches tapped keys against it.
     */
    private var clickPlaceholder: MutableList<SvgPlaceHolder>? = null
    private var popupWindow: PopupWindow? = null
    private var ruleTv: TextView? = null
    /**
     * Default rule text shown by showRulePop until getData replaces it with the server's content.
     */
    private var content: String = "活动规则：\n" +
            "\n" +
            "1、本活动需要通过礼包进行充值才能获得奖励；\n" +
            "2、购买成功后系统将自动发放，有效期奖励自动生效；\n" +
            "\n" +
            "温馨提示\n" +
            "1、活动虽好，理性消费，未成年人请不要参与活动。\n" +
            "2、如发现作弊、刷量等违规操作，平台有资格收回其获奖资格，并禁止其参加活动。\n" +
            "3、禁止将获得的礼物进行线下交易。星悦将严厉打击涉及第三方收购或与其关联的行为，用户的任何第三方线下交易行为需自行承担不利后果，对星悦造成损害的，星悦保留对该损害提出赔偿的权利。\n" +
            "4、防止用户信息泄露及保证用户财产安全，星悦提醒用户在消费时保管好账号、密码、短信验证码等登录操作凭证。\n" +
            "5、为保证规则的公平性，禁止实施任何影响互动公平性的行为，或利用产品BUG等产品缺陷参与直播互动，一旦发生上述有损公平规则的行为，星悦有权取消发放对应礼物，追回礼物，情节严重者，星悦保留追究其法律责任的权利。"

    /**
     * Posted from onStep at an item's marker frame. Whichever view is still animating keeps
     * playing while the next queue item starts on the other view; if neither view is animating,
     * nothing starts.
     */
    private val runnable = object : Runnable {
        override fun run() {
            LogUtil.logWarnWithTag(TAG, "onStep start runnable")
            if (findViewById<SVGAImageView>(R.id.svgaIv1)?.isAnimating == true) {
                startPlaySvg(findViewById(R.id.svgaIv2))
            } else if (findViewById<SVGAImageView>(R.id.svgaIv2)?.isAnimating == true) {
                startPlaySvg(findViewById(R.id.svgaIv1))
            }
        }
    }

    /**
     * Posted when a receive item reaches its marker frame: shows the confirm label and runs a
     * 3-second receive countdown with 2 extra ticks.
     */
    private val delayRunnable = object : Runnable {
        override fun run() {
            LogUtil.logWarnWithTag(TAG, "onStep start runnable")
            findViewById<TextView>(R.id.countDownConfirmTv)?.visibility = View.VISIBLE
            startCountDown(3, findViewById(R.id.countDownConfirmTv), "receive", 2)
        }
    }

    /**
     * Sends os, rid and subtype; only a 200 response with non-null data replaces content, and a
     * failure leaves the default rule text in place.
     */
    private fun getData() {
        val params = NSRequestParams()
        params.put("os", "1")
        params.put("rid", rid)
        params.put("subtype", rechargeType)
        val call = HttpClient.getInstance().getPlain("https://api.sample.example/room/getPackRechargeConfig", params, object : JsonHttpResponseHandler<RechargeActivityRewardConfig>() {
            override fun onSuccess(statusCode: Int, headers: String?, rawJsonResponse: String?, response: RechargeActivityRewardConfig?) {
                when (statusCode) {
                    200 -> {
                        if (response != null && response.data != null) {
                            content = response.data?.content!!
                        }
                    }
                }
            }

            override fun onFailure(statusCode: Int, errorResponse: String?) {
            }
        })

        // Registering the call under this class lets onDismiss cancel it if the dialog closes
        // before the response arrives.
        AppSingleton.getHttpHelper().addCall(RechargeConstantsActivitySvgDialog::class.java, call)
    }

    /**
     * Builds the popup once and reuses it, but sets the text on every call, so rule text fetched
     * after the first opening is still shown next time. The transparent background together with
     * outside-touchable lets a tap outside close the popup.
     */
    private fun showRulePop() {
        if (popupWindow == null) {
            popupWindow = PopupWindow(mContext)
            val contentView = LayoutInflater.from(mContext).inflate(R.layout.rule_welfare_activity_bag_recharge_rule_pop, null, false)
            ruleTv = contentView.findViewById(R.id.tv_content)
            popupWindow?.contentView = contentView
            popupWindow?.width = dpIntToPx(mContext, 220)
            popupWindow?.height = dpIntToPx(mContext, 182)
            popupWindow?.isFocusable = false
            popupWindow?.isOutsideTouchable = true
            popupWindow?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        ruleTv?.text = content
        // Anchored to svgaIv1's window at the right edge, centered vertically, offset by 160 and
        // -50 pixels.
        popupWindow?.showAtLocation(findViewById<SVGAImageView>(R.id.svgaIv1), Gravity.RIGHT or Gravity.CENTER_VERTICAL, 160, -50)
    }

    /**
     * interval emits 0, 1, 2 … and take keeps seconds+delay ticks; each tick n is shown as
     * seconds-n, but never below 1. For example, seconds 3 with delay 2 emits ticks 0 to 4 and
     * shows 3, 2, 1, 1, 1, completing about 4 seconds after start. seconds 5 with delay 0 shows 5,
     * 4, 3, 2, 1.
     */
    private fun startCountDown(seconds: Int, timeTv: TextView?, mode: String?, delay: Int) {
        Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take((seconds + delay).toLong())
                .map { restSeconds -> (seconds - restSeconds).coerceAtLeast(1L) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onNext(second: Long) {
                        if (TextUtils.equals(mode, "auto_count")) {
                            timeTv?.text = "${second}秒后将自动为您选择"
                        } else if (TextUtils.equals(mode, "receive")) {
                            timeTv?.text = "收下 ($second)"
                        }
                    }

                    // Stored so that a tap, a dismiss or the countdown's own completion can
                    // dispose this timer.
                    override fun onSubscribe(disposable: Disposable) {
                        mDelayDisposable = disposable
                    }

                    override fun onError(e: Throwable) {

                    }

                    override fun onComplete() {
                        if (null != mDelayDisposable) {
                            mDelayDisposable?.dispose()
                            mDelayDisposable = null
                        }
                        // An auto_count countdown that runs out removes the next two queue entries
                        // without playing them or starting anything.
                        if (TextUtils.equals(mode, "auto_count")) {
                            svgPlayQueue.pollFirst()
                            svgPlayQueue.pollFirst()
                        } else if (TextUtils.equals(mode, "receive")) {
                            timeTv?.text = "收下"
                            isComplete = true
                            this@RechargeConstantsActivitySvgDialog.onComplete?.invoke()
                            findViewById<TextView>(R.id.tv_close_svg).setVisibleOrGoneNullable(false)
                        }
                    }
                })
    }

    /**
     * stopLast starts as interrupt and is read by the callbacks below. The callback replaces the
     * view's existing one, so an animation still running on that view reports its frames here
     * until the new item is set. With interrupt true, those stale frames are ignored. The block
     * passed to runOnBackground clears the flag just before the new item plays, so the new item's
     * frames chain normally.
     */
    private fun startDownloadAndPlay(svg: RechargeActivitySvg, svgaIv: SVGAImageView?, interrupt: Boolean = false) {
        var stopLast = interrupt
        downloadOrUseNetSVGA(svg.url, svg.svgName) { videoItem ->
            if (videoItem == null) {
                // A null item dismisses the dialog instead of requesting again.
                dismiss()
            } else {
                svgaIv?.callback = object : SvgaAnimationCallback() {
                    override fun onFinished() {
                        super.onFinished()
                        LogUtil.logWarnWithTag(TAG, "startPlaySvg onFinished")
                        // Items whose percentage is -1 have no marker frame; unless the flag is
                        // set, they advance only when finished, and always on svgaIv1. Receive
                        // items never advance here.
                        if (!TextUtils.equals(svg.showCountDown, "receive")) {

                            if (svg.percentage == -1) {
                                if (!stopLast) {
                                    startPlaySvg(findViewById<SVGAImageView>(R.id.svgaIv1))
                                }
                            }
                        }
                    }

                    override fun onStep(currentFrame: Int, percentage: Double) {
                        super.onStep(currentFrame, percentage)
                        // For receive items, reaching frame percentage schedules the confirm
                        // countdown. Removing the callback first keeps repeated reports of that
                        // frame from stacking.
                        if (TextUtils.equals(svg.showCountDown, "receive")) {
                            if (stopLast) {
                                return
                            }
                            if (currentFrame == svg.percentage) {
                                LogUtil.logWarnWithTag(TAG, "receive onStep frame-->$currentFrame  percentage-->$percentage")
                                mHandler.removeCallbacks(delayRunnable)
                                mHandler.postDelayed(delayRunnable, 50)
                            }
                        } else {

                            // Other items with a marker frame start the next item on the other
                            // view at that frame, via runnable, so the two animations overlap.
                            if (svg.percentage != -1) {
                                if (stopLast) {
                                    return
                                }
                                if (currentFrame == svg.percentage) {
                                    LogUtil.logWarnWithTag(TAG, "onStep frame-->$currentFrame  percentage-->$percentage")
                                    mHandler.removeCallbacks(runnable)
                                    mHandler.postDelayed(runnable, 50)
                                }
                            }
                        }
                    }
                }

                runOnBackground({
                    if (stopLast) {
                        stopLast = false
                    }
                    // auto_count items show a 5-second countdown in countDownTv and hide the
                    // confirm label; all other items hide both labels.
                    if (TextUtils.equals(svg.showCountDown, "auto_count")) {
                        findViewById<TextView>(R.id.countDownTv)?.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.countDownConfirmTv)?.visibility = View.GONE
                        startCountDown(5, findViewById(R.id.countDownTv), svg.showCountDown, 0)

                    } else {
                        findViewById<TextView>(R.id.countDownTv)?.visibility = View.GONE
                        findViewById<TextView>(R.id.countDownConfirmTv)?.visibility = View.GONE
                    }
                    /**
                     * 替换svg动画中某一个文本/图片的文本/图片
                     */
                    val dynamicEntity = SVGADynamicEntity()
                    // Image placeholders map a layer key to an image URL, and text placeholders
                    // map a key to a string with its color and size.
                    svg.img_placeholder.forEach { item ->
                        setSvgBitmap(dynamicEntity, item.key, item.value)
                    }
                    svg.text_placeholder.forEach { item ->
                        updateText(dynamicEntity, item.key, item.value, item.textColor, item.textSize)
                    }
                    // These keys become the entity's click areas; taps on them reach the
                    // SvgKeyClickListener attached in setupListeners.
                    val clickPlaceholderKey = mutableListOf<String>()
                    clickPlaceholder = svg.click_placeholder.toMutableList()

                    svg.click_placeholder.forEach { item ->
                        clickPlaceholderKey.add(item.key)
                    }
                    dynamicEntity.setClickArea(clickPlaceholderKey)
                    svgaIv?.setVideoItem(videoItem, dynamicEntity)
                    //播放
                    svgaIv?.startAnimation()
                })
            }
        }
    }

    /**
     * Holds the dialog weakly, so each get() may return null and that call is then skipped. For
     * type 1, with queue [A, B, C, D], value 0 plays A and then drops B; value 1 drops A and plays
     * B; value 2 drops A and B and plays C. Each passes interrupt so the frames of the animation
     * still playing are ignored.
     */
    class SvgKeyClickListener(var svgView: SVGAImageView?, var dialogReference: WeakReference<RechargeConstantsActivitySvgDialog>?) : SVGAClickAreaListener {

        override fun onClick(clickKey: String) {
            if (CommonUtils2.isFastDoubleClick()) return
            // The list is read from the dialog, so it belongs to whichever animation was set up
            // most recently.
            var list = dialogReference?.get()?.clickPlaceholder
            list?.forEach {
                if (dialogReference?.get()?.type == 2) {
                    if (TextUtils.equals(clickKey, it.key) && TextUtils.equals(it.value, "规则弹窗")) {
                        dialogReference?.get()?.showRulePop()
                    } else if (TextUtils.equals(clickKey, it.key) && TextUtils.equals(it.value, "充值按钮")) {
                        // rid is parsed as an integer, and 0 is used when rid is null.
                        dialogReference?.get()?.showPayDialog(dialogReference?.get()?.mContext, dialogReference?.get()?.rid?.toInt() ?: 0, dialogReference?.get()?.rechargeType)
                    }
                } else if (dialogReference?.get()?.type == 1) {
                    if (dialogReference?.get()?.clickable == true) {
                        // Any tap while clickable stops the running countdown, even when the
                        // tapped key matches no choice.
                        if (null != dialogReference?.get()?.mDelayDisposable) {
                            dialogReference?.get()?.mDelayDisposable?.dispose()
                            dialogReference?.get()?.mDelayDisposable = null
                        }
                        if (TextUtils.equals(clickKey, it.key) && TextUtils.equals(it.value, "0")) {
                            dialogReference?.get()?.clickable = false
                            dialogReference?.get()?.startPlaySvg(svgView, true)
                            dialogReference?.get()?.svgPlayQueue?.pollFirst()
                        } else if (TextUtils.equals(clickKey, it.key) && TextUtils.equals(it.value, "1")) {
                            dialogReference?.get()?.clickable = false
                            dialogReference?.get()?.svgPlayQueue?.pollFirst()
                            dialogReference?.get()?.startPlaySvg(svgView, true)
                        } else if (TextUtils.equals(clickKey, it.key) && TextUtils.equals(it.value, "2")) {
                            dialogReference?.get()?.clickable = false
                            dialogReference?.get()?.svgPlayQueue?.pollFirst()
                            dialogReference?.get()?.svgPlayQueue?.pollFirst()
                            dialogReference?.get()?.startPlaySvg(svgView, true)
                        }
                    }
                }
            }
        }

    }

    /**
     * Exceptions thrown while starting an item are caught by runCatching and dropped. When the
     * queue is empty, the sequence counts as complete: onComplete runs, the close text hides, and
     * closeIv shows only for type 2.
     */
    private fun startPlaySvg(svgaIv: SVGAImageView?, interrupt: Boolean = false) {
        val playListCount = svgPlayQueue.size
        LogUtil.logWarnWithTag(TAG, "startPlaySvg-->$playListCount")
        if (playListCount > 0) {
            svgPlayQueue.runCatching {
                pollFirst()?.let {
                    runCatching {
                        startDownloadAndPlay(it, svgaIv, interrupt)
                    }
                } ?: {
                    //没有展示元素
                    isComplete = true
                    onComplete?.invoke()
                    findViewById<TextView>(R.id.tv_close_svg).setVisibleOrGoneNullable(false)
                }
            }
        } else {
            LogUtil.logWarnWithTag(TAG, "startPlaySvg display complete")
            isComplete = true
            onComplete?.invoke()
            findViewById<TextView>(R.id.tv_close_svg).setVisibleOrGoneNullable(false)
            findViewById<ImageView>(R.id.closeIv)?.visibility = if (type == 2) View.VISIBLE else View.GONE
        }
    }

    /**
     * The Activity check runs before super.dismiss, so no dismiss is attempted on a destroyed
     * Activity.
     */
    override fun dismiss() {
        // With a non-Activity context or a destroyed Activity, the dialog is not dismissed. A
        // finishing Activity still dismisses it, but show skips it.
        if (mContext is Activity && !(mContext as Activity).isDestroyed) {
            super.dismiss()
        }
    }

    /**
     * Shows only for a live Activity; isComplete is reset after showing so a reopened dialog
     * starts incomplete.
     */
    override fun show() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.show()
            isComplete = false
        }
    }

    /**
     * The queue must be filled before startPlaySvg runs; otherwise it would take the empty branch
     * and complete at once. The rule text is fetched after playback starts and shows up on the
     * popup's next opening.
     */
    override fun initView() {
        super.initView()
        receiver = EventBus.getInstance().broadcastManager.createReceiver(this)
        val intentFilter = IntentFilter().apply {
            addAction("navice_pay_succeed")
            addAction("action_configuration_changed")
        }
        EventBus.getInstance().broadcastManager.registerReceiver(receiver, intentFilter)

        val activity = mContext
        if (activity is Activity) {
            // On tablets the animation gets half the screen width, scaled from a 750-wide design.
            // For example, width 1600 gives width2 800 and size of about 1.067, so type 1 gives
            // realHeight 1422. The root takes that height only if it is taller than the screen,
            // while both views get half width and full screen height.
            if (CommonUtil.isTablet(activity)) {
                //如果是平板需要强制适配下
                val width = DensityUtil.getScreenWidth(mContext)
                val height = DensityUtil.getScreenHeight(mContext)
                val width2 = width / 2
                val size = width2 / 750F
                val realHeight = when (type) {
                    1 -> {
                        (size * 1334).toInt()
                    }
                    2 -> {
                        (size * 1624).toInt()
                    }
                    else -> {
                        height
                    }
                }
                //需要在半屏的宽度 中间显示SVG正常比例
                //动态设置svga宽高
                findViewById<ConstraintLayout>(R.id.svgaRootLayout)?.run {
                    layoutParams.width = width2
                    if (realHeight > height) {
                        layoutParams.height = realHeight
                    }
                }
                findViewById<SVGAImageView>(R.id.svgaIv1)?.run {
                    layoutParams.width = width2
                    layoutParams.height = height
                }
                findViewById<SVGAImageView>(R.id.svgaIv2)?.run {
                    layoutParams.width = width2
                    layoutParams.height = height
                }
            }
        }

        // 创建 ConstraintSet 实例
        val constraintSet = ConstraintSet()

        // 获取根布局并克隆到 ConstraintSet
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.svgaRootLayout))

        // 设置 bottom_layout 的宽高比
        when (type) {
            1 -> {
                constraintSet.setDimensionRatio(R.id.bottom_layout, "h,750:1334")
                constraintSet.setDimensionRatio(R.id.bottom_layout_2, "h,750:1334")
                constraintSet.setMargin(R.id.bottom_layout, ConstraintSet.BOTTOM, dpIntToPx(mContext, 100))
                constraintSet.setMargin(R.id.bottom_layout_2, ConstraintSet.BOTTOM, dpIntToPx(mContext, 100))
                constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.svgaRootLayout))

            }
            2 -> {
                constraintSet.setDimensionRatio(R.id.bottom_layout, "h,750:1624")
                constraintSet.setDimensionRatio(R.id.bottom_layout_2, "h,750:1624")
                constraintSet.setMargin(R.id.bottom_layout, ConstraintSet.BOTTOM, dpIntToPx(mContext, 0))
                constraintSet.setMargin(R.id.bottom_layout_2, ConstraintSet.BOTTOM, dpIntToPx(mContext, 0))
                constraintSet.applyTo(findViewById<ConstraintLayout>(R.id.svgaRootLayout))

            } else -> {
            }
        }

        svgPlayList?.run {
            svgPlayQueue.addAll(this)
        }
        startPlaySvg(findViewById<SVGAImageView>(R.id.svgaIv1))
        getData()
    }

    override fun setupListeners() {
        super.setupListeners()
        // Each view gets its own listener, so a choice restarts playback on the view that was
        // tapped.
        findViewById<SVGAImageView>(R.id.svgaIv1)?.setOnAnimKeyClickListener(SvgKeyClickListener(findViewById(R.id.svgaIv1), WeakReference(this)))
        findViewById<SVGAImageView>(R.id.svgaIv2)?.setOnAnimKeyClickListener(SvgKeyClickListener(findViewById(R.id.svgaIv2), WeakReference(this)))
        // Confirming after a receive countdown completes the sequence and closes the dialog.
        findViewById<TextView>(R.id.countDownConfirmTv)?.setOnClickListener {
            isComplete = true
            onComplete?.invoke()
            dismiss()
        }
        // Closing early also clears the user's isfpackBag flag and stops both animations before
        // dismissing.
        findViewById<TextView>(R.id.tv_close_svg)?.setOnClickListener {
            isComplete = true
            GlobalState.currentUser?.isfpackBag = 0
            onComplete?.invoke()
            findViewById<SVGAImageView>(R.id.svgaIv1)!!.stopAnimation(true)
            findViewById<SVGAImageView>(R.id.svgaIv2)?.stopAnimation()
            findViewById<TextView>(R.id.tv_close_svg).setVisibleOrGoneNullable(false)
            dismiss()
        }
        findViewById<ImageView>(R.id.closeIv)?.setOnClickListener {
            dismiss()
        }
    }

    /**
     * getInt yields 0 when the key is absent, so rechargeType is null only when the bundle is
     * null. 10005 is the pay type showPayDialog passes; a match clears both user flags and, if the
     * dialog is showing, reports completion without closing it. A configuration change closes the
     * dialog.
     */
    override fun onReceive(action: String?, code: Int, bundle: Bundle?) {
        when (action) {
            "navice_pay_succeed" -> {
                val rechargeType = bundle?.getInt("rechargeType")
                if (rechargeType != null) {
                    if (rechargeType == 10005) {

                        GlobalState.currentUser?.showfpacksvg = 0
                        GlobalState.currentUser?.isfpackBag = 0
                        if (isShowing) {
                            onComplete?.invoke()
                            findViewById<TextView>(R.id.tv_close_svg).setVisibleOrGoneNullable(false)
                        }
                    }
                }
            }

            "action_configuration_changed" -> {
                dismiss()
            }
        }
    }

    /**
     * Removing the handler's callbacks keeps a pending handoff or countdown start from firing
     * after close. Clearing svgPlayList empties the same list object the caller passed in.
     * clickable is reset so a reopened type 1 dialog accepts a choice again.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        AppSingleton.getHttpHelper().cancelCalls(RechargeConstantsActivitySvgDialog::class.java)
        EventBus.getInstance().broadcastManager.unregisterReceiver(receiver)
        if (type == 1) {
            ValentineMBLiveDialogHelper.donValentineMBLiveRoomUserInfoPop(false)
        }

        clickable = true
        mHandler.removeCallbacksAndMessages(null)
        onMyDismiss?.invoke(isComplete)
        if (popupWindow != null) {
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            }
            popupWindow = null
        }
        if (mDelayDisposable != null) {
            mDelayDisposable?.dispose()
            mDelayDisposable = null
        }
        clickPlaceholder?.clear()
        svgPlayList?.clear()
        svgPlayQueue.clear()
        findViewById<SVGAImageView>(R.id.svgaIv1)?.run {
            stopAnimation()
        }
        findViewById<SVGAImageView>(R.id.svgaIv1)?.run {
            clearAnimation()
        }
        findViewById<SVGAImageView>(R.id.svgaIv2)?.run {
            stopAnimation()
        }
        findViewById<SVGAImageView>(R.id.svgaIv2)?.run {
            clearAnimation()
        }
    }


    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_recharge_activity_svg_gride
    }

    override fun widthIsMathParent(): Boolean {
        return true
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun setBackgroundDimAlpha(): Float {
        return 0.5F
    }

    /**
     * Amount is 6 or 100 for the two known subtypes and 1 otherwise; 10005 is the type that
     * onReceive later checks for.
     */
    fun showPayDialog(mContext: Context?, i: Int, subType: String?) {
        val amount = when (subType) {
            "pack_f6_rechage" -> {
                6
            }
            "pack_f100_rechage" -> {
                100
            }
            else -> {
                1
            }
        }
        HeartbeatPayDialog.show4(mContext!!, i, amount, 10005, subType, "")
    }
    /**
     * Loads the bitmap synchronously inside the block passed to runOnBackground and stores it on
     * the entity under the layer key.
     */
    private fun setSvgBitmap(svgaDynamic: SVGADynamicEntity, key: String, value: String) {
        runOnBackground { svgaDynamic.setDynamicImage(ImageLoader.getBitmapFromUrlSynchronously(mContext, value), key) }
    }
    /**
     * Centered text at textSize pixels. An empty value is drawn as a fixed placeholder time string
     * rather than left blank.
     */
    private fun updateText(svgaDynamic: SVGADynamicEntity, key: String, value: String, textColor: String?, textSize: Int) {
            val textPaint2 = TextPaint().apply {
                this.textSize = textSize.toFloat()
                textAlign = Paint.Align.CENTER
                // An unrecognized or null color string keeps the paint's default color.
                runCatching { Color.parseColor(textColor) }.getOrNull()?.let { color = it }
            }
        if (TextUtils.isEmpty(value)){
            svgaDynamic.setDynamicText("02天23时59分59秒", textPaint2, key)
        }else{
            svgaDynamic.setDynamicText(value, textPaint2, key)

        }
    }


}
