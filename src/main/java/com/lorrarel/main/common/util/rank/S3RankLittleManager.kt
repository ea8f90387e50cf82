/*
 * Runs a two-team ranked PK overlay inside a live room. It fetches the room's PK state when
 * created, then rebuilds, updates and tears down the overlay as chat messages reach
 * dealChatMessage. initView inflates the party, task and bottom layouts and caches their child
 * views. showPkView attaches the task banner, starts a one-second countdown and passes team totals
 * to updateTeams, which sizes the progress bar and the prop badges. Prop animations wait in
 * pendingProps and play one at a time, and a main-thread RankHandler delays hiding the task tip
 * and closes the result dialog automatically. destroy stops the timer, cancels requests and drops
 * view references.
 */
package com.lorrarel.main.common.util.rank

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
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
import com.lorrarel.main.bean.RankCardUseInfo
import com.lorrarel.main.bean.RankDataInfo
import com.lorrarel.main.bean.RankResultBean
import com.lorrarel.main.bean.S2RankPropsBean
import com.lorrarel.main.bean.TeamListBean
import com.lorrarel.main.common.downloadOrUseNetSVGA
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.httphelp.RankHttpRequesHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.fragment.MBLiveChatFragment
import com.lorrarel.main.fragment.MBPlayLiveFragment
import com.lorrarel.main.view.FrameGiftImageView
import com.lorrarel.main.view.PkStartSvgKlevelManagerView
import com.lorrarel.main.view.SvgaAnimationCallback
import com.lorrarel.main.view.dialog.BaseDialog
import com.lorrarel.main.view.rank.RankEventPkResultDialog
import com.lorrarel.main.view.RankPropsLayout
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.runOnBackground
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.setVisibleOrInvisible
import com.lorrarel.main.view.truncateWithEllipsis
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import io.reactivex.disposables.Disposable
import events.EventBus
import session.AppContext
import java.lang.ref.SoftReference
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * pkLayout and pkBottomLayout are the containers the overlays are inflated into and later cleared.
 * rootView is searched for the nickname, attention and start-animation views, and the task banner
 * is added to it as a child. Building an instance with a live activity and a non-null fragment
 * starts the first fetch from init.
 */
class S3RankLittleManager(
    val activity: Activity?,
    currentFragment: Fragment?,
    private val rootView: View?,
    private val pkLayout: RelativeLayout?,
    private val pkBottomLayout: RelativeLayout?,
    val roomId: String, val roomType: Int,
    val token: String?
) : View.OnClickListener {

    private val tag = S3RankLittleManager::class.java.simpleName

    /**
     * The type checks against this fragment choose which host calls run. destroy sets it to null,
     * after which every fragment?.let branch is skipped.
     */
    private var fragment: Fragment? = currentFragment

    // 使用软引用持有 Activity
    private var activityRef: SoftReference<Activity>? = null

    private var pkNickLayout: View? = null
    private var pkUserImage: ImageView? = null
    private var pkAttentionIv: ImageView? = null
    private var pkNickNameTv: TextView? = null
    private var attentionStatusTv: TextView? = null
    private var sjTaskLeftTv: TextView? = null
    private var sjTaskTipsSvga: SVGAImageView? = null

    private var pkLeftTv: TextView? = null
    private var pkRightTv: TextView? = null
    private var countDownTv: TextView? = null
    private var leftImage: ImageView? = null
    private var rightImage: ImageView? = null
    private var leftProcessTv: TextView? = null
    private var rightProcessTv: TextView? = null
    private var leftPropsLayout: LinearLayout? = null
    private var rightPropsLayout: LinearLayout? = null
    private var propsBgLayout: LinearLayout? = null
    private var winStreakTv: TextView? = null
    private var partyView: View? = null
    private var sjTaskView: View? = null
    private var bottomView: View? = null
    private var progressSvga: SVGAImageView? = null
    private var pkStartSvgaView: PkStartSvgKlevelManagerView? = null
    private var pkTimeTitleTv: TextView? = null
    private var pkTimeLayout: LinearLayout? = null
    private var nsLiveVideoView: View? = null
    private var frameGiftView: FrameGiftImageView? = null

    /**
     * Created lazily by the first showPkView that passes its guards. Until then, every handler?.
     * call (delayed hides, result timeout) is skipped.
     */
    private var handler: RankHandler? = null

    /**
     * True only after showPkView completes for a status-2 round. Any path that hides the overlay
     * sets it back to false.
     */
    var rankShowing = false
    /**
     * Makes sure the countdown is seeded from remaintTime only once per round. showResultDialog,
     * tickCountDown and resetRank clear it so the next round can reseed.
     */
    private var timeStarted = false
    /**
     * Remaining seconds shown in countDownTv. tickCountDown lowers it by one per second.
     */
    private var countDownTime = 0
    /**
     * Built by updateVideoUrl from the second team's domain. showPkVideo does nothing while it is
     * empty.
     */
    private var videoUrl = ""


    /**
     * Left-side share of the progress bar as a percentage, always clamped to 25..75 by
     * updateProgress. The right side gets 100 minus this value.
     */
    private var progress = 50.0f

    private val anchorInfo = PKAnchorInfo()
    private var resultDialog: RankEventPkResultDialog? = null
    private var resultBean: RankResultBean? = null


    private var isPlayLive = false
    /**
     * Stops the start animation from replaying on repeated showPkView calls in one round.
     * hidePkView clears it.
     */
    private var pkSvgaPlayed = false

    /**
     * FIFO queue of prop animations waiting for frameGiftView to finish. The onFinished callback
     * set in initView plays the head of the queue.
     */
    private val pendingProps = LinkedList<S2RankPropsBean>()

    /**
     * Makes the "S3task.svga" tip play only the first time a task status appears in a round.
     */
    private var taskSvgaPlayed = false

    //countDownTime
    private var countDownDisposable: Disposable? = null


    /**
     * pkid of the round being shown. Countdown messages (rankType 4) and the card5 countdown reset
     * are applied only when their pkid matches it.
     */
    private var currentPkId = ""

    /**
     * The follow status is fetched only outside MBPlayLiveFragment. The icon's visibility is
     * changed only on a code-200 response.
     */
    private fun getAttentionStatus(info: PKAnchorInfo?) {
        if (info == null) {
            return
        }
        if (isPlayLive) return
        KlevelHttpHelper.getInstance().getPkAttentionStatus(
            S3RankLittleManager::class.java, info.rid, { pkAttentionResult, _ ->
                if (pkAttentionResult != null && pkAttentionResult.code == 200) {
                    // isFollow == 0 is passed as true, so the attention icon is shown only for an
                    // anchor who is not yet followed.
                    pkAttentionIv?.setVisibleOrGone(pkAttentionResult.data.isFollow == 0)
                }
            }, null
        )
    }

    /**
     * The initial fetch happens only when both the activity and the fragment are present at
     * construction. isPlayLive is fixed here and never changes afterwards.
     */
    init {
        if (activity != null && !activity.isFinishing && fragment != null) {
            activityRef = SoftReference(activity)
            isPlayLive = fragment is MBPlayLiveFragment
            getDatas()
        }
    }

    /**
     * An empty roomId skips the request, so no overlay appears until a chat message drives
     * showPkView.
     */
    private fun getDatas() {

        if (TextUtils.isEmpty(roomId)) {
            return
        }
        RankHttpRequesHelper.getInstance().fetchPkInitInfo(
            S3RankLittleManager::class.java,
            roomId
        ) { info ->
            try {
                // Only status 2 builds the overlay from the fetch. initView(info, true) runs
                // showPkView, which calls updateAnchor and sets videoUrl, so showPkVideo must come
                // after it to have a URL. Any exception is swallowed, leaving the overlay unbuilt.
                if (info != null && !isActivityFinishing() && info.status == 2) {
                    initView(info, true)
                    showPkVideo()
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Keeps the previous URL when video_flow is empty. Otherwise it joins the two parts directly,
     * for example "d/" + "f" gives "d/f".
     */
    private fun updateVideoUrl(domain: Domain?) {
        if (domain != null && !TextUtils.isEmpty(domain.video_flow)) {
            videoUrl = domain.video_domain + domain.video_flow
        }
    }

    /**
     * Resets pkSvgaPlayed so the next round can play the start animation again. It tells each host
     * type to hide its PK video and posts is_show=false, the counterpart of the true post at the
     * end of showPkView.
     */
    private fun hidePkView() {
        pkSvgaPlayed = false
        fragment?.let {
            if (it is MBLiveChatFragment) {
                it.hidePKVideo(null)
            } else if (it is MBPlayLiveFragment) {
                it.hidePKVideoView()
                it.changePushLayoutParams(0)
            }
        }
        val bundle = Bundle()
        bundle.putBoolean("is_show", false)
        EventBus.getInstance().post("action_pk_view_is_show", bundle)
    }

    // 设置PK布局
    private fun initView(info: RankDataInfo, bool: Boolean) {
        // Builds the views only when partyView or bottomView is null. After resetRank sets
        // partyView to null, the next call clears both containers and inflates everything again.
        // All exceptions are swallowed.
        try {
            // Room types 18, 19 and 8 never get this overlay. A finishing activity or a missing
            // container also stops view setup.
            if (TextUtils.isEmpty(roomId)
                || roomType == 18 || roomType == 19 || roomType == 8
                || activity == null || activity.isFinishing
                || pkLayout == null || pkBottomLayout == null
            ) {
                return
            }
            if (partyView == null || bottomView == null) {
                pkLayout.removeAllViews()
                pkBottomLayout.removeAllViews()
                // When inflate is given a non-null root it attaches the layout and returns that
                // root. partyView is therefore pkLayout itself, and bottomView is pkBottomLayout.
                partyView = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_s3_rank_party, pkLayout)
                // sjTaskView is inflated without a parent. showPkView later inserts it into
                // rootView next to the gift layer.
                LayoutInflater.from(activity)
                    .inflate(R.layout.layout_listview_s3_rank_sj_task, null).run {
                        sjTaskView = this
                    }
                bottomView = LayoutInflater.from(activity)
                    .inflate(R.layout.layout_location_s3_rank_bottom, pkBottomLayout)
                // These views live in the host's layout, not in the inflated overlay. runCatching
                // keeps a failing lookup from aborting the rest of setup, although fields assigned
                // before the failure stay set.
                rootView?.run {
                    runCatching {
                        nsLiveVideoView = findViewById(R.id.ns_live_video)
                        pkNickLayout = findViewById(R.id.pk_nick_layout)
                        pkUserImage = findViewById(R.id.pkUserIv)
                        pkNickNameTv = findViewById(R.id.pk_nick_name_tv)
                        pkAttentionIv = findViewById(R.id.pk_attention_iv)
                        pkStartSvgaView =
                            findViewById(R.id.voiceGameSvgManagerTopView)
                    }
                }
                // The nickname opens anchor info in both host types. The attention icon gets a
                // click listener only in MBLiveChatFragment and is hidden in every other host.
                fragment?.run {
                    pkNickNameTv?.setOnClickListener(this@S3RankLittleManager)
                    if (fragment is MBLiveChatFragment) {
                        pkAttentionIv?.setVisibleOrGone(true)
                        pkAttentionIv?.setOnClickListener(this@S3RankLittleManager)
                    } else {
                        pkAttentionIv?.setVisibleOrGone(false)
                    }
                }
                leftImage = partyView?.findViewById(R.id.leftIv)
                rightImage = partyView?.findViewById(R.id.rightIv)
                leftProcessTv = partyView?.findViewById(R.id.leftProcessTv)
                rightProcessTv = partyView?.findViewById(R.id.rightProcessTv)
                progressSvga = partyView?.findViewById(R.id.progressSVGA)
                pkTimeLayout = partyView?.findViewById(R.id.pkTimeLayout)
                pkTimeTitleTv = partyView?.findViewById(R.id.pkTimeTitleTv)
                countDownTv = partyView?.findViewById(R.id.countDownTv)
                pkLeftTv = partyView?.findViewById(R.id.pkLeftTv)
                pkRightTv = partyView?.findViewById(R.id.pkRightTv)
                frameGiftView = partyView?.findViewById(R.id.frameImgRank)
                // Each time a prop animation ends, the oldest queued prop starts, so queued props
                // play in arrival order.
                frameGiftView?.onFinished = {
                    LogUtil.logWarnWithTag(tag, "frameImgRank onFinished-->${pendingProps.size}")
                    val propsBean = pendingProps.pollFirst()
                    if (propsBean != null) {
                        frameGiftView?.loadPartyAnimation(propsBean.dirName, propsBean.url)

                    }

                }
                sjTaskLeftTv = sjTaskView?.findViewById(R.id.sjTaskLeft)
                attentionStatusTv = sjTaskView?.findViewById(R.id.sjTaskRight)
                sjTaskTipsSvga = sjTaskView?.findViewById(R.id.sjTaskTips)
                propsBgLayout = bottomView?.findViewById(R.id.propsBgLayout)
                leftPropsLayout = bottomView?.findViewById(R.id.rankPropLeftLayout)
                rightPropsLayout = bottomView?.findViewById(R.id.rankPropRightLayout)
                winStreakTv = bottomView?.findViewById(R.id.winStreakTv)
                HomeHotApplyHelper.getTypeface(activity).let { typeface ->
                    pkLeftTv?.typeface = typeface
                    pkRightTv?.typeface = typeface
                    countDownTv?.typeface = typeface
                }

                // Cleared before the optional showPkView. When bool is false the caller
                // (showPkView itself) goes on to set it.
                rankShowing = false
                // showPkView passes false because it is already running. This avoids showPkView
                // and initView calling each other again.
                if (bool) showPkView(info)
                // Needs progressSvga to be looked up again just above, because releaseProgressSvga
                // sets it to null on reset.
                playProgressSvga()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 显示道具动画
     */
    private fun showPropsAnimation(dirName: String, url: String) {
        LogUtil.logWarnWithTag(tag, "frameImgRank?.isRunning()--${frameGiftView?.isRunning()}")
        // While an animation runs, the new prop joins the queue. If nothing runs but props are
        // still queued, the new one goes to the back and the oldest plays, which keeps arrival
        // order. Only with an idle view and an empty queue does the prop play at once.
        if (frameGiftView != null && frameGiftView!!.isRunning()) {
            pendingProps.addLast(S2RankPropsBean(dirName, url))
        } else if (pendingProps.size > 0) {
            pendingProps.addLast(S2RankPropsBean(dirName, url))
            val propsBean = pendingProps.pollFirst()
            if (propsBean != null) {
                frameGiftView?.loadPartyAnimation(propsBean.dirName, propsBean.url)

            }
        } else {
            frameGiftView?.loadPartyAnimation(dirName, url)
        }
    }


    /**
     * With hideDelay the tip is hidden by a delayed MSG_SVGA_HIDE: 1 s after a failed load, or 3 s
     * after the animation finishes. Without hideDelay it is hidden at once in both cases.
     */
    private fun playTaskTipsSvg(svgName: String, hideDelay: Boolean) {
        val replaceResourceDomain =
            ConfigManager.getInstance().replaceResourceDomain("https://img.live-assets.example/public/activity/2024/paragraph/liveRoom/appSvga/")
        // removeMessages comes before each send, so a newer hide request replaces a pending one
        // instead of stacking.
        downloadOrUseNetSVGA(replaceResourceDomain, svgName) { entity ->
            if (entity == null) {
                if (hideDelay) {
                    handler?.removeMessages(RankHandler.MSG_SVGA_HIDE)
                    handler?.sendEmptyMessageDelayed(RankHandler.MSG_SVGA_HIDE, 1000)
                } else {
                    sjTaskTipsSvga?.setVisibleOrGoneNullable(false)
                }
                return@downloadOrUseNetSVGA
            }
            // The callback is set before startAnimation, so the hide step runs when this
            // particular animation finishes.
            sjTaskTipsSvga?.setCallback(object : SvgaAnimationCallback() {
                override fun onFinished() {
                    super.onFinished()
                    if (hideDelay) {
                        handler?.removeMessages(RankHandler.MSG_SVGA_HIDE)
                        handler?.sendEmptyMessageDelayed(RankHandler.MSG_SVGA_HIDE, 3000)
                    } else {
                        sjTaskTipsSvga?.setVisibleOrGoneNullable(false)
                    }
                }
            })
            runOnBackground({
                LogUtil.logDebug(" isPlay onMainThread")
                sjTaskTipsSvga?.setVisibleOrGoneNullable(true)
                sjTaskTipsSvga?.setVideoItem(entity)
                sjTaskTipsSvga?.startAnimation()
            })
        }
    }

    /**
     * Clears all per-round state and the prop queue, and removes every pending handler message.
     * partyView is set to null so the next showPkView calls initView to rebuild. The handler,
     * fragment and request bindings stay, unlike destroy.
     */
    private fun resetRank() {
        currentPkId = ""
        pendingProps.clear()
        frameGiftView?.onRelease()
        handler?.removeCallbacksAndMessages(null)
        hidePkView()
        rankShowing = false
        timeStarted = false
        taskSvgaPlayed = false
        countDownTime = 0
        videoUrl = ""
        progress = 50.0f
        releaseProgressSvga()
        // bottomView is not cleared here. The rebuild is triggered by partyView alone, since
        // initView checks partyView or bottomView.
        partyView = null
        leftPropsLayout?.removeAllViews()
        leftPropsLayout = null
        rightPropsLayout?.removeAllViews()
        rightPropsLayout = null
        // Detaches the task banner from whatever parent it has now. The rootView removal below
        // also covers the case where it was placed directly there. Both steps are wrapped so a
        // missing parent cannot throw.
        sjTaskView?.let { stv ->
            runCatching {
                if (stv.parent != null) (stv.parent as ViewGroup).removeView(stv)
            }
        }

        rootView?.run {
            runCatching {
                if (this is ViewGroup) {
                    removeView(sjTaskView)
                }
            }
        }
    }

    /**
     * Ends the manager: stops the countdown, closes a showing result dialog, cancels this class's
     * HTTP calls and unbinds and empties the handler. The handler is unbound before it is dropped,
     * so a message already in flight finds no manager. It then empties both containers and resets
     * counters, much like resetRank but without posting the hide event.
     */
    fun destroy() {
        currentPkId = ""
        cancelCountDown()
        if (resultDialog != null && resultDialog!!.isShowing) {
            resultDialog?.dismiss()
            resultDialog = null
        }
        activityRef?.clear()
        activityRef = null
        fragment = null
        // Both helpers receive the same class key used when the requests were made.
        KlevelHttpHelper.getInstance().cancelCalls(S3RankLittleManager::class.java)
        RankHttpRequesHelper.getInstance().cancelCalls(S3RankLittleManager::class.java)
        // clearManager makes any message already dequeued a no-op, because handleMessage reads the
        // manager from the cleared reference.
        handler?.run {
            removeCallbacksAndMessages(null)
            clearManager()
        }
        handler = null
        releaseProgressSvga()
        pkLayout?.removeAllViews()
        pkBottomLayout?.removeAllViews()
        partyView = null
        leftProcessTv = null
        rightProcessTv = null
        pkTimeLayout = null
        pkTimeTitleTv = null
        countDownTv = null
        pkLeftTv = null
        pkRightTv = null
        leftPropsLayout?.removeAllViews()
        leftPropsLayout = null
        rightPropsLayout?.removeAllViews()
        rightPropsLayout = null
        rankShowing = false
        timeStarted = false
        taskSvgaPlayed = false
        countDownTime = 0
        videoUrl = ""
        progress = 50.0f
    }

    /**
     * Routes a chat message by rankType: 1 refreshes the whole overlay, 2 shows the result, 3
     * updates values and title, 4 updates the timer, 21 updates the current user's rank fields,
     * and 56 plays a prop effect. Other values are ignored, as are all messages once the activity
     * is finishing.
     */
    fun dealChatMessage(message: ChatMessage?) {
        if (activity == null || activity.isFinishing || message == null) {
            return
        }
        when (message.rankType) {
            1 -> {
                if (message.rankDataInfo?.status == 2) {
                    showPkView(message.rankDataInfo)
                }
                // Runs even when status is not 2. It does nothing until updateAnchor has set a
                // videoUrl.
                showPkVideo()
            }
            2 -> {
                showResultDialog(message.rankResultBean)
            }
            3 -> {
                if (message.rankDataInfo?.status == 2) {
                    updateTeams(message.rankDataInfo.teamList)
                    updatePkTitle(message.rankDataInfo)
                }
            }
            4 -> {
                // Timer messages for any pk other than the one on screen are dropped.
                if (TextUtils.equals(message.pkid, currentPkId)) {
                    setCountDown(message.rankTime)
                }
            }
            21 -> {
                val user = AppContext.currentUser
                val rankUpdateUserBean = message.rankUpdateUserBean
                if (user != null && rankUpdateUserBean != null) {
                    // Applies only to the signed-in user's own update. Each of dan, star and grade
                    // falls back to its current value when the incoming one is null.
                    if (user.uid == rankUpdateUserBean.uid && rankUpdateUserBean.userdan != null) {
                        user.dan =
                            rankUpdateUserBean.userdan?.dan ?: user.dan
                        user.star =
                            rankUpdateUserBean.userdan?.star ?: user.star
                        user.grade = rankUpdateUserBean.userdan?.grade
                            ?: user.grade
                    }
                }
            }
            // 道具使用
            56 -> {
                // Types 1, 2 and 4 go through the animation queue. Types 3 and 5 hide the two task
                // labels and play a one-off tip that hides as soon as it finishes.
                when (message.type) {
                    "1" -> {
                        showPropsAnimation("s3_rank_ssbj", "https://img.live-assets.example/s3_rank_ssbj.zip")
                    }
                    "2" -> {
                        showPropsAnimation("s3_rank_yxdp", "https://img.live-assets.example/s3_rank_yxdp.zip")
                    }
                    "3" -> {
                        sjTaskLeftTv?.setVisibleOrGone(false)
                        attentionStatusTv?.setVisibleOrGone(false)
                        sjTaskTipsSvga?.setVisibleOrGone(true)
                        playTaskTipsSvg("s3_rank_wlzh.svga", false)
                    }
                    "4" -> {
                        showPropsAnimation("s3_rank_lzkj", "https://img.live-assets.example/s3_rank_lzkj.zip")
                    }
                    "5" -> {
                        sjTaskLeftTv?.setVisibleOrGone(false)
                        attentionStatusTv?.setVisibleOrGone(false)
                        sjTaskTipsSvga?.setVisibleOrGone(true)
                        playTaskTipsSvg("s3_rank_gld.svga", false)
                    }
                }
            }
        }
    }

    /**
     * A prop view is removed only while its countdown is still running. A finished view is left in
     * place, and a missing one is ignored.
     */
    private fun hideProp(luckyPropsLayout: LinearLayout?, propId: Int) {
        if (activity == null || activity.isFinishing) {
            return
        }
        val rankPropsView = luckyPropsLayout?.findViewById<RankPropsLayout>(propId)
        if (rankPropsView != null && !rankPropsView.isCountdownFinished()) {
            rankPropsView.removeView()
        }
    }

    /**
     * Maps each show type 1..5 to the fixed view id that addProp gives that prop. Any other type
     * does nothing.
     */
    private fun hideRankProps(propsLayout: LinearLayout?, showType: Int) {
        when (showType) {
            1 -> {
                hideProp(propsLayout, R.id.htsdPropsView)
            }
            2 -> {
                hideProp(propsLayout, R.id.cjsjPropsView)
            }
            3 -> {
                hideProp(propsLayout, R.id.bfwlPropsView)
            }
            4 -> {
                hideProp(propsLayout, R.id.ywpmPropsView)
            }
            5 -> {
                hideProp(propsLayout, R.id.fjcyPropsView)
            }
        }
    }

    /**
     * A team without domain data leaves the anchor untouched. The team's fields are copied into
     * the shared anchorInfo, which the click handlers later pass on.
     */
    private fun updateAnchor(team: TeamListBean?) {
        if (team == null || team.domain == null) {
            return
        }
        anchorInfo.nickname = team.nickname
        // Non-numeric uid or rid strings make toLong throw. Both ids are then reset to 0 together,
        // so they never disagree about the failure.
        try {
            anchorInfo.uid = team.uid?.toLong() ?: 0
            anchorInfo.rid = team.rid?.toLong() ?: 0
        } catch (e: Exception) {
            anchorInfo.uid = 0
            anchorInfo.rid = 0
        }
        pkNickLayout?.setVisibleOrGone(true)
        pkNickNameTv?.text = team.nickname.truncateWithEllipsis(5)
        ImageLoader.loadHeadImage(activity, team.headimage, pkUserImage)
        getAttentionStatus(anchorInfo)
        updateVideoUrl(team.domain)
    }


    /**
     * Example: totals 300 and 100 give 300/400*100 = 75, so the weights are 75 and 25. Totals 900
     * and 100 give 90, clamped to 75. Totals 0 and 0 give 50 and 50. The clamp keeps each side at
     * 25% or more of the bar.
     */
    private fun updateProgress(pkLeftValue: Long, pkRightValue: Long) {
        val total = pkLeftValue + pkRightValue
        progress = if (total == 0L) 50f else (pkLeftValue * 1f / total * 100)
        if (progress > 75) {
            progress = 75.0f
        } else if (progress < 25) {
            progress = 25.0f
        }
        val leftParams = leftProcessTv?.layoutParams
        val rightParams = rightProcessTv?.layoutParams
        // horizontalWeight only changes the layout once the params are assigned again. Both views
        // assume ConstraintLayout params.
        if (leftParams != null) {
            (leftParams as ConstraintLayout.LayoutParams).horizontalWeight = progress
            leftProcessTv?.layoutParams = leftParams
        }

        if (rightParams != null) {
            (rightParams as ConstraintLayout.LayoutParams).horizontalWeight = (100 - progress)
            rightProcessTv?.layoutParams = rightParams

        }
    }

    /**
     * Only types 1, 2 and 4 can be shown here. Types 3 and 5 exist only on the hide path.
     */
    private fun showProp(propsLayout: LinearLayout?, showType: Int, time: Int) {
        when (showType) {
            1 -> addProp(propsLayout, R.id.htsdPropsView, 1, time)
            2 -> addProp(propsLayout, R.id.cjsjPropsView, 2, time)
            4 -> addProp(propsLayout, R.id.ywpmPropsView, 4, time)
        }
    }


    /**
     * If the overlay is not built, both the time and the timer are left untouched. Otherwise the
     * time is written at once and the timer restarts from this value.
     */
    private fun setCountDown(time: Int) {
        if (countDownTv == null) return
        countDownTime = time
        LogUtil.logWarnWithTag(tag, "setTime  chat=  countDownTime  = $countDownTime")
        countDownTv?.text = CommonUtil.formatDurationHms(countDownTime)
        startCountDown()
    }


    /**
     * A null info or a dead activity keeps rankShowing false. A status other than 2 hides every
     * overlay part and returns. Otherwise the overlay is built if needed, the countdown is seeded
     * once, the start animation may play, and the team data is filled in before the overlay is
     * made visible.
     */
    private fun showPkView(rankDataInfo: RankDataInfo?) {
        if (rankDataInfo == null) {
            rankShowing = false
            return
        }
        if (activity == null || activity.isFinishing) {
            rankShowing = false
            return
        }
        // Builds on demand when chat drives the first display, for example after a resetRank.
        if (partyView == null && pkLayout != null) {
            initView(rankDataInfo, false)
        }

        if (rankDataInfo.status != 2) {
            rankShowing = false
            taskSvgaPlayed = false
            pkNickLayout?.setVisibleOrGone(false)
            pkLayout?.setVisibleOrGone(false)
            pkBottomLayout?.setVisibleOrGone(false)
            sjTaskLeftTv?.setVisibleOrGone(false)
            attentionStatusTv?.setVisibleOrGone(false)
            sjTaskTipsSvga?.setVisibleOrGone(false)
            fragment?.let {
                if (it is MBPlayLiveFragment)  it.changePushLayoutParams(0)
            }
            return
        }
        // Must be set before updatePkTitle below, which compares pkids before resetting the
        // countdown.
        currentPkId = rankDataInfo.pkid.toString()
        // The banner goes just above giftDistriParent in z-order. indexOfChild returns -1 when the
        // gift view is missing, and the banner is then appended. If sjTaskView already has a
        // parent, addView throws and runCatching keeps the current placement.
        rootView?.run {
            runCatching {
                val giftView: View? = findViewById(R.id.giftDistriParent)
                if (this is RelativeLayout) {
                    val lp = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                    lp.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.ns_live_video)
                    lp.addRule(RelativeLayout.ALIGN_TOP, R.id.ns_live_video)
                    lp.addRule(RelativeLayout.CENTER_HORIZONTAL)
                    val index = indexOfChild(giftView)
                    if (index > 0) {
                        addView(sjTaskView, index + 1, lp)
                    } else {
                        addView(sjTaskView, lp)
                    }

                } else if (this is ConstraintLayout) {
                    // A height of 0 with top and bottom constraints stretches the banner over
                    // rank_layout, 16 dp down from its top.
                    val lp = ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT,
                        0
                    )
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                    lp.bottomToBottom = R.id.rank_layout
                    lp.topToTop = R.id.rank_layout
                    lp.topMargin = dpIntToPx(activity, 16)
                    val index = indexOfChild(giftView)
                    if (index > 0) {
                        addView(sjTaskView, index + 1, lp)
                    } else {
                        addView(sjTaskView, lp)
                    }
                }
            }
        }
        // Both hide messages and the result timeout depend on this handler, so none of them run
        // before the first successful showPkView.
        if (handler == null) {
            handler = RankHandler()
            handler?.bindManager(this)
        }

        // setCountDown runs before the start-animation check, so countDownTime holds this round's
        // remaintTime when it is compared with 10.
        if (!timeStarted) {
            timeStarted = true
            setCountDown(rankDataInfo.remaintTime)
        }
        if (rankDataInfo.maxSucNums > 0) {
            //连赢
            winStreakTv?.text = rankDataInfo.maxSucNums.toString()
        }
        winStreakTv.setVisibleOrGone(rankDataInfo.maxSucNums > 0)
        val teamList = rankDataInfo.teamList
        // The start animation plays only once per round, and only when more than 10 seconds
        // remain. A late join with 8 seconds left skips it.
        if (!pkSvgaPlayed && countDownTime > 10) {
            playPkStartSvga(teamList, rankDataInfo.isHead == 1)
        }

        // Index 0 is drawn as the left team and index 1 as the right team. The second team's data
        // feeds the nickname header, the follow check and videoUrl.
        if (teamList != null && teamList.size == 2) {
            val left = teamList[0]
            val right = teamList[1]
            ImageLoader.loadRoundedCorners(safeActivity(), left?.headimage, 1, leftImage)
            ImageLoader.loadRoundedCorners(safeActivity(), right?.headimage, 1, rightImage)
            updateAnchor(right)
            updateTeams(teamList)
        }
        updatePkTitle(rankDataInfo)
        // Tells other components the overlay is showing. hidePkView posts the matching false.
        val bundle = Bundle()
        bundle.putBoolean("is_show", true)
        EventBus.getInstance().post("action_pk_view_is_show", bundle)

        pkLayout?.setVisibleOrGone(true)
        pkBottomLayout?.setVisibleOrGone(true)
        fragment?.let {
            if (it is MBPlayLiveFragment) it.changePushLayoutParams(1)
        }
        rankShowing = true
    }

    /**
     * Uses the alternate title whenever either team's card5 has status 1. The countdown is reset
     * from remaintTime only for the current pkid, and other pks change just the title.
     */
    private fun updatePkTitle(rankDataInfo: RankDataInfo?) {
        rankDataInfo?.run {
            teamList?.let {
                if (it.size == 2) {
                    val left = it[0]
                    val right = it[1]
                    // 绝杀倒计时
                    if (left?.card5?.status == 1 || right?.card5?.status == 1) {
                        pkTimeTitleTv?.text = "绝杀倒计时"
                        if (TextUtils.equals(rankDataInfo.pkid, currentPkId)) {
                            setCountDown(rankDataInfo.remaintTime)
                        }
                    } else {
                        pkTimeTitleTv?.text = "PK时间"
                    }
                }

            }
        }
    }

    // 数值变化
    private fun updateTeams(teamList: ArrayList<TeamListBean>?) {
        // Needs exactly two teams and ignores any other list. Missing totals count as 0. The
        // progress bar is set from the raw totals first, then may be overridden below for a hidden
        // side.
        teamList?.let {
            if (it.size == 2) {
                val left = it[0]
                val right = it[1]
                val pkLeftValue = left?.totalprice ?: 0L
                val pkRightValue = right?.totalprice ?: 0L
                // Each label shows only when its own team has showSJStatus 1. The tip animation
                // plays the first time either does, until taskSvgaPlayed is cleared.
                if (left?.showSJStatus == 1 || right?.showSJStatus == 1) {
                    sjTaskLeftTv?.setVisibleOrGone(left?.showSJStatus == 1)
                    attentionStatusTv?.setVisibleOrGone(right?.showSJStatus == 1)
                    sjTaskLeftTv?.text = "${left?.crystalTaskDesc}"
                    attentionStatusTv?.text = "${right?.crystalTaskDesc}"
                    if (!taskSvgaPlayed) {
                        taskSvgaPlayed = true
                        playTaskTipsSvg("S3task.svga", true)
                    }
                } else {
                    sjTaskLeftTv?.setVisibleOrGone(false)
                    attentionStatusTv?.setVisibleOrGone(false)
                    sjTaskTipsSvga?.setVisibleOrGone(false)
                }
                // This call can be overwritten just below. When the left value is hidden, the bar
                // is recomputed from (right, right), which gives 50. When both values are hidden,
                // the right side's (left, left) call runs last and also gives 50.
                updateProgress(pkLeftValue, pkRightValue)
                if (left != null) {
                    // The card1 badge shows only on this room's own team, and only to the user
                    // recorded as its card_use_id.
                    if (TextUtils.equals(left.rid, roomId) && left.card1 != null && TextUtils.equals(left.card1?.card_use_id, AppContext.currentUser?.uid.toString())) {
                        updateCardProps(leftPropsLayout, left.card1, 1)
                    }
                    // A card2 with time left hides the left total from every viewer except the
                    // team's own anchor and the card's user. They see "???" and an even bar.
                    // Everyone else sees the number, and any running card2 badge is removed.
                    if (!TextUtils.equals(
                            left.uid,
                            AppContext.currentUser?.uid.toString()
                        ) && left.card2 != null && !TextUtils.equals(
                            left.card2?.card_use_id,
                            AppContext.currentUser?.uid.toString()
                        ) && left.card2?.diff_time ?: 0 > 0
                    ) {
                        pkLeftTv?.text = "???"
                        updateProgress(pkRightValue, pkRightValue)
                        updateCardProps(leftPropsLayout, left.card2, 2)
                    } else {
                        pkLeftTv?.text = pkLeftValue.toString()
                        hideRankProps(leftPropsLayout, 2)
                    }
                    // card4 badges appear only on this room's own team. A null card or one with no
                    // time left removes the badge.
                    if (TextUtils.equals(left.rid, roomId)) {
                        updateCardProps(leftPropsLayout, left.card4, 4)
                    }
                }
                if (right != null) {
                    if (TextUtils.equals(right.rid, roomId) && right.card1 != null && TextUtils.equals(right.card1?.card_use_id, AppContext.currentUser?.uid.toString())) {
                        updateCardProps(rightPropsLayout, right.card1, 1)
                    }
                    if (!TextUtils.equals(
                            right.uid,
                            AppContext.currentUser?.uid.toString()
                        ) && right.card2 != null && !TextUtils.equals(
                            right.card2?.card_use_id,
                            AppContext.currentUser?.uid.toString()
                        ) && right.card2?.diff_time ?: 0 > 0
                    ) {
                        pkRightTv?.text = "???"
                        updateProgress(pkLeftValue, pkLeftValue)
                        updateCardProps(rightPropsLayout, right.card2, 2)
                    } else {
                        pkRightTv?.text = pkRightValue.toString()
                        hideRankProps(rightPropsLayout, 2)
                    }
                    if (TextUtils.equals(right.rid, roomId)) {
                        updateCardProps(rightPropsLayout, right.card4, 4)
                    }
                }
                // The props background stays laid out (invisible, not gone) when both sides are
                // empty. runCatching absorbs a failure while reading the child counts.
                propsBgLayout?.run {
                    runCatching {
                        val setVisible = leftPropsLayout?.childCount!! > 0 || rightPropsLayout?.childCount!! > 0
                        setVisibleOrInvisible(setVisible)
                    }
                }
            }
        }
    }

    /**
     * Decodes from app assets and loops on the party view's progress bar. A decode error leaves
     * the bar without animation.
     */
    private fun playProgressSvga() {
        if (progressSvga != null) {
            val svgaParser = SVGAParser.shareParser()
            svgaParser.decodeFromAssets("anim_pk_progress_bar.svga", object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    progressSvga?.setVideoItem(videoItem)
                    progressSvga?.startAnimation()
                }

                override fun onError() {

                }
            }, null)

        }
    }

    /**
     * Ends the round's display: the overlay is hidden and a 5-second MSG_RESULT_TIMEOUT is
     * scheduled, which closes the dialog and resets if the user does nothing. The timeout is
     * rescheduled even when a dialog is already showing.
     */
    private fun showResultDialog(b: RankResultBean?) {
        if (activity == null || activity.isFinishing || b == null) {
            return
        }
        // Lets the next round's first showPkView seed its countdown again.
        timeStarted = false
        handler?.removeMessages(RankHandler.MSG_RESULT_TIMEOUT)
        handler?.sendEmptyMessageDelayed(RankHandler.MSG_RESULT_TIMEOUT, 5000)
        try {
            pkNickLayout?.setVisibleOrGone(false)
            pkLayout?.setVisibleOrGone(false)
            pkBottomLayout?.setVisibleOrGone(false)
            sjTaskLeftTv?.setVisibleOrGone(false)
            attentionStatusTv?.setVisibleOrGone(false)
            sjTaskTipsSvga?.setVisibleOrGone(false)

            // While a result is on screen, a new result only pushes back the timeout. resultBean
            // and the dialog contents are not replaced.
            if (resultDialog != null && resultDialog!!.isShowing) return
            // The dialog and its listener are created once and reused for later results; only
            // resultBean and setDataInfo change per call.
            if (resultDialog == null) {
                LogUtil.logDebugWithTag(tag, "showResultDialog ")
                resultDialog = RankEventPkResultDialog(activity).apply {
                    setButtonClickListener(object : BaseDialog.OnClickCallback {
                        override fun onClickType(clickType: Int) {
                            if (clickType == 0) {
                                handler?.removeMessages(RankHandler.MSG_RESULT_TIMEOUT)
                                resetRank()
                            } else if (clickType == 1) {
                                // Uses the bean stored at show time. Button 1 with an empty
                                // activeUrl leaves the dialog open and the state untouched.
                                val b = resultBean ?: return
                                if (!TextUtils.isEmpty(b.activeUrl)) {
                                    val information = ActivityInformation()
                                    information.posterurl = b.activeUrl
                                    fragment?.let {
                                        if (it is MBPlayLiveFragment) {
                                            it.showWebActivityDialog(information, false)
                                        }else if (it is MBLiveChatFragment) {
                                            it.showWebActivityDialog(information, false)
                                        }
                                    }
                                    resultDialog?.dismiss()
                                    handler?.removeMessages(RankHandler.MSG_RESULT_TIMEOUT)
                                    resetRank()
                                }
                            }
                        }
                    })
                }
            }
            resultBean = b
            resultDialog?.setDataInfo(b)
            resultDialog?.show()
        } catch (ignore: Exception) { }
    }

    /**
     * Each host type has its own call for showing the PK video. Other fragment types get nothing.
     */
    private fun showPkVideo() {
        fragment?.let {
            if (TextUtils.isEmpty(videoUrl)) return
            if (it is MBLiveChatFragment) {
                it.showPkVideoView(null, videoUrl, 0)
            } else if (it is MBPlayLiveFragment) {
                it.showRankPkVideoView(null, videoUrl)
            }
        }
    }

    /**
     * pkSvgaPlayed is set even if activity is null and nothing plays, so the animation is not
     * retried this round.
     */
    private fun playPkStartSvga(teamList: ArrayList<TeamListBean>?, isHead: Boolean) {
        if (pkStartSvgaView != null) {
            pkSvgaPlayed = true
            activity?.let {
                pkStartSvgaView?.showS3RankPkSvga(
                    it,
                    "S3PKStartSvga.svga",
                    CommonUtil.isTablet(it),
                    teamList,
                    isHead,
                    null
                )
            }
        }
    }


    /**
     * The interval's first tick fires at once, then every second on the main thread. Example:
     * starting from 3, the ticks show 3, 2 and 1, and the fourth tick, about 3 s later, finds 0
     * and hides the overlay. Any earlier timer is cancelled first, so only one runs.
     */
    private fun startCountDown() {
        cancelCountDown()
        countDownDisposable = Observable.interval(0L, 1L, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe { tickCountDown() }
    }

    /**
     * progressSvga is set to null, so playProgressSvga does nothing until initView looks the view
     * up again.
     */
    private fun releaseProgressSvga() {
        progressSvga?.stopAnimation()
        progressSvga?.clear()
        progressSvga = null
    }

    /**
     * The field is cleared even if it was already disposed, so a null field is the only check
     * needed for "no timer running".
     */
    private fun cancelCountDown() {
        if (countDownDisposable != null && !countDownDisposable!!.isDisposed) {
            countDownDisposable?.dispose()
        }
        countDownDisposable = null
    }

    /**
     * Called from MSG_RESULT_TIMEOUT. resetRank runs even if the user already closed the dialog.
     */
    private fun dismissResultAndReset() {
        if (resultDialog != null && resultDialog!!.isShowing) {
            resultDialog?.dismiss()
        }
        resetRank()
    }

    /**
     * With time left it shows the value and then decrements it, so the label lags the counter by
     * one. At 0 it hides every overlay part, ends the round's display flags and stops itself, but
     * keeps the built views and currentPkId.
     */
    private fun tickCountDown() {
        if (countDownTime > 0) {
            LogUtil.logWarnWithTag(tag, "updateTime  chat=  countDownTime  = $countDownTime")
            countDownTv?.text = CommonUtil.formatDurationHms(countDownTime)
            countDownTime--
        } else {
            timeStarted = false
            rankShowing = false
            taskSvgaPlayed = false
            pkNickLayout?.setVisibleOrGone(false)
            pkLayout?.setVisibleOrGone(false)
            pkBottomLayout?.setVisibleOrGone(false)
            sjTaskLeftTv?.setVisibleOrGone(false)
            attentionStatusTv?.setVisibleOrGone(false)
            sjTaskTipsSvga?.setVisibleOrGone(false)
            hidePkView()
            cancelCountDown()
        }
    }


    /**
     * A null card or a non-positive diff_time removes the badge. Otherwise the badge is shown or
     * refreshed with diff_time as its remaining time.
     */
    private fun updateCardProps(propsLayout: LinearLayout?, rankCardUseInfo: RankCardUseInfo?, showType: Int) {
        if (rankCardUseInfo == null || rankCardUseInfo.diff_time <= 0) {
            hideRankProps(propsLayout, showType)
        } else {
            showProp(propsLayout, showType, rankCardUseInfo.diff_time)
        }
    }

    /**
     * isFastDoubleClick filters quick repeat taps on both targets. The attention action exists
     * only in MBLiveChatFragment, and both act on the shared anchorInfo.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            R.id.pk_attention_iv -> {
                if (CommonUtils2.isFastDoubleClick()) return
                fragment?.let {
                    if (it is MBLiveChatFragment) {
                        (fragment as? MBLiveChatFragment)?.pkAnchorAttention(v, anchorInfo)
                    }
                }
            }
            R.id.pk_nick_name_tv -> {
                if (CommonUtils2.isFastDoubleClick()) return
                fragment?.let {
                    if (it is MBLiveChatFragment) {
                        it.showPkAnchorInfo(anchorInfo)
                    } else if (it is MBPlayLiveFragment) {
                        it.showPkAnchorInfo(anchorInfo)
                    }
                }
            }
        }
    }

    /**
     * Each prop type has one fixed view id per side. A matching child whose countdown is still
     * running just gets the new time. Otherwise a new 34 dp-wide badge is created and added at the
     * front.
     */
    private fun addProp(propsLayout: LinearLayout?, propId: Int, type: Int, time: Int) {
        if (activity == null || activity.isFinishing || propsLayout == null) {
            return
        }
        val count = propsLayout.childCount
        var add = true
        val lp = LinearLayout.LayoutParams(dpIntToPx(activity, 34), ViewGroup.LayoutParams.WRAP_CONTENT)
        // Left badges are spaced on their right edge and right badges on their left, so the gap
        // always faces the middle of the bar.
        if (propsLayout == leftPropsLayout) {
            lp.rightMargin = dpIntToPx(activity, 6)
        } else {
            lp.leftMargin = dpIntToPx(activity, 6)
        }
        if (count > 0) {
            for (i in 0 until count) {
                val childView = propsLayout.getChildAt(i)
                if (propId == childView.id) {
                    val rankPropsView = propsLayout.findViewById<RankPropsLayout>(propId)
                    if (rankPropsView != null && !rankPropsView.isCountdownFinished()) {
                        rankPropsView.updateDiffTime(time)
                        add = false
                    }
                }
            }
            // A matching child whose countdown has finished does not block a new badge with the
            // same id being added at index 0.
            if (add) {
                val rankPropsLayout = RankPropsLayout(activity)
                rankPropsLayout.setPropInfo(type, time,
                    if (propsLayout == leftPropsLayout) "left" else "right")
                rankPropsLayout.id = propId
                propsLayout.addView(rankPropsLayout, 0, lp)
            }
        } else {
            val rankPropsLayout = RankPropsLayout(activity)
            rankPropsLayout.setPropInfo(type, time,
                if (propsLayout == leftPropsLayout) "left" else "right")
            rankPropsLayout.id = propId
            propsLayout.addView(rankPropsLayout, lp)
        }
    }

    // 仅检查 Activity 状态，不处理消息
    fun onChatMessage(message: ChatMessage?) {
        activity?.isFinishing
    }

    // Handler 静态内部类 + 软引用
    class RankHandler : Handler(Looper.getMainLooper()) {
        /**
         * Message codes shared by the manager's sends and handleMessage.
         */
        companion object {
            const val MSG_RESULT_TIMEOUT = 2
            const val MSG_TYPE_3 = 3
            const val MSG_TYPE_4 = 4
            const val MSG_TYPE_5 = 5
            const val MSG_SVGA_HIDE = 8
        }

        // 软引用持有 Manager
        private var managerRef: SoftReference<S3RankLittleManager>? = null

        /**
         * The reference is soft, so this handler does not keep the manager from being collected.
         */
        fun bindManager(s1RankManager: S3RankLittleManager) {
            managerRef = SoftReference(s1RankManager)
        }

        fun clearManager() {
            managerRef = null
        }

        /**
         * Runs on the main looper. After clearManager, or once the manager is collected, manager
         * is null and every case is skipped.
         */
        override fun handleMessage(msg: Message) {
            val manager = managerRef?.get()
            when (msg.what) {
                MSG_RESULT_TIMEOUT -> {
                    manager?.dismissResultAndReset()
                }
                MSG_SVGA_HIDE -> {
                    manager?.sjTaskTipsSvga?.setVisibleOrGone(false)
                }
            }
        }
    }

    /**
     * Returns null once destroy clears the reference or the soft reference is collected.
     */
    private fun safeActivity(): Activity? = activityRef?.get()

    /**
     * A missing activity counts as not finishing, so callers rely on their own null checks.
     */
    private fun isActivityFinishing(): Boolean {
        safeActivity()?.let {
            if (it.isFinishing) {
                return true
            }
        }
        return false
    }
}
