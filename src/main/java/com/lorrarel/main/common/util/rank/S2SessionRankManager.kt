/*
 * Drives the ranked PK overlay of a live room. It inflates the PK bar and prop strip, shows
 * scores, props, countdowns, kill and slay banners and animations, and hides or resets them when a
 * match ends. Data arrives once from fetchPkInitInfo at construction, then through
 * handleChatMessage and handleS2RankMessage as the host passes chat messages in. Most paths meet
 * in showRankInfo, which needs initViews to have bound the view fields and which creates the
 * RankHandler used for delayed dismissals. countdownDisposable drives the match clock, and
 * firstKillDisposable is shared by the first-kill and slay countdowns.
 */
package com.lorrarel.main.common.util.rank

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import com.lorrarel.main.R
import com.lorrarel.main.bean.ActivityInformation
import com.lorrarel.main.bean.ChatMessage
import com.lorrarel.main.bean.Domain
import com.lorrarel.main.bean.PKAnchorInfo
import com.lorrarel.main.bean.PKAttentionResult
import com.lorrarel.main.bean.RankCardUseInfo
import com.lorrarel.main.bean.RankDataInfo
import com.lorrarel.main.bean.RankResultBean
import com.lorrarel.main.bean.S2RankPropsBean
import com.lorrarel.main.bean.TeamListBean
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.httphelp.RankHttpRequesHelper
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.fragment.MBLiveChatFragment
import com.lorrarel.main.fragment.MBPlayLiveFragment
import com.lorrarel.main.view.FrameGiftImageView
import com.lorrarel.main.view.PkStartSvgKlevelManagerView
import com.lorrarel.main.view.dialog.RankSvgGuardDialog
import com.lorrarel.main.view.rank.RankAnchorInfoMonitorView
import com.lorrarel.main.view.rank.RankEventPkResultDialog
import com.lorrarel.main.view.rank.RankFirstKillIconDialog
import com.lorrarel.main.view.RankPropsLayout
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrInvisible
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.truncateWithEllipsis
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import events.EventBus
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import java.lang.ref.SoftReference
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import session.AppContext

/**
 * S2赛季排位管理器
 */
class S2SessionRankManager(
    val activity: Activity?,
    private var fragment: Fragment?,
    private val rootView: View?,
    private val pkLayout: RelativeLayout?,
    private val pkBottomLayout: RelativeLayout?,
    val roomId: String,
    val roomType: Int,
    val token: String?
) : View.OnClickListener {

    /**
     * Log tag for the frame-gift, countdown and result-dialog logs. It holds the same text as TAG
     * because it is this class's simple name.
     */
    private val className = S2SessionRankManager::class.java.simpleName
    /**
     * Set only when init passes its checks. isActivityFinishing reads through it, and destroy
     * clears it.
     */
    private var activityRef: SoftReference<Activity>? = null

    /**
     * Fixed at construction. When true, checkAttentionStatus skips the follow-status request.
     */
    private var isPlayLiveFragment = false
    /**
     * Tracks whether the PK overlay is on screen. Only the end of a successful showRankInfo sets
     * it true; every hide, reset and destroy path clears it.
     */
    private var isRankShowing = false
    /**
     * Lets showRankInfo seed the clock from the server's remaining time only once per match. It is
     * cleared when the clock reaches zero, a result arrives, or the match is reset. Later
     * corrections come through rankType 4 messages.
     */
    private var isCountdownRunning = false
    /**
     * Seconds left in the match. setCountdownTime assigns it, and updateTime decrements it once
     * per tick until it reaches 0.
     */
    private var countDownTime = 0
    /**
     * Handle of the one-second match-clock interval. cancelCountdown disposes and clears it before
     * any new clock starts.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * Id of the match on screen, as text. rankType 4 clock updates apply only when their pkid
     * equals it; reset and destroy empty it.
     */
    private var pkId = ""
    private var firstKillDialog: RankFirstKillIconDialog? = null
    /**
     * Every startCountdownTimer call shares this handle. Starting a slay countdown therefore
     * cancels a running first-kill countdown, and the reverse.
     */
    private var firstKillDisposable: Disposable? = null
    private var resultDialog: RankEventPkResultDialog? = null
    /**
     * Set when the PK start animation is launched and cleared by hidePkView, so the animation
     * plays at most once per match.
     */
    private var isPkStartPlaying = false

    /**
     * Stream address built by updateVideoUrl from the second team's domain. showPkVideo does
     * nothing while it is empty.
     */
    private var videoUrl = ""
    /**
     * Left side's share of the progress bar in percent, always kept between 25 and 75. The right
     * side gets 100 minus this value.
     */
    private var progressWeight = 50f
    /**
     * One instance is reused for every anchor update, so the click handlers always see the latest
     * nickname, uid and rid.
     */
    private val pkAnchorInfo: PKAnchorInfo = PKAnchorInfo()
    /**
     * Created lazily by showRankInfo. Until then every handler?.send call in this class is
     * skipped, so delayed dismissals only happen after a match has been shown.
     */
    private var handler: RankHandler? = null

    /**
     * After initViews this holds pkLayout itself, because inflate with a non-null root attaches
     * the layout and returns the root. bottomLayout holds pkBottomLayout for the same reason.
     */
    private var baseLayout: View? = null
    private var bottomLayout: View? = null
    /**
     * Kill/slay banner, inflated without a parent. showRankInfo inserts it into rootView, and
     * resetPkView removes it again.
     */
    private var slayView: View? = null
    /**
     * Created only when the match info has isHead equal to 1, and rebuilt on each showRankInfo
     * call.
     */
    private var anchorInfoMonitorView: RankAnchorInfoMonitorView? = null
    /**
     * First-in-first-out list of frame gifts that arrive while frameGiftView is playing. The
     * onFinished hook set in initViews plays the next one.
     */
    private val propsQueue = LinkedList<S2RankPropsBean>()
    /**
     * Created once in init and shared by every full-screen svga effect: assault, invade, challenge
     * results and the demons animation.
     */
    private var svgaGuardDialog: RankSvgGuardDialog? = null
    /**
     * Looked up from rootView in initViews, or lazily in handleS2RankSvg. While it is null,
     * showPkStartSvga does nothing.
     */
    private var svgaKlevelManagerView: PkStartSvgKlevelManagerView? = null
    private var frameGiftView: FrameGiftImageView? = null
    /**
     * Used only to read its bottom edge when placing the first-kill dialog.
     */
    private var liveVideoView: View? = null

    /**
     * These views belong to rootView and are only looked up here. The fields from killTimeTv on
     * come from the layouts that initViews inflates.
     */
    private var nickLayout: View? = null
    private var pkUserAvatarIv: ImageView? = null
    private var pkNickNameTv: TextView? = null
    private var pkAttentionIv: ImageView? = null
    private var killTimeTv: TextView? = null
    private var leftProcessTv: TextView? = null
    private var rightProcessTv: TextView? = null
    private var progressSvga: SVGAImageView? = null
    private var pkTimeLayout: LinearLayout? = null
    private var pkTimeTitleTv: TextView? = null
    private var countdownTv: TextView? = null
    private var pkLeftTv: TextView? = null
    private var pkRightTv: TextView? = null
    private var propsBgLayout: LinearLayout? = null
    private var rankPropLeftLayout: LinearLayout? = null
    private var rankPropRightLayout: LinearLayout? = null
    private var winStreakTv: TextView? = null
    private var inWeaknessTv: TextView? = null
    private var slayIv: ImageView? = null
    private var slayCountDownTv: TextView? = null
    private var escapeSlayTv: TextView? = null

    /**
     * Setup runs only with a live activity and a fragment. Otherwise the manager stays inert with
     * null view fields, and most public methods return early or change nothing.
     */
    init {
        if (activity != null && !activity.isFinishing && fragment != null) {
            activityRef = SoftReference(activity)
            isPlayLiveFragment = fragment is MBPlayLiveFragment
            svgaGuardDialog = RankSvgGuardDialog(activity)
            fetchRankData()
        }
    }

    /**
     * Asks the server once for the room's current match. Status 2 builds the views and shows the
     * match at once; any other status leaves the overlay hidden until chat messages arrive.
     */
    private fun fetchRankData() {
        if (TextUtils.isEmpty(roomId)) {
            return
        }
        // The class object is the request tag that cancelRankRequest and destroy use to cancel
        // this call.
        RankHttpRequesHelper.getInstance().fetchPkInitInfo(S2SessionRankManager::class.java, roomId) {
            try {
                if (it == null || isActivityFinishing()) {
                    return@fetchPkInitInfo
                }
                // initViews runs showRankInfo itself because isRefresh is true. handleHead runs
                // afterwards, so the video address set by updateAnchorInfo is already stored.
                if (it.status == 2) {
                    initViews(it, true)
                    handleHead(it.isHead)
                }
            } catch (e: Exception) {
            }
        }
    }

    companion object {
        const val TAG = "S2SessionRankManager"

        /**
         * Returns the same result as buildHighlightSpan.
         */
        fun buildRankText(title: String?, content: String?, pecialText: String?): Spannable? =
            buildHighlightSpan(title, content, pecialText)

        /**
         * Joins title and content, then colors the title and the first occurrence of pecialText
         * with the highlight color. Null or empty content returns null. Example: title "A:",
         * content "win 3" and pecialText "3" give "A:win 3" with characters 0–2 and 6–7 colored.
         */
        fun buildHighlightSpan(title: String?, content: String?, pecialText: String?): Spannable? {
            if (content != null && content.isNotEmpty()) {
                try {
                    val sfd = if (!title.isNullOrEmpty()) {
                        title + content
                    } else {
                        content
                    }
                    val spannable = SpannableString(sfd)
                    if (!title.isNullOrEmpty()) {
                        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FDDF86")),
                            0,
                            title.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                    // If pecialText is not in the text, indexOf returns -1 and setSpan throws. The
                    // catch then makes the method return null rather than the title-only span.
                    if (!pecialText.isNullOrEmpty()) {
                        val index = sfd.indexOf(pecialText)
                        spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FDDF86")),
                            index,
                            index + pecialText.length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                    }
                    return spannable
                } catch (e: Throwable) {
                }
            }
            return null
        }
    }

    /**
     * Turns interval tick numbers into remaining seconds. With startValue 3 and four ticks taken,
     * ticks 0, 1, 2 and 3 become 3, 2, 1 and 0.
     */
    class CountdownMapper(private val startValue: Int) : Function<Long, Long> {
        override fun apply(aLong: Long): Long {
            return startValue - aLong
        }
    }

    /**
     * Runs on the main looper and holds the manager softly, so queued messages do nothing after
     * clearManager or after the manager is collected.
     */
    class RankHandler : Handler(Looper.getMainLooper()) {
        private var managerRef: SoftReference<S2SessionRankManager>? = null

        companion object {
            const val MSG_RESULT = 2
            const val MSG_CHALLENGE = 3
            const val MSG_SLAY = 4
            const val MSG_PK_RESULT = 5
            const val MSG_FIRST_KILL = 6
            const val MSG_SLAY_HIDE = 7
        }

        fun bindManager(manager: S2SessionRankManager) {
            managerRef = SoftReference(manager)
        }

        override fun handleMessage(msg: Message) {
            val manager = managerRef?.get()
            when (msg.what) {
                // Sent 5 s after a result arrives. It closes the dialog and resets the whole
                // overlay.
                MSG_RESULT -> {
                    manager?.dismissResultAndReset()
                }

                // Sent 3 s after the first-kill dialog is scheduled to show.
                MSG_FIRST_KILL -> {
                    if (manager?.firstKillDialog != null && manager.firstKillDialog?.isShowing == true) {
                        manager.firstKillDialog?.dismiss()
                    }
                }

                // Sent 2 s after a slay phase result.
                MSG_SLAY_HIDE -> {
                    manager?.slayView?.setVisibleOrGone(false)
                }
            }
        }

        fun clearManager() {
            managerRef = null
        }
    }

    /**
     * 开始本地倒计时
     */
    private fun startCountdown() {
        // The previous clock is cancelled first, so repeated setCountdownTime calls never run two
        // clocks. The first tick fires at once.
        cancelCountdown()
        countdownDisposable = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { updateTime() }
    }

    /**
     * 取消本地倒计时
     */
    private fun cancelCountdown() {
        // takeIf skips dispose on a handle that is already disposed. The field is cleared either
        // way.
        countdownDisposable?.takeIf { !it.isDisposed }?.dispose()
        countdownDisposable = null
    }

    /**
     * Cancels every rank request tagged with this class, including the initial fetch.
     */
    private fun cancelRankRequest() {
        RankHttpRequesHelper.getInstance()
            .cancelCalls(S2SessionRankManager::class.java)
    }

    /**
     * Dans 1–3, 4–6 and 7–8 each pick one of the three field animations. Any other value,
     * including 0 or a negative one, falls back to field1.
     */
    private fun getSvgNameByDan(dan: Int): String {
        var svgName = "field1.svga"
        when (dan) {
            1, 2, 3 -> svgName = "field1.svga"
            4, 5, 6 -> svgName = "field2.svga"
            7, 8 -> svgName = "field3.svga"
        }
        return svgName
    }

    /**
     * This and the next two helpers return 0 for every dan, so startGuardSvga always receives zero
     * offsets and zero scale.
     */
    private fun getSvgOffsetX(dan: Int): Int {
        return 0
    }

    private fun getSvgOffsetY(dan: Int): Int {
        return 0
    }

    private fun getSvgScale(dan: Int): Int {
        return 0
    }

    /**
     * Routes a season-2 rank chat message by its s2RankType. Unknown or null types do nothing, and
     * status and auto come straight from the message.
     */
    private fun handleS2RankSvg(
        s2RankType: String?,
        dan: Int,
        result: Int,
        status: Int,
        auto: Int
    ) {
        // The lazy lookup lets this path run even when initViews has not, for example in rooms
        // that initViews skips.
        if (svgaKlevelManagerView == null) {
            val rootView = rootView
            svgaKlevelManagerView = rootView?.findViewById(R.id.voiceGameSvgManagerTopView)
        }
        val tag = "S2SessionRankManager"
        LogUtil.logWarnWithTag(tag, "status:" + status)
        LogUtil.logWarnWithTag(tag, "auto:" + auto)
        when (s2RankType) {
            "2023_s2_assault" -> {
                var isShowButton = 0 //是否显示一键应援赠送按钮 等于0不显示本地弹框 等于1显示本地弹框 等于2显示一键应援赠送按钮
                if (status == 0) { //如果等于0 就是不要弹出应援页面
                    isShowButton = 1
                } else if (status == 1 && auto == 0 && AppContext.currentUser?.is_anchor == 0) { //手动应援
                    isShowButton = 2
                } else if (status == 1 && auto == 1) { //自动应援
                    isShowButton = 2
                }
                LogUtil.logWarnWithTag(tag, "isShowButton:" + isShowButton)
                // Example: status 1 and auto 0 give 2 for a user whose is_anchor is 0, but 0 for
                // an anchor or when no user is signed in. Status 1 with auto 1 gives 2 for anyone.
                // Status 2 stays at 0, so only the result animation below plays.
                if (isShowButton > 0) {
                    startGuardSvga(
                        getSvgNameByDan(dan),
                        getSvgOffsetX(dan),
                        getSvgOffsetY(dan),
                        getSvgScale(dan),
                        isShowButton
                    ) { //取消的回调
                        // Dismissing the animation cancels all pending rank requests tagged with
                        // this class.
                        cancelRankRequest()
                    }
                }
                if (status == 2) {
                    showChallengeResult(result)
                }
            }
            "2023_s2_invade" -> {
                // Only status 1 plays the invade animation; other statuses are ignored.
                if (status == 1) {
                    showGuardSvgaByName("Plane.svga");
                }
            }
            "2023_s2_heartDemon" -> {
                if (status == 1) {
                    showDemonsInvade();
                } else if (status == 2) {
                    showChallengeResult(result);
                }
            }
        }
    }

    /**
     * Shows the shared guard dialog, then starts the animation inside it. Both steps are skipped
     * once the activity is finishing.
     */
    fun startGuardSvga(svgName: String, offsetX: Int, offsetY: Int, scale: Int, isShowButton: Int,
            cancelCallback: () -> Unit) {
        if (activity != null && !activity.isFinishing) {
            svgaGuardDialog?.show()
            svgaGuardDialog?.startAssaultSvg(svgName, offsetX, offsetY, scale, isShowButton, cancelCallback)
        }
    }

    /**
     * A positive time shows the slay banner, runs a minute:second countdown in it, and hides the
     * banner when the countdown completes. Zero or a negative time only hides the banner. A
     * non-null message, including the empty strings from showRankInfo, is passed to the toast.
     */
    private fun startSlayCountdown(slayCountDownTime: Int, price: Int, needPrice: Int, message: String?) {
        if (slayCountDownTime > 0) {
            if (message != null) {
                ToastUtil.showLongToast(message)
            }

            // 显示倒计时View
            slayView?.setVisibleOrGone(true)
            slayCountDownTv?.setVisibleOrGone(true)
            startCountdownTimer(slayCountDownTv, slayCountDownTime, true) {
                slayView?.setVisibleOrGone(false)
            }
            // The amounts are written as price/needPrice, for example 30/100. rankType 54 rewrites
            // this text without restarting the timer.
            val text = "赠送$price/$needPrice" + "喵金豆\n可逃离斩杀"
            escapeSlayTv?.text = text
        } else {
            slayView?.setVisibleOrGone(false)
        }
    }

    /**
     * Unlike the slay countdown, this shows plain seconds in killTimeTv and does nothing when the
     * time is not positive.
     */
    private fun startKillCountdown(firstKillTime: Int, message: String?) {
        if (firstKillTime > 0) {
            if (message != null) {
                ToastUtil.showLongToast(message)
            }
            killTimeTv?.setVisibleOrGone(true)
            startCountdownTimer(killTimeTv, firstKillTime, false) {
                killTimeTv?.setVisibleOrGone(false)
            }
        }
    }

    /**
     * Counts down from countDownTime to 0 once per second on the main thread, writes each value
     * into tv, then runs onCompleteCallBack. Example: 3 takes four ticks and shows 3, 2, 1, 0. Any
     * running kill or slay countdown is disposed first.
     */
    private fun startCountdownTimer(tv: TextView?, countDownTime: Int, isFormatTimeStr: Boolean,
            onCompleteCallBack: (() -> Unit)?) {
        // Disposing the earlier countdown does not call its onComplete, so that caller's hide
        // callback does not run.
        disposeFirstKillTimer()
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(countDownTime.toLong() + 1)
            .map(CountdownMapper(countDownTime))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                // The handle is stored so disposeFirstKillTimer can cancel this countdown later.
                override fun onSubscribe(d: Disposable) {
                    firstKillDisposable = d
                }

                override fun onNext(t: Long) {
                    if (isFormatTimeStr) {
                        tv?.text = TimeUtils.formatMinuteSecondClock(t)
                    } else {
                        tv?.text = "$t" + "s"
                    }
                }

                override fun onError(e: Throwable) {
                    disposeFirstKillTimer()
                    onCompleteCallBack?.invoke()
                }

                // Clears the stored handle before running the callback on the main thread.
                override fun onComplete() {
                    disposeFirstKillTimer()
                    onCompleteCallBack?.invoke()

                }
            })
    }

    /**
     * 处理S2赛季排位聊天消息
     */
    fun handleS2RankMessage(message: ChatMessage?) {
        // Ignored when the activity is gone or the message is null. Otherwise the message is
        // forwarded field by field.
        if (activity == null || activity.isFinishing || message == null) {
            return
        }
        handleS2RankSvg(
            message.s2RankType,
            message.dan,
            message.result,
            message.status,
            message.auto
        )
    }

    /**
     * 启动PK视频播放
     */
    private fun showPkVideo() {
        // Only the chat fragment hosts the PK video, and only after updateVideoUrl has stored an
        // address.
        val currentFragment = fragment
        if (currentFragment is MBLiveChatFragment && !TextUtils.isEmpty(videoUrl)) {
            currentFragment.showPkVideoView(null, videoUrl, 0)
        }
    }

    /**
     * 播放PK开始动画
     */
    private fun showPkStartSvga(teamList: ArrayList<TeamListBean>?, isHead: Boolean) {
        // The animation is marked as played before it launches. The flag stays set until
        // hidePkView.
        if (svgaKlevelManagerView != null) {
            isPkStartPlaying = true
            if (activity != null) {
                val isTablet = CommonUtil.isTablet(activity)
                svgaKlevelManagerView?.showS2RankPkSvga(activity,
                    "pkStartSvga.svga",
                    isTablet,
                    teamList,
                    isHead,
                    null)
            }
        }
    }

    /**
     * 查询关注状态
     */
    fun checkAttentionStatus(info: PKAnchorInfo?) {
        // The follow request runs only outside MBPlayLiveFragment. A code-200 result shows the
        // follow icon when isFollow is 0 and hides it otherwise; other results leave the icon
        // unchanged.
        if (info == null) {
            return
        }
        if (!isPlayLiveFragment) {
            KlevelHttpHelper.getInstance().getPkAttentionStatus(S2SessionRankManager::class.java,
                info.rid,
                { result: PKAttentionResult?, error: String? ->
                    if (result != null && result.code == 200) {
                        pkAttentionIv?.setVisibleOrGone(result.data.isFollow == 0)
                    }
                }, null)
        }
    }

    /**
     * 处理PK聊天消息
     */
    fun handleChatMessage(b: ChatMessage?) {
        // Dispatches a PK chat message by rankType. Unknown types are ignored, and the whole call
        // is skipped once the activity is finishing.
        if (activity == null || activity.isFinishing || b == null) {
            return
        }
        when (b.rankType) {
            // Type 1 carries the full match state. Status 2 shows or refreshes the overlay, and
            // the video starts unless isHead is 1.
            1 -> {
                val rankStatus = b.rankDataInfo?.status
                if (rankStatus != null && rankStatus == 2) {
                    showRankInfo(b.rankDataInfo)
                }
                handleHead(b.rankDataInfo?.isHead)
            }

            2 -> { //排位PK结果
                showResultDialog(b.rankResultBean)
            }

            // Type 3 refreshes scores and props only while the match status is 2, without touching
            // the clock or the layout.
            3 -> { //排位Pk进行中
                val status = b.rankDataInfo?.status
                if (status != null && status == 2) {
                    updateTeamProps(b.rankDataInfo.teamList)
                }
            }

            // Type 4 resyncs the clock and restarts its tick timer, but only when the message's
            // pkid equals the match on screen.
            4 -> if (TextUtils.equals(b.pkid, pkId)) {
                setCountdownTime(b.rankTime)
            }

            // Type 21 updates the signed-in user's dan, star and grade. It applies only when the
            // message targets that user's uid and carries a userdan.
            21 -> {
                val user = AppContext.currentUser
                if (user != null && b.rankUpdateUserBean != null && user.uid == b.rankUpdateUserBean.uid) {
                    if (b.rankUpdateUserBean.userdan != null) {
                        user.dan = if (b.rankUpdateUserBean != null && b.rankUpdateUserBean.userdan != null) {
                            b.rankUpdateUserBean.userdan!!.dan
                        } else {
                            user.dan
                        }
                        user.star = if (b.rankUpdateUserBean != null && b.rankUpdateUserBean.userdan != null) {
                            b.rankUpdateUserBean.userdan!!.star
                        } else {
                            user.star
                        }
                        user.grade = if (b.rankUpdateUserBean != null && b.rankUpdateUserBean.userdan != null) {
                            b.rankUpdateUserBean.userdan!!.grade
                        } else {
                            user.grade
                        }
                    }
                }
            }

            // Type 60 stops the shared countdown and hides the kill timer. Disposing skips the
            // countdown's own hide callback, so the hide is done here.
            60 -> {
                disposeFirstKillTimer()
                killTimeTv?.setVisibleOrGone(false)
            }

            // Type 50 stops the countdown as type 60 does, then shows the first-kill dialog.
            50 -> {
                disposeFirstKillTimer()
                killTimeTv?.setVisibleOrGone(false)

                // 显示首杀提示弹框，3秒后关闭
                liveVideoView?.post {
                    // Posting waits for the video view's pending layout, so its bottom edge is
                    // measured before the dialog is anchored there. If liveVideoView is null
                    // nothing is posted, but the dismiss message below is still scheduled.
                    val bottom = liveVideoView?.bottom
                    firstKillDialog = if (bottom != null) {
                        RankFirstKillIconDialog(activity,
                            bottom,
                            b.s2RankFirstKillBean)
                    } else {
                        null
                    }
                    firstKillDialog?.show()
                }
                // Removing the pending message first keeps a single dismissal. Two quick
                // first-kill messages give one 3 s window counted from the latest.
                handler?.removeMessages(RankHandler.MSG_FIRST_KILL)
                handler?.sendEmptyMessageDelayed(RankHandler.MSG_FIRST_KILL, 3000)
            }

            // Types 51 and 55 both end the slay phase. 51 hides the banner at once; 55 keeps it
            // showing with the continue text until the 2 s hide.
            51 -> {
                showSlayPhaseResult(true)
            }

            // Types 52–54 need a slay bean and are dropped without one. 52 starts the kill
            // countdown, 53 the slay countdown, and 54 only rewrites the banner text.
            52 -> {
                val slayBean = b.s2RankSlayKillBean
                if (slayBean == null) {
                    return
                }
                try {
                    startKillCountdown(
                        slayBean.slayKillDiffTime,
                        slayBean.message
                    )
                } catch (e: Throwable) {
                }
            }

            53 -> {
                val slayBean = b.s2RankSlayKillBean
                if (slayBean == null) {
                    return
                }
                try {
                    startSlayCountdown(
                        slayBean.slayKillDiffTime,
                        slayBean.killedSendCost,
                        slayBean.needPrice,
                        slayBean.message
                    )
                } catch (e: Throwable) {
                }
            }

            54 -> {
                val slayBean = b.s2RankSlayKillBean
                if (slayBean == null) {
                    return
                }
                try {
                    escapeSlayTv?.text =
                        "赠送" + slayBean.killedSendCost + "/" + slayBean.needPrice + "喵金豆\n可逃离斩杀"
                } catch (e: Throwable) {
                }
            }

            55 -> {
                showSlayPhaseResult(false)
            }

            // Type 56 plays a prop frame animation chosen by type "1" to "5". Other values are
            // ignored, and animations queue while one is already running.
            56 -> {
                val type = b.type
                if (type != null) {
                    when (type) {
                        "1" -> {
                            showFrameGift(
                                "s2_rank_htsd",
                                "https://static.example/s2_rank_htsd.zip"
                            )
                        }

                        "2" -> {
                            showFrameGift(
                                "s2_rank_cjsj",
                                "https://static.example/s2_rank_cjsj.zip"
                            )
                        }

                        "3" -> {
                            showFrameGift(
                                "s2_rank_bfwl",
                                "https://static.example/s2_rank_bfwl.zip"
                            )
                        }

                        "4" -> {
                            showFrameGift(
                                "s2_rank_yupm",
                                "https://static.example/s2_rank_yupm.zip"
                            )
                        }

                        "5" -> {
                            showFrameGift(
                                "s2_rank_fjcy",
                                "https://static.example/s2_rank_fjcy.zip"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * isKill true hides the slay banner at once; false shows it with the continue text. Either way
     * the countdowns stop, and MSG_SLAY_HIDE hides the banner 2 s later, replacing any earlier
     * pending hide.
     */
    private fun showSlayPhaseResult(isKill: Boolean) {
        disposeFirstKillTimer()
        slayView?.setVisibleOrGone(!isKill)
        slayCountDownTv?.setVisibleOrGone(false)
        killTimeTv?.setVisibleOrGone(false)
        escapeSlayTv?.text = if (isKill) "段位PK结束" else "段位PK继续"
        handler?.removeMessages(RankHandler.MSG_SLAY_HIDE)
        handler?.sendEmptyMessageDelayed(RankHandler.MSG_SLAY_HIDE, 2000)
    }

    /**
     * Disposing does not trigger onComplete, so no completion callback runs from here.
     */
    private fun disposeFirstKillTimer() {
        if (firstKillDisposable != null) {
            firstKillDisposable?.dispose()
            firstKillDisposable = null
        }
    }

    /**
     * Needs a non-empty video_flow. The address is video_domain followed by video_flow; a missing
     * field leaves the previous address in place.
     */
    fun updateVideoUrl(domain: Domain?) {
        if (domain != null && !TextUtils.isEmpty(domain.video_flow)) {
            videoUrl = domain.video_domain + domain.video_flow
        }
    }

    /**
     * 更新PK进度条比例
     */
    private fun updateProgressWeight(leftSum: Long, rightSum: Long) {
        // Example: sums of 300 and 100 give 75. Sums of 900 and 100 give 90, clamped to 75. Sums
        // of 0 and 100 give 0, clamped to 25. Sums of 0 and 0 give 50.
        progressWeight = if ((leftSum + rightSum) == 0L) {
            50f
        } else {
            leftSum * 1f / (leftSum + rightSum) * 100
        }.toFloat()
        if (progressWeight > 75) {
            progressWeight = 75f
        } else if (progressWeight < 25) {
            progressWeight = 25f
        }
        // Writing the params back requests a new layout so the new weights take effect. The two
        // weights always add up to 100.
        val lp1 = leftProcessTv?.layoutParams
        val lp2 = rightProcessTv?.layoutParams
        if (lp1 != null) {
            (lp1 as ConstraintLayout.LayoutParams).horizontalWeight = progressWeight
            leftProcessTv?.layoutParams = lp1
        }
        if (lp2 != null) {
            (lp2 as ConstraintLayout.LayoutParams).horizontalWeight = 100 - progressWeight
            rightProcessTv?.layoutParams = lp2
        }
    }

    /**
     * 显示排位信息
     */
    private fun showRankInfo(info: RankDataInfo?) {
        // These early exits only clear isRankShowing. A null info or a finishing activity hides
        // nothing.
        if (info == null) {
            isRankShowing = false
            return
        }
        if (activity == null || activity.isFinishing) {
            isRankShowing = false
            return
        }
        // Builds the views on first use. isRefresh false stops initViews from calling back into
        // this method.
        if (baseLayout == null && pkLayout != null) {
            initViews(info, false)
        }
        // Any status other than 2 hides the whole overlay and restores the push layout in
        // MBPlayLiveFragment.
        if (info.status != 2) {
            isRankShowing = false
            nickLayout?.setVisibleOrGone(false)
            pkLayout?.setVisibleOrGone(false)
            pkBottomLayout?.setVisibleOrGone(false)
            anchorInfoMonitorView?.setVisibleOrGone(false)
            val currentFragment = fragment
            if (currentFragment is MBPlayLiveFragment) {
                currentFragment.changePushLayoutParams(0)
            }
            return
        }
        // The pkid text is stored so type 4 clock messages can be matched to this match.
        pkId = info.pkid.toString()
        rootView?.apply {
            try {
                /**添加斩杀 点靓 段位pk触发的view*/
                val firGiftView = findViewById<View>(R.id.giftDistriParent)
                (slayView?.parent as? ViewGroup)?.removeView(slayView)
                (anchorInfoMonitorView?.parent as? ViewGroup)?.removeView(anchorInfoMonitorView)
                // slayView and the monitor were detached from any earlier parent just above.
                // Adding a view that still has a parent throws IllegalStateException, so this lets
                // every status-2 message place them again.
                if (this is RelativeLayout) {
                    val lp = RelativeLayout.LayoutParams(dpIntToPx(activity, 150),
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.rank_layout)
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    lp.bottomMargin = dpIntToPx(activity, 38)
                    // The banner is inserted just above giftDistriParent in drawing order. If that
                    // view is first (index 0) or missing (-1), the banner goes on top at the end.
                    val indexFirGiftView = indexOfChild(firGiftView)
                    if (indexFirGiftView > 0) {
                        addView(slayView, indexFirGiftView + 1, lp)
                    } else {
                        addView(slayView, lp)
                    }
                    // A new monitor view is built on each call, since the previous one was removed
                    // above. With a win streak the monitor is pulled up 30 dp by a negative
                    // margin.
                    if (info.isHead == 1) {
                        val ly_bottom_right = findViewById<View>(R.id.ly_right_bottom)
                        anchorInfoMonitorView = RankAnchorInfoMonitorView(activity)

                        val ly_bottom_rightIndex = indexOfChild(ly_bottom_right)
                        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT)
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                        layoutParams.addRule(RelativeLayout.BELOW, R.id.rank_bottom_layout)
                        if (info.nowWinCount > 0) {
                            layoutParams.topMargin = dpIntToPx(activity, -30)
                        }
                        if (ly_bottom_rightIndex > 0) {
                            addView(anchorInfoMonitorView, ly_bottom_rightIndex + 1, layoutParams)
                        } else {
                            addView(anchorInfoMonitorView, layoutParams)
                        }
                        anchorInfoMonitorView?.setDataInfo(info.teamList)
                    }
                } else if (this is ConstraintLayout) {
                    // Same placement for a ConstraintLayout root: centered horizontally, bottom
                    // aligned to rank_layout with a 38 dp margin. Here a win streak shifts the
                    // monitor with translationY instead of a margin.
                    val lp = ConstraintLayout.LayoutParams(dpIntToPx(activity, 150),
                        ConstraintLayout.LayoutParams.WRAP_CONTENT)
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.bottomToBottom = R.id.rank_layout
                    lp.bottomMargin = dpIntToPx(activity, 38)
                    val indexFirGiftView = indexOfChild(firGiftView)
                    if (indexFirGiftView > 0) {
                        addView(slayView, indexFirGiftView + 1, lp)
                    } else {
                        addView(slayView, lp)
                    }
                    if (info.isHead == 1) {
                        val bv_banner = findViewById<View>(R.id.bv_banner)
                        anchorInfoMonitorView = RankAnchorInfoMonitorView(activity)
                        val bv_bannerIndex = indexOfChild(bv_banner)
                        val layoutParams = ConstraintLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT)
                        layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                        layoutParams.topToBottom = R.id.rank_bottom_layout
                        if (bv_bannerIndex > 0) {
                            addView(anchorInfoMonitorView, bv_bannerIndex + 1, layoutParams)
                        } else {
                            addView(anchorInfoMonitorView, layoutParams)
                        }
                        if (info.nowWinCount > 0) {
                            anchorInfoMonitorView?.translationY = dpIntToPx(activity, -30).toFloat()
                        }
                        anchorInfoMonitorView?.setDataInfo(info.teamList)
                    }
                }
            } catch (e: Throwable) {
            }
        }
        // The handler lives from the first shown match until destroy. resetPkView clears its
        // messages but keeps it.
        if (handler == null) {
            handler = RankHandler()
            handler?.bindManager(this)
        }
        // The server's remaining time seeds the clock only once. setCountdownTime does nothing if
        // countdownTv was never bound.
        if (!isCountdownRunning) {
            isCountdownRunning = true
            setCountdownTime(info.remaintTime)
        }
        // The win-streak and weakness labels show only for positive values, and they are not
        // hidden here when the value drops to 0.
        if (info.nowWinCount > 0) {
            winStreakTv?.setPadding(0, 0, dpIntToPx(activity, 58), dpIntToPx(activity, 2))
            winStreakTv?.text = info.nowWinCount.toString()
            winStreakTv.setVisibleOrGone(true)
        }
        if (info.weakStatus > 0) {
            inWeaknessTv?.setPadding(0, 0, dpIntToPx(activity, 72), dpIntToPx(activity, 2))
            inWeaknessTv?.text = info.weakStatus.toString()
            inWeaknessTv?.setVisibleOrGone(true)
        }
        // A first-kill countdown starts only during an active first-kill phase with time left. A
        // slay countdown just below may replace it, because both share one timer handle.
        if (info.firstKillStatus == 1 && info.firstKillDiffTime > 0) {
            startCountdownTimer(killTimeTv, info.firstKillDiffTime, false) {
                killTimeTv?.setVisibleOrGone(false)
            }
        }

        // With slayStatus 1, a positive needPrice selects the escape variant with banner and
        // price; otherwise only the plain kill countdown runs.
        if (info.slayStatus == 1) {
            if (info.needPrice > 0) {
                startSlayCountdown(info.slayKillDiffTime, info.killedSendCost, info.needPrice, "")
            } else {
                startKillCountdown(info.slayKillDiffTime, "")
            }
        } else {
            slayView?.setVisibleOrGone(false)
        }

        // This line sets the kill timer's final visibility from the info fields, whichever
        // countdown actually started above.
        killTimeTv?.setVisibleOrGone((info.firstKillStatus == 1 && info.firstKillDiffTime > 0) || (info.slayStatus == 1 && info.slayKillDiffTime > 0))
        val teamList = info.teamList
        // 播放PK开始Svga动画
        if (!isPkStartPlaying && countDownTime > 10) {
            // Plays only when more than 10 s remain, using the countDownTime just set, and only
            // once per match.
            showPkStartSvga(teamList, info.isHead == 1) //是否是所有权 true是所有权
        }
        // Scores, props and anchor details need exactly two teams. Unless isHead is 1, the second
        // entry supplies the anchor shown in the nick layout.
        if (teamList != null && teamList.size == 2) {
            val teamBean = teamList[1]
            if (info.isHead != 1) { //true是所有权不需要更新
                updateAnchorInfo(teamBean)
            }
            updateTeamProps(teamList)
        }
        val bundle = Bundle().apply {
            putBoolean("is_show", true)
        }
        // Tells other listeners the PK view is visible. hidePkView posts the same key with false.
        EventBus.getInstance().post("action_pk_view_is_show", bundle)
        pkLayout?.setVisibleOrGone(true)
        pkBottomLayout?.setVisibleOrGone(true)
        val currentFragment = fragment
        if (currentFragment is MBPlayLiveFragment) {
            currentFragment.changePushLayoutParams(1)
        }
        isRankShowing = true
    }

    /**
     * 播放道具帧动画，正在播放时加入队列
     */
    private fun showFrameGift(name: String, url: String) {
        LogUtil.logWarnWithTag(className, "frameImgRank?.isRunning()--" + frameGiftView?.isRunning())
        // Keeps gifts in order. If anything is queued, the new gift goes to the end and the oldest
        // one plays, so no gift overtakes an earlier one.
        if (frameGiftView?.isRunning() == true) {
            propsQueue.addLast(S2RankPropsBean(name, url))
        } else {
            if (propsQueue.size > 0) {
                propsQueue.addLast(S2RankPropsBean(name, url))
                propsQueue.pollFirst()?.let {
                    frameGiftView?.loadPartyAnimation(it.dirName, it.url)
                }
            } else {
                frameGiftView?.loadPartyAnimation(name, url)
            }
        }
    }

    /**
     * 更新双方人气值和道具
     */
    private fun updateTeamProps(teamList: ArrayList<TeamListBean>?) {
        // Needs exactly two entries. Index 0 feeds the left side and index 1 the right.
        if (teamList == null || teamList.size != 2) {
            return
        }
        val teamLeft = teamList[0]
        val teamRight = teamList[1]
        // A null team counts as 0 for the progress bar.
        val leftTotalPrice: Long = teamLeft?.totalprice ?: 0L
        val rightTotalPrice: Long = teamRight?.totalprice ?: 0L
        updateProgressWeight(leftTotalPrice, rightTotalPrice)

        teamLeft?.let {

            // card1 shows only on the side whose rid is this room, and card2 only when the current
            // user used it. card3 goes on the opposite side's strip, and card4 on the team's own
            // side.
            if (TextUtils.equals(it.rid, roomId)) {
                showCardProp(rankPropLeftLayout, teamLeft.card1, 1)
            }

            if (teamLeft.card2 != null && TextUtils.equals(teamLeft.card2.card_use_id,
                    AppContext.currentUser?.uid.toString())
            ) {
                showCardProp(rankPropLeftLayout, teamLeft.card2, 2)
            }

            showCardProp(rankPropRightLayout, teamLeft.card3, 3)

            showCardProp(rankPropLeftLayout, teamLeft.card4, 4)

            // When card4 is active on a team, was not used by the current user, and the team's uid
            // is not the current user, the score shows "???". The bar is then recomputed with
            // equal sums, which always gives a 50/50 split.
            if (!TextUtils.equals(it.uid,
                    AppContext.currentUser?.uid.toString()) && teamLeft.card4 != null
                && !TextUtils.equals(teamLeft.card4.card_use_id,
                    AppContext.currentUser?.uid.toString()) && teamLeft.card4.diff_time > 0
            ) {
                pkLeftTv?.text = "???"
                updateProgressWeight(rightTotalPrice, rightTotalPrice)
            } else {
                pkLeftTv?.text = leftTotalPrice.toString()
            }
        }

        teamRight?.let {

            if (TextUtils.equals(it.rid, roomId)) {
                showCardProp(rankPropRightLayout, teamRight.card1, 1)
            }

            if (teamRight.card2 != null && TextUtils.equals(teamRight.card2.card_use_id,
                    AppContext.currentUser?.uid.toString())
            ) {
                showCardProp(rankPropRightLayout, teamRight.card2, 2)
            }

            showCardProp(rankPropLeftLayout, teamRight.card3, 3)

            showCardProp(rankPropRightLayout, teamRight.card4, 4)

            if (!TextUtils.equals(it.uid,
                    AppContext.currentUser?.uid.toString()) && teamRight.card4 != null
                && !TextUtils.equals(teamRight.card4.card_use_id,
                    AppContext.currentUser?.uid.toString()) && teamRight.card4.diff_time > 0
            ) {
                pkRightTv?.text = "???"
                updateProgressWeight(leftTotalPrice, leftTotalPrice)
            } else {
                pkRightTv?.text = rightTotalPrice.toString()
            }
        }

        // The strip becomes invisible rather than gone, so it keeps its space. It shows once
        // either side holds a prop view; cleared props keep their views and so still count.
        propsBgLayout?.setVisibleOrInvisible((rankPropLeftLayout?.childCount ?: 0) > 0 || (rankPropRightLayout?.childCount ?: 0) > 0)
    }

    /**
     * A positive diff_time adds or refreshes the prop. A missing card or a non-positive time stops
     * its countdown instead.
     */
    private fun showCardProp(propParentLayout: LinearLayout?, cardUseInfo: RankCardUseInfo?,
            propType: Int) {
        if (cardUseInfo != null && cardUseInfo.diff_time > 0) {
            addPropByType(propParentLayout, propType, cardUseInfo.diff_time)
        } else {
            clearPropByType(propParentLayout, propType)
        }
    }

    /**
     * Each prop type maps to its own view id, which addPropView uses to find an existing view.
     * Types outside 1–5 are ignored.
     */
    private fun addPropByType(propParentLayout: LinearLayout?, propType: Int, diffTime: Int) {
        when (propType) {
            1 -> {
                addPropView(propParentLayout, R.id.htsdPropsView, propType, diffTime)
            }

            2 -> {
                addPropView(propParentLayout, R.id.cjsjPropsView, propType, diffTime)
            }

            3 -> {
                addPropView(propParentLayout, R.id.bfwlPropsView, propType, diffTime)
            }

            4 -> {
                addPropView(propParentLayout, R.id.ywpmPropsView, propType, diffTime)
            }

            5 -> {
                addPropView(propParentLayout, R.id.fjcyPropsView, propType, diffTime)
            }
        }
    }

    /**
     * Uses the same id mapping as addPropByType. The view itself is left in place.
     */
    private fun clearPropByType(propParentLayout: LinearLayout?, propType: Int) {
        when (propType) {
            1 -> {
                clearPropView(propParentLayout, R.id.htsdPropsView)
            }

            2 -> {
                clearPropView(propParentLayout, R.id.cjsjPropsView)
            }

            3 -> {
                clearPropView(propParentLayout, R.id.bfwlPropsView)
            }

            4 -> {
                clearPropView(propParentLayout, R.id.ywpmPropsView)
            }

            5 -> {
                clearPropView(propParentLayout, R.id.fjcyPropsView)
            }
        }
    }

    /**
     * 播放PK进度动画
     */
    fun playProgressSvga() {
        // 加载SVGA动画
        progressSvga?.let {
            // Parsing is asynchronous, and the animation starts in the callback. A parse error
            // leaves the view empty.
            val svgaParser = SVGAParser.shareParser()
            svgaParser.decodeFromAssets("anim_3v3_progress_indicator.svga",
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        progressSvga?.setVideoItem(videoItem)
                        progressSvga?.startAnimation()
                    }

                    override fun onError() {
                    }
                },
                null)
        }
    }

    /**
     * PK结果显示
     */
    fun showResultDialog(b: RankResultBean?) {
        // The overlay is hidden at once and a full reset is scheduled 5 s later. The dialog only
        // adds to that.
        if (activity == null || activity.isFinishing || b == null) {
            return
        }
        isCountdownRunning = false
        handler?.removeMessages(RankHandler.MSG_RESULT)
        handler?.sendEmptyMessageDelayed(RankHandler.MSG_RESULT, 5000)
        try {
            nickLayout?.setVisibleOrGone(false)
            pkLayout?.setVisibleOrGone(false)
            pkBottomLayout?.setVisibleOrGone(false)
            anchorInfoMonitorView?.setVisibleOrGone(false)
            // If a result dialog is already open, the layouts are still hidden and the 5 s reset
            // is rescheduled, but the dialog keeps its earlier data.
            if (resultDialog != null && resultDialog?.isShowing == true) {
                return
            }
            // The dialog is created once and reused across matches.
            if (resultDialog == null) {
                LogUtil.logErrorWithTag(className, "showResultDialog ")
                resultDialog = RankEventPkResultDialog(activity)
            }
                // The listener is set again for every result shown. Type 0 resets
                // immediately and cancels the pending auto-reset. Type 1 does the same only when
                // activeUrl is non-empty, after opening it.
                resultDialog?.setButtonClickListener { type ->
                    if (type == 0) {
                        handler?.removeMessages(RankHandler.MSG_RESULT)
                        resetPkView()
                    } else if (type == 1) {
                        if (!TextUtils.isEmpty(b.activeUrl)) {
                            val activityInformation = ActivityInformation().apply {
                                posterurl = b.activeUrl
                            }
                            val currentFragment = fragment
                            if (currentFragment is MBPlayLiveFragment) {
                                currentFragment.showWebActivityDialog(activityInformation, false)
                            } else if (currentFragment is MBLiveChatFragment) {
                                currentFragment.showWebActivityDialog(activityInformation, false)
                            }
                            resultDialog?.dismiss()
                            handler?.removeMessages(RankHandler.MSG_RESULT)
                            resetPkView()
                        }
                    }
                }
            resultDialog?.setDataInfo(b)
            resultDialog?.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Result 1 plays the success animation and 2 the failure one; any other value plays nothing.
     */
    private fun showChallengeResult(result: Int) {
        if (activity == null || activity.isFinishing) {
            return
        }
        if (result == 1) {
            showGuardSvgaByName("challenge_succeed.svga")
        } else if (result == 2) {
            showGuardSvgaByName("challenge_failure.svga")
        }
    }

    /**
     * PK结束重置状态
     */
    fun dismissResultAndReset() {
        // Run by MSG_RESULT and open to the host. It resets even when no dialog is showing.
        if (resultDialog != null && resultDialog?.isShowing == true) {
            resultDialog?.dismiss()
        }
        resetPkView()
    }

    /**
     * Clears the start-animation flag so the next match can play it. It also tells the host
     * fragment to drop the video or restore the push layout.
     */
    fun hidePkView() {
        isPkStartPlaying = false
        val currentFragment = fragment
        if (currentFragment != null) {
            if (currentFragment is MBLiveChatFragment) {
                currentFragment.hidePKVideo(null)
            } else if (currentFragment is MBPlayLiveFragment) {
                currentFragment.changePushLayoutParams(0)
            }
        }
        val bundle = Bundle().apply {
            putBoolean("is_show", false)
        }
        EventBus.getInstance().post("action_pk_view_is_show", bundle)
    }

    private fun showDemonsInvade() {
        if (activity != null && !activity.isFinishing) {
            svgaGuardDialog?.show()
            svgaGuardDialog?.showDemonsInvadeSvg(activity)
        }
    }

    /**
     * Shared entry for the invade and challenge paths. It is skipped once the activity is
     * finishing.
     */
    fun showGuardSvgaByName(svgName: String) {
        if (activity == null || activity.isFinishing) {
            return
        }
        svgaGuardDialog?.show()
        svgaGuardDialog?.startInvadeSvga(svgName)
    }

    /**
     * isHead 不为1时播放PK视频
     */
    fun handleHead(isHead: Int?) {
        // isHead 1 never starts the video. Any other value, including null, does.
        if (isHead == 1) {
            return
        }
        showPkVideo()
    }

    /**
     * 清除结果页View
     */
    private fun resetPkView() {
        // Clears match state so the next status-2 message rebuilds the overlay. baseLayout becomes
        // null so showRankInfo inflates again, and the prop strips are emptied and unbound. The
        // handler object itself is kept.
        pkId = ""
        disposeFirstKillTimer()
        propsQueue.clear()
        // Pending gifts are dropped before the frame view is released.
        frameGiftView?.onRelease()
        handler?.removeCallbacksAndMessages(null)
        hidePkView()
        isRankShowing = false
        isCountdownRunning = false
        countDownTime = 0
        videoUrl = ""
        progressWeight = 50f
        // progressSvga becomes null, so the progress animation stays off until initViews binds it
        // again.
        releaseSvga()
        baseLayout = null
        rankPropLeftLayout?.removeAllViews()
        rankPropLeftLayout = null
        rankPropRightLayout?.removeAllViews()
        rankPropRightLayout = null
        try {
            if (slayView?.parent != null) {
                (slayView?.parent as? ViewGroup)?.removeView(slayView)
            }
        } catch (e: Throwable) {
        }

        try {
            if (anchorInfoMonitorView?.parent != null) {
                (anchorInfoMonitorView?.parent as? ViewGroup)?.removeView(anchorInfoMonitorView)
            }
        } catch (e: Throwable) {
        }

        // A second removal pass works directly on rootView, for views that are still its children.
        try {
            rootView?.let {
                if (rootView is ViewGroup) {
                    rootView.removeView(anchorInfoMonitorView)
                    rootView.removeView(slayView)
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Inflates the PK bar into pkLayout and the prop strip into pkBottomLayout and binds every
     * view field, but only when one of them is missing. An empty roomId or roomType 18, 19 or 8
     * skips everything.
     */
    private fun initViews(info: RankDataInfo?, isRefresh: Boolean) {
        try {
            if (TextUtils.isEmpty(roomId)) {
                return
            }
            if (roomType == 18 || roomType == 19 || roomType == 8) {
                return
            }
            if (activity != null && !activity.isFinishing && pkLayout != null && pkBottomLayout != null
                && (baseLayout == null || bottomLayout == null)
            ) {
                // Both containers are emptied first, so inflating never stacks a second copy.
                pkLayout.removeAllViews()
                pkBottomLayout.removeAllViews()
                baseLayout = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_s2_rank_base, pkLayout)
                // Inflated with no parent; showRankInfo places it into rootView later.
                slayView =
                    LayoutInflater.from(activity).inflate(R.layout.layout_rank_invitation_s2_kill_slay,
                        null)
                bottomLayout = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_rank_bottom_s2_lable, pkBottomLayout)
                try {
                    liveVideoView = rootView?.findViewById(R.id.ns_live_video)
                    nickLayout = rootView?.findViewById(R.id.pk_nick_layout)
                    pkUserAvatarIv = rootView?.findViewById(R.id.pkUserIv)
                    pkNickNameTv = rootView?.findViewById(R.id.pk_nick_name_tv)
                    pkAttentionIv = rootView?.findViewById(R.id.pk_attention_iv)
                    svgaKlevelManagerView =
                        rootView?.findViewById(R.id.voiceGameSvgManagerTopView)
                } catch (e: Throwable) {
                }
                val currentFragment = fragment
                // Nickname and follow clicks are wired only in the chat fragment; onClick handles
                // them.
                if (currentFragment != null && currentFragment is MBLiveChatFragment) {
                    pkNickNameTv?.setOnClickListener(this)
                    pkAttentionIv?.setOnClickListener(this)
                }
                killTimeTv = baseLayout?.findViewById(R.id.killTimeTv)
                leftProcessTv = baseLayout?.findViewById(R.id.leftProcessTv)
                rightProcessTv = baseLayout?.findViewById(R.id.rightProcessTv)
                progressSvga = baseLayout?.findViewById(R.id.progressSVGA)
                pkTimeLayout = baseLayout?.findViewById(R.id.pkTimeLayout)
                pkTimeTitleTv = baseLayout?.findViewById(R.id.pkTimeTitleTv)
                countdownTv = baseLayout?.findViewById(R.id.countdownTv)
                pkLeftTv = baseLayout?.findViewById(R.id.pkLeftTv)
                pkRightTv = baseLayout?.findViewById(R.id.pkRightTv)
                frameGiftView = baseLayout?.findViewById(R.id.frameImgRank)
                // When one animation finishes, the next queued gift plays, so propsQueue drains in
                // order.
                frameGiftView?.onFinished = {
                    LogUtil.logWarnWithTag(className, "frameImgRank onFinished-->" + propsQueue.size)
                    propsQueue.pollFirst()?.let {
                        frameGiftView?.loadPartyAnimation(it.dirName, it.url)
                    }
                }
                slayIv = slayView?.findViewById(R.id.slayIv);
                slayCountDownTv = slayView?.findViewById(R.id.slayCountDownTv);
                escapeSlayTv = slayView?.findViewById(R.id.escapeSlayTv);
                propsBgLayout = bottomLayout?.findViewById(R.id.propsBgLayout)
                rankPropLeftLayout = bottomLayout?.findViewById(R.id.rankPropLeftLayout)
                rankPropRightLayout = bottomLayout?.findViewById(R.id.rankPropRightLayout)
                winStreakTv = bottomLayout?.findViewById(R.id.winStreakTv)
                inWeaknessTv = bottomLayout?.findViewById(R.id.inWeakness)
                val dinTypeface = HomeHotApplyHelper.getDinTypeface(activity)

                pkLeftTv?.typeface = dinTypeface
                pkRightTv?.typeface = dinTypeface

                countdownTv?.typeface = dinTypeface
                isRankShowing = false
                // isRefresh true comes only from the initial fetch. showRankInfo passes false to
                // avoid recursion.
                if (isRefresh) {
                    showRankInfo(info)
                }
                playProgressSvga()
            }
            // Runs on every call, even when nothing was inflated, and hides the play fragment's PK
            // video.
            val currentFragment = fragment
            if (currentFragment is MBPlayLiveFragment) {
                currentFragment.hidePKVideoView()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 设置倒计时时间
     */
    fun setCountdownTime(time: Int) {
        // Nothing is stored while countdownTv is unbound, so a time that arrives before initViews
        // is not kept.
        if (countdownTv == null) {
            return
        }
        countDownTime = time
        LogUtil.logWarnWithTag(className, "setTime  chat=  countDownTime  = $countDownTime");
        // The first interval tick fires at once and writes this same value again before
        // decrementing.
        countdownTv?.text = CommonUtil.formatDurationHms(countDownTime)
        startCountdown()
    }

    /**
     * 每秒更新PK倒计时，结束时隐藏PK布局
     */
    fun updateTime() {
        // Example: a countDownTime of 2 shows 2, then 1, and the third tick hides the PK views and
        // stops the clock.
        if (countDownTime > 0) {
            LogUtil.logWarnWithTag(className, "updateTime  chat=  countDownTime  = $countDownTime");
            countdownTv?.text = CommonUtil.formatDurationHms(countDownTime)
            countDownTime--
        } else {
            // Reaching zero hides the overlay but does not call resetPkView. Props, banners and
            // pkId stay until a result or reset.
            isCountdownRunning = false
            isRankShowing = false
            nickLayout?.setVisibleOrGone(false)
            pkLayout?.setVisibleOrGone(false)
            pkBottomLayout?.setVisibleOrGone(false)
            anchorInfoMonitorView?.setVisibleOrGone(false)
            hidePkView()
            cancelCountdown()
        }
    }

    /**
     * 更新主播信息
     */
    fun updateAnchorInfo(teamBean: TeamListBean?) {
        // Needs a domain, because the video address comes from it. uid and rid default to 0 when
        // missing, and any parse failure sets both to 0.
        if (teamBean == null || teamBean.domain == null) {
            return
        }
        pkAnchorInfo.nickname = teamBean.nickname
        try {
            pkAnchorInfo.uid = (teamBean.uid ?: "0").toLong()
            pkAnchorInfo.rid = (teamBean.rid ?: "0").toLong()
        } catch (e: Exception) {
            pkAnchorInfo.uid = 0L
            pkAnchorInfo.rid = 0L
        }
        // nickLayout shows only in the chat fragment.
        nickLayout?.setVisibleOrGone(fragment is MBLiveChatFragment)
        pkNickNameTv?.text = truncateWithEllipsis(teamBean.nickname, 5)
        ImageLoader.loadImage(activity, teamBean.headimage, pkUserAvatarIv)
        // Follow status and the video address are refreshed on every anchor update.
        checkAttentionStatus(pkAnchorInfo)
        updateVideoUrl(teamBean.domain)
    }

    private fun releaseSvga() {
        progressSvga?.stopAnimation()
        progressSvga?.clear()
        progressSvga = null
    }

    /**
     * Both actions ignore rapid repeat clicks. A nickname click opens the anchor card in the chat
     * fragment; in the play fragment it loads contributors, but only for a known uid.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pk_attention_iv -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                val currentFragment = fragment
                if (currentFragment is MBLiveChatFragment) {
                    currentFragment.pkAnchorAttention(v, pkAnchorInfo)
                }
            }

            R.id.pk_nick_name_tv -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                val currentFragment = fragment
                if (currentFragment != null) {
                    if (currentFragment is MBLiveChatFragment) {
                        currentFragment.showPkAnchorInfo(pkAnchorInfo)
                    } else if (currentFragment is MBPlayLiveFragment && pkAnchorInfo.uid > 0L) {
                        currentFragment.setContributionTopUser(pkAnchorInfo.uid.toString())
                    }
                }
            }
        }
    }

    /**
     * Stops both timers, closes the dialogs, cancels both request helpers and the handler, and
     * empties the PK containers. fragment becomes null, so fragment-specific branches stop running
     * afterwards.
     */
    fun destroy() {
        pkId = ""
        disposeFirstKillTimer()
        cancelCountdown()
        // A dialog field is set to null only when that dialog was found showing.
        if (resultDialog != null && resultDialog?.isShowing == true) {
            resultDialog?.dismiss()
            resultDialog = null
        }
        if (firstKillDialog != null && firstKillDialog?.isShowing == true) {
            firstKillDialog?.dismiss()
            firstKillDialog = null
        }
        if (activityRef != null) {
            activityRef?.clear()
            activityRef = null
        }
        fragment = null
        // Requests from both helpers tagged with this class are cancelled.
        KlevelHttpHelper.getInstance().cancelCalls(S2SessionRankManager::class.java)
        RankHttpRequesHelper.getInstance().cancelCalls(S2SessionRankManager::class.java)
        if (handler != null) {
            handler?.removeCallbacksAndMessages(null)
            handler?.clearManager()
            handler = null
        }
        releaseSvga()
        pkLayout?.removeAllViews()
        pkBottomLayout?.removeAllViews()
        baseLayout = null
        leftProcessTv = null
        rightProcessTv = null
        pkTimeLayout = null
        pkTimeTitleTv = null
        countdownTv = null
        pkLeftTv = null
        pkRightTv = null
        rankPropLeftLayout?.removeAllViews()
        rankPropLeftLayout = null
        rankPropRightLayout?.removeAllViews()
        rankPropRightLayout = null
        isRankShowing = false
        isCountdownRunning = false
        countDownTime = 0
        videoUrl = ""
        progressWeight = 50f
    }

    /**
     * Only stops a running countdown; the prop view stays in the strip.
     */
    private fun clearPropView(propParentLayout: LinearLayout?, viewId: Int) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val propsView: RankPropsLayout? = propParentLayout?.findViewById(viewId)
        if (propsView != null && !propsView.isCountdownFinished()) {
            propsView.stopCountdown()
        }
    }

    /**
     * True only while the referenced activity still exists and is finishing. An empty reference
     * yields false.
     */
    private fun isActivityFinishing(): Boolean {
        if (getReferencedActivity() != null && getReferencedActivity()?.isFinishing == true) {
            return true
        }
        return false
    }

    private fun getReferencedActivity(): Activity? {
        if (activityRef != null && activityRef?.get() != null) {
            return activityRef?.get()
        }
        return null
    }


    /**
     * 添加道具
     *
     * @param propParentLayout 道具应该添加到的父布局
     * @param viewId           道具的id，用于查找
     * @param propType         道具类型
     * @param diffTime         道具剩余时长
     */
    private fun addPropView(propParentLayout: LinearLayout?, viewId: Int, propType: Int,
            diffTime: Int) {
        // A new prop view goes at the front of the strip. An existing view with the same id and a
        // running countdown only gets the new time. Example: the strip holds a running prop 2 when
        // prop 3 arrives, so 3 is added at index 0, ahead of 2.
        if (activity == null || activity.isFinishing || propParentLayout == null) {
            return
        }
        val count = propParentLayout.childCount //父布局子view数量
        var needLayout = true //是否需要再添加一个view 默认需要添加
        var lp = LinearLayout.LayoutParams(dpIntToPx(activity, 30),
            LinearLayout.LayoutParams.WRAP_CONTENT)
        // Margins face the center: 6 dp on the right for the left strip and on the left for the
        // right strip. The direction string passed to setPropInfo follows the same side.
        if (propParentLayout == rankPropLeftLayout) {
            lp.rightMargin = dpIntToPx(activity, 6);
        } else {
            lp.leftMargin = dpIntToPx(activity, 6);
        }
        if (count > 0) { //默认有多个道具 需要遍历查找当前是否已经添加过 默认没有添加过
            for (i in 0 until count) {
                val child = propParentLayout.getChildAt(i)
                // A matching view whose countdown has finished is not reused, so a fresh view with
                // the same id is added in front.
                if (viewId == child.id) { //已经存在相同道具的layout
                    val propsView: RankPropsLayout? = propParentLayout.findViewById(viewId)
                    if (propsView != null && !propsView.isCountdownFinished()) {
                        propsView.updateDiffTime(diffTime)
                        needLayout = false //设置不需要再添加了
                    }
                }
            }
            if (needLayout) { //根据上面遍历判断 设置是否需要添加 如果是默认或者是遍历在父布局中都没有找到相同类型的
                val propsView = RankPropsLayout(activity)
                propsView.setPropInfo(propType, diffTime,
                    if (propParentLayout != rankPropLeftLayout) "right" else "left")
                propsView.id = viewId
                propParentLayout.addView(propsView, 0, lp)
            }
        } else { //当前父布局中根本没有道具
            // An empty strip just gets the view appended, which is the same position as index 0.
            val propsView = RankPropsLayout(activity)
            propsView.setPropInfo(propType, diffTime,
                if (propParentLayout != rankPropLeftLayout) "right" else "left")
            propsView.id = viewId
            propParentLayout.addView(propsView, lp)
        }
    }
}
