/*
 * Shows a first-recharge offer as a dialog: a horizontal list of price options and, for the
 * selected option, a horizontal list of reward days, each holding its own nested list of gifts.
 * getData fetches the options, fills both adapters, sets the action button through setBtnStatus
 * and then calls getCountdown. getCountdown drives the activity-end timer in startCountDown, and
 * startClaimCountDown runs the wait-to-claim timer; each timer queries the server again when it
 * completes. The fields rechargeBean, hasBuy, isExpireTimeStatus and expireTime are shared across
 * these steps. show registers with EventBus, dismiss disposes both timers, and onDismiss
 * unregisters the listeners and cancels requests tagged with this class.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import analytics.EventTracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.lorrarel.main.R
import com.lorrarel.main.bean.FirstRechargeNewBean
import com.lorrarel.main.bean.FirstRechargeNewGiftBean
import com.lorrarel.main.bean.FirstRechargeNewPrizes
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ValentineMBLiveDialogHelper
import com.lorrarel.main.common.util.gift.LiveRoomGiftVideoManager
import com.lorrarel.main.view.WrapContentFocusLinearLayoutManager
import com.lorrarel.main.view.setVisibleOrGoneNullable
import events.BroadcastManager
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.dialog_first_recharge_webview_new.*
import session.AppContext
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus

/**
 * roomInfo supplies the room id for payment and reward claims, and 0 is sent when it is null;
 * isFromLiveRoom only matters when it is explicitly false; onDismiss runs at the end of dialog
 * dismissal and is also handed on to the reward dialog.
 */
class FirstAlphaRechargeDialog(
    val mContext: Context,
    val roomInfo: RoomInfo? = null,
    val isFromLiveRoom: Boolean? = true,
    val onDismiss: (() -> Unit)? = null
) : BaseDialog(mContext), BroadcastManager.BroadcastListener {

    private var optionsAdapter: BaseQuickAdapter<FirstRechargeNewBean, BaseViewHolder>? = null
    private var rewardDayAdapter: BaseQuickAdapter<FirstRechargeNewPrizes, BaseViewHolder>? = null
    private var ruleContent: String? = null
    /**
     * Seconds left before the bought option's reward can be claimed; getData writes it, each claim
     * tick rewrites it, and dismissal resets it to 0.
     */
    private var expireTime: Long = 0
    private var giftManager: LiveRoomGiftVideoManager? = null
    private var rechargeBean: FirstRechargeNewBean? = null
    /**
     * Set to true only in startCountDown, when the server countdown is zero or negative; no shown
     * path sets it back to false.
     */
    private var isExpireTimeStatus = false
    /**
     * Sticky: once any fetched option reports hasBuy == 1 it stays true, even if later fetches
     * report otherwise.
     */
    private var hasBuy = false // 是否购买过

    override fun getLayoutResourceId(): Int = R.layout.dialog_first_recharge_webview_new
    override fun widthIsMathParent(): Boolean = true
    override fun getDialogWidthRatio(): Float = 1f
    override fun setBackgroundDimAlpha(): Float = 0.5f

    override fun initView() {
        super.initView()

        closeIv?.setOnClickListener { dismiss() }

        // The shared gift manager is bound to gift_anim and darkens the view only while an
        // animation plays.
        giftManager = LiveRoomGiftVideoManager.getInstance()
        giftManager?.init(gift_anim)
        giftManager?.onStartCallback = { giftManager?.giftView?.setBackgroundColor(Color.parseColor("#80000000")) }
        giftManager?.onEndCallback = { giftManager?.giftView?.setBackgroundColor(Color.TRANSPARENT) }

        rewardDayList?.layoutManager = WrapContentFocusLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        rewardDayAdapter = object :
            BaseQuickAdapter<FirstRechargeNewPrizes, BaseViewHolder>(R.layout.item_recharge_first_mobile_layout_day) {
            override fun convert(helper: BaseViewHolder?, bean: FirstRechargeNewPrizes?) {
                if (helper == null || bean == null) return
                val hasReceivedIv = helper.getView<ImageView>(R.id.hasReceivedIv)
                val dayIv = helper.getView<ImageView>(R.id.dateIv)
                // The first day of an unbought option always shows the get-now image, whatever its
                // hasRecv value.
                if (bean.hasBuy == 0 && helper.layoutPosition == 0) {
                    dayIv.setImageResource(R.drawable.ic_first_recharge_title_farmer_get_now)
                } else {
                    when (bean.hasRecv) {
                        2 -> dayIv.setImageResource(R.drawable.ic_first_recharge_title_zoom_tomorrow)
                        3 -> dayIv.setImageResource(R.drawable.input_ic_first_recharge_title_receive)
                        else -> {
                            // Day values outside 0–2 set no image here.
                            when (bean.day) {
                                0 -> dayIv.setImageResource(R.drawable.ic_first_recharge_title_day_one_auth)
                                1 -> dayIv.setImageResource(R.drawable.ic_cupid_first_recharge_title_day_two)
                                2 -> dayIv.setImageResource(R.drawable.woman_ic_first_recharge_title_day_three)
                            }
                        }
                    }
                }
                // The received marker appears only for hasRecv == 1.
                hasReceivedIv?.setVisibleOrGoneNullable(bean.hasRecv == 1)
                // Captured by the nested gift adapter, so every gift in a finished day (bought and
                // hasRecv == 3) uses the highlighted background.
                var isCompleted: Boolean = bean.hasBuy == 1 && bean.hasRecv == 3
                helper.getView<RecyclerView>(R.id.rewardList)?.let { rewardList ->
                    rewardList.layoutManager = WrapContentFocusLinearLayoutManager(mContext)
                    // A fresh nested adapter is built on every bind, with this day's gift list as
                    // its data.
                    rewardList.adapter = object :
                        BaseQuickAdapter<FirstRechargeNewGiftBean, BaseViewHolder>(
                            R.layout.item_end_first_reward_layout_recharge,
                            bean.gift
                        ) {
                        override fun convert(helper: BaseViewHolder?, bean: FirstRechargeNewGiftBean?) {
                            helper?.setText(R.id.count, bean?.desc)
                            helper?.getView<ImageView>(R.id.giftBg)?.setImageResource(
                                if (isCompleted) {
                                    R.drawable.focus_ic_first_recharge_item_high
                                } else {
                                    R.drawable.ic_first_recharge_lianmai_reward_bg
                                }
                            )
                            val gift = helper?.getView<ImageView>(R.id.gift)
                            val previewIv = helper?.getView<ImageView>(R.id.previewIv)
                            ImageLoader.loadImageCacheData(mContext, bean?.pic, gift)
                            // The preview button is shown only for gifts whose type is "car".
                            previewIv?.setVisibleOrGoneNullable(bean?.type == "car")
                            previewIv?.setOnClickListener {
                                // Playback starts only when the helper returns a non-empty version
                                // for this gid, so a tap on a gift without that entry does
                                // nothing.
                                if (bean != null && !TextUtils.isEmpty(
                                        AppInitDownloadResFeedbackHelper.getVersion(
                                            bean.gid.toString(),
                                            3
                                        )
                                    )
                                ) {
                                    giftManager?.playGift(bean.gid.toString())
                                }
                            }
                        }
                    }
                }
            }
        }
        rewardDayList?.adapter = rewardDayAdapter
        rechargeOptions?.layoutManager = WrapContentFocusLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        optionsAdapter = object : BaseQuickAdapter<FirstRechargeNewBean, BaseViewHolder>(R.layout.item_shareboard_first_options_layout_recharge) {
            override fun convert(helper: BaseViewHolder?, bean: FirstRechargeNewBean?) {
                if (helper == null || bean == null) return
                val optionsIv = helper.getView<ImageView>(R.id.optionsIv)
                // Option ids 1–5 each map to their own image set, and complete == 1 wins over the
                // selected state; any other id sets no image.
                when (bean.id) {
                    1 -> if (bean.complete == 1) {
                        optionsIv?.setImageResource(R.drawable.ic_first_recharge_complete_10)
                    } else {
                        optionsIv?.setImageResource(if (bean.default == 1) R.drawable.ic_first_recharge_selected_10 else R.drawable.ic_first_recharge_unselect_10)
                    }
                    2 -> if (bean.complete == 1) {
                        optionsIv?.setImageResource(R.drawable.ic_first_recharge_complete_50)
                    } else {
                        optionsIv?.setImageResource(if (bean.default == 1) R.drawable.ic_first_recharge_selected_50 else R.drawable.ic_first_recharge_unselect_50)
                    }
                    3 -> if (bean.complete == 1) {
                        optionsIv?.setImageResource(R.drawable.ic_first_recharge_complete_100)
                    } else {
                        optionsIv?.setImageResource(if (bean.default == 1) R.drawable.ic_first_recharge_selected_100 else R.drawable.ic_first_recharge_unselect_100)
                    }
                    4 -> if (bean.complete == 1) {
                        optionsIv?.setImageResource(R.drawable.ic_first_recharge_complete_500)
                    } else {
                        optionsIv?.setImageResource(if (bean.default == 1) R.drawable.ic_first_recharge_selected_500 else R.drawable.ic_first_recharge_unselect_500)
                    }
                    5 -> if (bean.complete == 1) {
                        optionsIv?.setImageResource(R.drawable.ic_first_recharge_complete_1000)
                    } else {
                        optionsIv?.setImageResource(if (bean.default == 1) R.drawable.ic_first_recharge_selected_1000 else R.drawable.ic_first_recharge_unselect_1000)
                    }
                }
            }
        }

        // Tapping the option that is already selected does nothing. Otherwise the button state
        // follows the tapped item, and only that item keeps default = 1; for example, tapping
        // position 2 of five leaves defaults 0,0,1,0,0. The choice is reported to the server by
        // price, and the day list switches to that option's prizes.
        optionsAdapter?.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, _, position ->
            val item = optionsAdapter?.getItem(position)
            if (item != null && item.default == 1) return@OnItemClickListener
            item?.let { setBtnStatus(it) }
            optionsAdapter?.data?.forEachIndexed { index, bean ->
                if (index == position) {
                    bean.default = 1
                } else {
                    bean.default = 0
                }
            }

            KlevelHttpHelper.getInstance().selectFirstRechargeOption(FirstAlphaRechargeDialog::class.java, item?.price.toString())
            rewardDayAdapter?.setNewData(item?.prizesList)
            optionsAdapter?.notifyDataSetChanged()
        })
        rechargeOptions?.adapter = optionsAdapter

        // The rules dialog opens only when the fetched content is non-null and non-empty.
        ruleIv?.setOnClickListener {
            ruleContent?.let {
                if (it.isNotEmpty())
                    SlantedFirstRechargeRuleDialog(mContext, it).show()
            }
        }
        rechargeBtnTv?.setOnClickListener {
            // Rapid repeat taps are ignored so payment or claim requests are not sent twice.
            if (CommonUtils2.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // The action runs when the option is complete or when isFromLiveRoom is true or null;
            // only an explicit false with an incomplete option just closes the dialog.
            if (rechargeBean?.complete == 1 || isFromLiveRoom != false) {
                //判断是否过期
                if (isExpireTimeStatus && rechargeBean?.hasBuy == 0 && hasBuy) {
                    // After the activity window ends, an unbought option stays blocked once
                    // another option has been bought, matching the expired state in setBtnStatus.
                    ToastUtil.showLongToast("5个礼包仅可领取其中1个")
                    return@setOnClickListener
                }

                // Without a logged-in user the login page opens instead, and only while the
                // activity is not finishing.
                if (AppContext.currentUser == null) {
                    if (mContext is Activity && !mContext.isFinishing) {
                        CommonUtils.openLoginPage(mContext, 12)
                    }
                    return@setOnClickListener
                }

                // Unbought: before the payment dialog opens, analytics are sent and other queued
                // dialog messages are told to stand down; onDismiss later posts the restart
                // message.
                if (rechargeBean?.hasBuy == 0) {
                    EventTracker.onEvent("999166")
                    events.EventBus.getInstance().post("action_remove_dialog_msg")
                    EventTracker.onEvent("95110")
                    if (mContext is Activity && !mContext.isFinishing) {
                        HeartbeatPayDialog.show4(context, roomInfo?.rid ?: 0, rechargeBean?.price ?: 0, 11004, null)
                    }
                } else if (rechargeBean?.complete == 0 && rechargeBean?.hasBuy == 1 && rechargeBean?.expireTime!! <= 1) {
                    KlevelHttpHelper.getInstance().receiveFirstRechargeReward(
                        FirstAlphaRechargeDialog::class.java, roomInfo?.rid ?: 0, rechargeBean?.id ?: 0,
                    ) { info ->
                        info?.let {
                            var classicCarRewardDialog = BottomFirstRechargeRewardDialog(mContext, roomInfo, it,onDismiss)
                            classicCarRewardDialog.show()
                            dismiss()
                        }
                    }
                }

            } else {
                dismiss()
            }
        }
    }

    /**
     * Every data initialisation starts a fresh fetch.
     */
    override fun initializeData() {
        super.initializeData()
        getData()
    }

    /**
     * Listens for the recharge-success broadcast so a finished payment closes this dialog, and
     * cancels a pending "firstCharge" pop request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        receiver = events.EventBus.getInstance().broadcastManager.createReceiver(this)
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_recharge_success_to_refresh")
        events.EventBus.getInstance().broadcastManager.registerReceiver(receiver, intentFilter)
        ValentineMBLiveDialogHelper.getInstance().cancelPopRequest("firstCharge")
    }

    /**
     * Undoes the registrations from onCreate and show and cancels requests tagged with this class
     * so late callbacks do not reach a closed dialog. It then posts the restart message that pairs
     * with the remove message sent before payment, and clears the flag set in show.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        expireTime = 0
        events.EventBus.getInstance().broadcastManager.unregisterReceiver(receiver)
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        KlevelHttpHelper.getInstance().cancelCalls(FirstAlphaRechargeDialog::class.java)
        EventTracker.onEvent("999165")
        events.EventBus.getInstance().post("action_restart_dialog_msg")
        ValentineMBLiveDialogHelper.userInfoPopShown = false
        onDismiss?.invoke()
    }

    /**
     * Receives events only while registered in show; any posted EmptyDialogHolder closes the
     * dialog.
     */
    @Subscribe
    fun closeFirstRechargeNewDialogEvent(event: EmptyDialogHolder) {
        dismiss()
    }

    private var disposable: Disposable? = null
    private var claimDisposable: Disposable? = null

    /**
     * Emits seconds, seconds-1 … 0, one per second, starting at once; for seconds = 3 the ticks
     * 0..3 map to 3, 2, 1, 0. On completion it fetches again, and that fetch may restart this
     * timer.
     */
    private fun startClaimCountDown(seconds: Long) {
        // Any running claim timer is disposed first so two timers never write expireTime at once.
        if (claimDisposable != null && claimDisposable?.isDisposed == false) {
            claimDisposable?.dispose()
        }
        claimDisposable = null
        Observable.intervalRange(0, seconds + 1, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .map { tick -> seconds - tick.toInt() }//计算倒计时距离间隔总间隔时间数值和间隔次数的差值
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                // expireTime tracks the live count, and setBtnStatus also reads it. The button
                // text changes only while the current option is bought, not complete and still
                // reports a wait above 1.
                override fun onNext(count: Long) {
                    expireTime = count
                    val tips = CommonUtil.formatDurationClock(count, false) + "后可领取"
                    if (rechargeBean != null && rechargeBean?.hasBuy == 1 && (rechargeBean == null || rechargeBean?.complete != 1) && rechargeBean?.expireTime!! > 1) {
                        rechargeBtnTv?.text = tips
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    claimDisposable = d
                }

                // When the wait reaches zero, expireTime is cleared and the options are fetched
                // again so the button can switch to the claimable state.
                override fun onComplete() {
                    if (claimDisposable != null && claimDisposable?.isDisposed == false) {
                        claimDisposable?.dispose()
                    }
                    claimDisposable = null
                    expireTime = 0
                    getData()
                }

                override fun onError(e: Throwable) {
                }
            })
    }


    /**
     * Tracks the end of the whole activity. A count of zero or less marks the expired status and
     * shows the one-of-five notice with no timer. For 2 it shows 2, 1, 0 and then asks the server
     * again.
     */
    private fun startCountDown(tavernCountdown: Long) {
        if (disposable != null && disposable?.isDisposed == false) {
            disposable?.dispose()
            disposable = null
        }
        if (tavernCountdown <= 0) {
            countdownTipsTv?.text = "5个礼包仅可领取其中1个"
            isExpireTimeStatus = true
            return
        }
        Observable.intervalRange(0, tavernCountdown + 1, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .map { tick -> tavernCountdown - tick.toInt() }//计算倒计时距离间隔总间隔时间数值和间隔次数的差值
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onNext(count: Long) {
                    // Wording depends on hasBuy: the end time of the activity once something is
                    // bought, otherwise the time left before only one gift pack may be chosen.
                    val tips = if (hasBuy) {//已购买
                        "首充活动将在 " + CommonUtil.formatDurationClock(count, true) + "结束"
                    } else {//未购买
                        CommonUtil.formatDurationClock(count, true) + "后仅可领取任意一个礼包"
                    }
                    countdownTipsTv?.text = tips
                }

                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onComplete() {
                    // Asks the server again instead of assuming expiry, so a zero or negative
                    // reply is what sets isExpireTimeStatus.
                    getCountdown()
                }

                override fun onError(e: Throwable) {
                }
            })
    }

    /**
     * A null response or an empty option list changes nothing. Otherwise the last option with
     * default == 1 becomes the selection (index 0 if none), expireTime comes from the last option
     * reporting above 1, and each option's hasBuy is copied into its prizes for the day adapter's
     * get-now check.
     */
    private fun getData() {
        KlevelHttpHelper.getInstance().fetchFirstRechargeData(
            FirstAlphaRechargeDialog::class.java,
            callback = { data ->
                data?.data?.let { firstBean ->
                    ruleContent = firstBean.content
                    if (firstBean.list.isNotEmpty()) {
                        var selectedIndex = 0
                        firstBean.list.forEachIndexed { index, bean ->
                            if (bean.default == 1) selectedIndex = index
                            if (bean.expireTime > 1) {
                                expireTime = bean.expireTime
                            }
                            if (!hasBuy) {
                                hasBuy = bean.hasBuy == 1
                            }
                            bean.prizesList?.forEach { list ->
                                list.hasBuy = bean.hasBuy
                            }
                        }

                        // If no option reports above 1, expireTime keeps its previous value and no
                        // claim timer starts.
                        if (expireTime > 1) {
                            startClaimCountDown(expireTime)
                        }
                        // The button state is set before the lists are refreshed, and getCountdown
                        // runs last so that it can recheck rechargeBean against the expired
                        // status.
                        val bean = firstBean.list[selectedIndex]
                        setBtnStatus(bean)
                        optionsAdapter?.setNewData(firstBean.list)
                        rewardDayAdapter?.setNewData(firstBean.list[selectedIndex].prizesList)
                        getCountdown()
                    }
                }
            })

    }

    /**
     * Stores the option the button acts on and picks one state in priority order: expired,
     * completed, waiting, claimable, unbought. The waiting text uses the live expireTime field,
     * not the option's own value, so it shows the current remaining time.
     */
    private fun setBtnStatus(bean: FirstRechargeNewBean) {
        rechargeBean = bean
        if (isExpireTimeStatus && bean.hasBuy == 0 && hasBuy) {//已过期
            rechargeBtnTv?.setBackgroundResource(
                    R.drawable.ic_first_recharge_short_countdown_bg
            )
            rechargeBtnTv?.text = "已过期"
        } else if (bean.complete == 1) {//完成
            rechargeBtnTv?.setBackgroundResource(
                    R.drawable.ic_first_recharge_short_countdown_bg
            )
            rechargeBtnTv?.text = "已领取完成，快去看看其他礼包吧～"
        } else if (bean.hasBuy == 1 && bean.expireTime > 1) {//已购买，等待领取
            rechargeBtnTv?.setBackgroundResource(
                    R.drawable.ic_first_recharge_short_countdown_bg
            )
            rechargeBtnTv?.text = "${CommonUtil.formatDurationClock(
                expireTime, false
            )}后可领取"
        } else if (bean.hasBuy == 1 && bean.expireTime <= 1) {//已购买，可领取
            rechargeBtnTv?.setBackgroundResource(R.drawable.ic_first_lower_recharge_receive)
            rechargeBtnTv?.text = ""
        } else {//未购买
            rechargeBtnTv?.setBackgroundResource(
                    R.drawable.ic_first_recharge_normal_style_sumup
            )
            rechargeBtnTv?.text = ""
        }
    }

    /**
     * A null result leaves the timer and button untouched. After an expired result, the button is
     * re-evaluated so an unbought option shows the expired state.
     */
    private fun getCountdown() {
        KlevelHttpHelper.getInstance().fetchCountdown(FirstAlphaRechargeDialog::class.java) { resultBean ->
            resultBean?.let {
                startCountDown(it)
                if (isExpireTimeStatus) {
                    rechargeBean?.let { rechargeBean -> setBtnStatus(rechargeBean) }
                }
            }
        }
    }

    /**
     * The dialog is shown only for a live Activity context; other contexts show nothing. Showing
     * sets the pop flag that onDismiss clears, registers for EventBus once and vibrates for 50 ms,
     * with any vibration failure ignored.
     */
    override fun show() {
        if (mContext is Activity) {
            if (!mContext.isFinishing && !mContext.isDestroyed) {
                ValentineMBLiveDialogHelper.userInfoPopShown = true
                super.show()
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this)
                }
                try {
                    // 获取Vibrator服务
                    val vibrator = mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // 振动50毫秒
                    vibrator.vibrate(50)
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun setOnBackgroundDismiss(): Boolean = false

    /**
     * Does nothing for non-Activity contexts. For a destroyed activity the window dismissal is
     * skipped, but the timers and gift manager are still released.
     */
    override fun dismiss() {
        if (mContext is Activity) {
            if (!mContext.isDestroyed) {
                super.dismiss()
            }
            release()
        }
    }

    private var receiver: BroadcastReceiver? = null
    /**
     * The only handled broadcast is a recharge success, which closes the dialog.
     */
    override fun onReceive(type: String?, stringId: Int, mBundle: Bundle?) {
        when (type) {
            "action_recharge_success_to_refresh" -> {
                dismiss()
            }
        }
    }

    /**
     * Stops the gift manager and disposes both timers, nulling the timer fields; it checks each
     * field, so calling it more than once is harmless.
     */
    fun release() {
        giftManager?.release()
        disposable?.let {
            if (it.isDisposed == false) {
                it.dispose()
            }
        }
        disposable = null
        claimDisposable?.let {
            if (it.isDisposed == false) {
                it.dispose()
            }
        }
        claimDisposable = null
    }
}
