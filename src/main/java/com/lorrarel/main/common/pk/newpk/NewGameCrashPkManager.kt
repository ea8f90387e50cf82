/*
 * Drives the on-screen PK panel of a live room: it builds the panel views, fills them from PK data
 * and runs the countdowns for the match and for the punishment phase that follows. Updates come in
 * through the PkCallback overrides, and messages passed to onPkMessage are dispatched by PkHandler
 * on the main looper. Both timers are self-rescheduling handler messages: onRemainTimeTick counts
 * the match down and onPunishTick counts the result phase down, and the punishment count ends in a
 * full reset. The anchors list is shared by every method; index 0 feeds the left side and index 1
 * feeds the right side. release detaches views, stops the handler and cancels this class's tagged
 * HTTP calls.
 */
package com.lorrarel.main.common.pk.newpk

import android.app.Activity
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment

import com.lorrarel.main.R
import com.lorrarel.main.bean.PKAnchorInfo
import com.lorrarel.main.bean.PKData
import com.lorrarel.main.bean.PKResult
import com.lorrarel.main.bean.PkUpDateData
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.httphelp.PhizNewPkHttpManager
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ReceiverBase
import com.lorrarel.main.common.util.ViewStateUtil
import com.lorrarel.main.fragment.MBLiveChatFragment
import com.lorrarel.main.fragment.MBPlayLiveFragment
import com.lorrarel.main.view.PkStartSvgKlevelManagerView
import com.lorrarel.main.view.UnreadCircleImageFrameView
import com.lorrarel.main.view.RecyclerViewUtils
import com.lorrarel.main.view.shape.RoundConstraintLayout
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.view.showAll
import com.lorrarel.main.view.hideAll
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.truncateWithDots
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.bugly.crashreport.CrashReport
import events.EventBus
import analytics.EventTracker
import callback.PkCallback

import java.lang.ref.SoftReference

/**
 * 新版 PK 管理器
 */
class NewGameCrashPkManager(
    mContext: Activity?,
    roomInfo: RoomInfo? = null,
    parentFragment: Fragment?,
    rootView: View?,
    svgManagerView: PkStartSvgKlevelManagerView?,
) : ReceiverBase(), View.OnClickListener, PkCallback {

    /**
     * TAG is the tag used for every warning log written by this manager.
     */
    companion object {
        const val TAG = "NewGameCrashPkManager"
    }

    var activity: Activity? = mContext
    var roomInfo: RoomInfo? = roomInfo
    var parentFragment: Fragment? = parentFragment
    var rootView: View? = rootView
    var svgManagerView: PkStartSvgKlevelManagerView? = svgManagerView

    /**
     * Created in init and cleared in release; every timer step first checks it for null, so after
     * release no further ticks are scheduled.
     */
    private var pkHandler: PkHandler? = null
    /**
     * Taken from PKData.type in showPkAnchorInfo and only passed along as pkType when the
     * contributor list is opened.
     */
    private var pkType = -1
    /** is_mic 时的上 麦人 */
    private var micAnchor: PKAnchorInfo? = null
    /**
     * Replaced only by PK data that has at least two users; index 0 is the left side and index 1
     * is the right side for scores, rank icons and clicks.
     */
    private var anchors: MutableList<PKAnchorInfo> = ArrayList()
    /**
     * Left at the last index refreshed by applyPkData; -1 until then, and refreshRankPanel ignores
     * it in that case.
     */
    private var currentIndex = -1

    // / pk部分控件
    private var pkPopView: View? = null
    private var rankBottomView: View? = null
    /**
     * Set to 1 by almost every update method and back to 0 only in hidePkView; the rules click and
     * the "is_show false" event both depend on it.
     */
    private var pkState = 0 // pk状态 0 未开始, 1 开始中

    private var pkTimeLayout: LinearLayout? = null
    private var pkTitleTv: TextView? = null
    private var pkIcon: ImageView? = null
    private var pkTipIv: ImageView? = null
    private var leftProcessTv: TextView? = null
    private var rightProcessTv: TextView? = null
    private var pkLeftTv: TextView? = null
    private var pkRightTv: TextView? = null
    // 进度条区域
    private var progressGroup: Group? = null
    // 处罚结果
    private var leftResultIv: ImageView? = null
    private var rightResultIv: ImageView? = null
    // 进度比例
    private var progressSvga: SVGAImageView? = null
    private var pkTimeTv: TextView? = null
    private var pkTypeface: Typeface? = null
    /**
     * Keeps the decoded progress animation so the drawable outlives the parse callback.
     */
    private var svgaEntity: SVGADrawable? = null // 做缓存
    /**
     * Set as soon as an animation is requested and cleared in hidePkView, so the start animation
     * plays at most once per shown panel.
     */
    private var svgaPlaying = false // 是否已播放开始动画

    /**
     * Fetched from the progress views on first use and reused afterwards, so the weights are
     * written into the same params objects.
     */
    private var leftLayoutParams: ConstraintLayout.LayoutParams? = null
    private var rightLayoutParams: ConstraintLayout.LayoutParams? = null
    // PK贡献榜部分
    // 左面贡献榜
    private var leftAnchorLayout: View? = null
    private var leftMvp1View: UnreadCircleImageFrameView? = null
    private var leftMvp2View: UnreadCircleImageFrameView? = null
    private var leftMvp3View: UnreadCircleImageFrameView? = null
    private var leftRank1Iv: ImageView? = null
    private var leftRank2Iv: ImageView? = null
    private var leftRank3Iv: ImageView? = null
    // 右面贡献榜
    private var rightAnchorLayout: View? = null
    private var rightMvp1View: UnreadCircleImageFrameView? = null
    private var rightMvp2View: UnreadCircleImageFrameView? = null
    private var rightMvp3View: UnreadCircleImageFrameView? = null
    private var rightRank1Iv: ImageView? = null
    private var rightRank2Iv: ImageView? = null
    private var rightRank3Iv: ImageView? = null

    /**
     * Seconds left in the match, shown and then decremented once per tick; the chain stops once it
     * goes below zero.
     */
    private var remainTime = 0 // PK剩余时间
    /**
     * Seconds left in the punishment phase; when a tick finds it below zero, the PK is ended and
     * the panel is torn down.
     */
    private var punishTime = 0 // 处罚的时间

    // 昵称部分
    private var nickLayout: RoundConstraintLayout? = null // 昵称
    private var homeNameTv: RoundTextView? = null // 房主昵称
    private var avatarIv: ImageView? = null // 头像
    private var nickNameTv: TextView? = null // 昵称

    private var quietIv: ImageView? = null // 禁麦图标
    private var attentionIv: ImageView? = null // 关注图标

    private var leftDanIv: ImageView? = null // 段位图标
    private var rightDanIv: ImageView? = null // 段位图标

    /**
     * Score totals for the two sides, used for the number labels and for the split of the progress
     * bar.
     */
    private var leftPrice = 0 // 左边 贡献分数
    private var rightPrice = 0 // 右边 贡献分数
    private var rankContainer: FrameLayout? = null

    private var rankBlackCover: View? = null // 遮罩
    private var bottomRankContainer: RelativeLayout? = null

    // 绝杀时刻状态
    private var showKoStatus = 0

    /**
     * Property initializers run before this block, so rootView and parentFragment are already set
     * here; the rank layout is cleared and shown, and the handler exists before any message can
     * arrive.
     */
    init {
        rankContainer = rootView?.findViewById<View>(R.id.vs_pk_rank) as FrameLayout?
        val group = rootView?.findViewById<ViewGroup>(R.id.rank_layout)
        group?.removeAllViews()
        group?.setVisibleOrGoneNullable(true)
        bottomRankContainer = rootView?.findViewById<View>(R.id.rank_bottom_layout) as RelativeLayout?
        pkHandler = PkHandler(this)
        bindAnchorView(rootView)
    }

    /**
     * 关闭pk界面
     */
    fun hidePkView() {
        // Hides the panel; the "is_show false" event is posted only when a PK was running, so
        // repeated hides do not post it again.
        RecyclerViewUtils.hideView(pkPopView)
        if (pkState == 1) {
            val bundle = Bundle().apply {
                putBoolean("is_show", false)
            }
            EventBus.getInstance().post("action_pk_view_is_show", bundle)
        }
        // Resetting svgaPlaying lets the next PK play its start animation again.
        pkState = 0
        svgaPlaying = false
    }

    /**
     * Inflates the panel only once, while pkPopView is null and both containers exist; every call,
     * the first included, then resets the visibility to the pre-match state with the cover and
     * anchor layouts shown and the progress, results and tip hidden.
     */
    fun createPkViews() {
        if (pkPopView == null && rankContainer != null && bottomRankContainer != null) {
            // A missing activity or fragment, or one that is finishing, leaves the views
            // uninflated; a later call can then try again.
            activity ?: return
            parentFragment ?: return
            if (parentFragment?.activity == null) {
                return
            }
            if (parentFragment?.activity?.isFinishing == true) {
                return
            }

            // The containers are emptied first so only one copy of each layout is ever attached.
            rankContainer?.removeAllViews()
            bottomRankContainer?.removeAllViews()
            // inflate with a non-null root attaches the layout and returns that root, so pkPopView
            // and rankBottomView hold the containers themselves and the findViewById calls below
            // search inside them.
            pkPopView = LayoutInflater.from(activity)
                .inflate(R.layout.layout_pk_pop_game, rankContainer)

            rankBottomView = LayoutInflater.from(activity).inflate(
                R.layout.layout_new_bottom_confession_rank_pk,
                bottomRankContainer
            )

            if (pkPopView == null) {
                return
            }
            if (rankBottomView == null) {
                return
            }
            if (pkTypeface == null) {
                pkTypeface = activity?.let { HomeHotApplyHelper.getDinTypeface(it) }
            }
            rankBlackCover = pkPopView?.findViewById(R.id.rankAnchorBlackCover)
            leftAnchorLayout = pkPopView?.findViewById(R.id.leftAnchorLayout)
            rightAnchorLayout = pkPopView?.findViewById(R.id.rightAnchorLayout)
            progressGroup = pkPopView?.findViewById(R.id.progressLayout)
            leftResultIv = pkPopView?.findViewById(R.id.leftResultIv)
            rightResultIv = pkPopView?.findViewById(R.id.rightResultIv)

            pkTimeTv = pkPopView?.findViewById<TextView>(R.id.pk_time_tv)
            if (pkTimeTv != null) {
                pkTimeTv?.typeface = pkTypeface
            }
            leftProcessTv = pkPopView?.findViewById<TextView>(R.id.leftProcessTv)
            rightProcessTv = pkPopView?.findViewById<TextView>(R.id.rightProcessTv)
            progressSvga = pkPopView?.findViewById<SVGAImageView>(R.id.progressSVGA)
            pkTimeLayout = pkPopView?.findViewById<LinearLayout>(R.id.pk_time_layout)
            pkIcon = pkPopView?.findViewById<ImageView>(R.id.pkIcon)
            pkTitleTv = pkPopView?.findViewById<TextView>(R.id.pk_title_tv)
            pkTipIv = pkPopView?.findViewById<ImageView>(R.id.iv_pk_tip)

            pkLeftTv = pkPopView?.findViewById<TextView>(R.id.pk_left_tv)
            pkRightTv = pkPopView?.findViewById<TextView>(R.id.pk_right_tv)
            if (pkLeftTv != null) {
                pkLeftTv?.typeface = pkTypeface
            }
            if (pkRightTv != null) {
                pkRightTv?.typeface = pkTypeface
            }

            rankBottomView?.findViewById<View>(R.id.rankLeftLayout)?.setOnClickListener(this)
            leftMvp1View =
                rankBottomView?.findViewById<View>(R.id.leftMvp1) as UnreadCircleImageFrameView?
            leftRank1Iv = rankBottomView?.findViewById<View>(R.id.leftRank1) as ImageView?
            leftMvp2View =
                rankBottomView?.findViewById<View>(R.id.leftMvp2) as UnreadCircleImageFrameView?
            leftRank2Iv = rankBottomView?.findViewById<View>(R.id.leftRank2) as ImageView?
            leftMvp3View =
                rankBottomView?.findViewById<View>(R.id.leftMvp3) as UnreadCircleImageFrameView?
            leftRank3Iv = rankBottomView?.findViewById<View>(R.id.leftRank3) as ImageView?
            rankBottomView?.findViewById<View>(R.id.rankRightLayout)?.setOnClickListener(this)
            rightMvp1View =
                rankBottomView?.findViewById<View>(R.id.rightMvp1) as UnreadCircleImageFrameView?
            rightRank1Iv = rankBottomView?.findViewById<View>(R.id.rightRank1) as ImageView?
            rightMvp2View =
                rankBottomView?.findViewById<View>(R.id.rightMvp2) as UnreadCircleImageFrameView?
            rightRank2Iv = rankBottomView?.findViewById<View>(R.id.rightRank2) as ImageView?
            rightMvp3View =
                rankBottomView?.findViewById<View>(R.id.rightMvp3) as UnreadCircleImageFrameView?
            rightRank3Iv = rankBottomView?.findViewById<View>(R.id.rightRank3) as ImageView?

            leftAnchorLayout?.setOnClickListener(this)
            rightAnchorLayout?.setOnClickListener(this)
            pkTimeLayout?.setOnClickListener(this)
            leftProcessTv?.setOnClickListener(this)
            pkLeftTv?.setOnClickListener(this)
            rightProcessTv?.setOnClickListener(this)
            pkRightTv?.setOnClickListener(this)

            // Starts the looping progress indicator once, right after its view has been found.
            playProgressSvga()
        }
        pkTimeLayout?.setBackgroundResource(R.drawable.icon_cat_pk_countdown_bg_small)
        showAll(
            pkPopView,
            rankBlackCover,
            leftAnchorLayout,
            rightAnchorLayout
        )
        hideAll(progressGroup, leftResultIv, rightResultIv, pkTipIv)
    }

    /**
     * Binds the nickname, avatar, mic and rank-icon views, which live directly under rootView
     * rather than in the inflated panel; it runs from init before any panel exists.
     */
    fun bindAnchorView(rootView: View?) {
        rootView?.let {
            avatarIv = rootView.findViewById(R.id.pkUserIv)
            nickNameTv = rootView.findViewById(R.id.pk_nick_name_tv)
            quietIv = rootView.findViewById(R.id.iv_quiet_mic)
            homeNameTv = rootView.findViewById(R.id.pk_home_name_tv)
            leftDanIv = rootView.findViewById(R.id.leftRankImg)
            leftDanIv?.setOnClickListener(this)
            homeNameTv?.text = "本房主播"
            homeNameTv?.delegate?.setBackgroundColor(Color.parseColor("#00000000"))
            attentionIv = rootView.findViewById(R.id.pk_attention_iv)
            attentionIv?.setVisibleOrGone(false)
            nickLayout = rootView.findViewById(R.id.pk_nick_layout)
            rightDanIv = rootView.findViewById(R.id.rightRankImg)
            rightDanIv?.setOnClickListener(this)
            nickLayout?.minWidth = 30
            nickLayout?.delegate?.setBackgroundColor(Color.parseColor("#00000000"))
            quietIv?.setOnClickListener(this)
            quietIv?.setVisibleOrGone(false)

            // The nickname opens the mic anchor's card only in a MBLiveChatFragment; the click
            // handler relies on this and casts any fragment that is not MBPlayLiveFragment to
            // MBLiveChatFragment.
            if (parentFragment is MBLiveChatFragment) {
                nickNameTv?.setOnClickListener(this)
            }
        }
    }

    /**
     * Only the right-hand anchor, index 1, can have its mic icon changed; a uid that does not
     * match it, or fewer than two anchors, leaves the icon untouched.
     */
    fun refreshMicState(uid: String, state: Int) {
        if (anchors.size > 1 && TextUtils.equals(
                uid, anchors[1].uid.toString()
            )
        ) {
            setMicState(state)
        }
    }

    /**
     * 惩罚时间倒计
     */
    fun onPunishTick() {
        // Runs once per second during the result phase: it shows the title and the remaining
        // punishment time, then schedules itself again.
        pkState = 1
        pkTitleTv.setVisibleOrGone(true)
        pkIcon.setVisibleOrGone(false)
        ViewStateUtil.setHtmlText(pkTitleTv, "高光时刻")

        pkTimeLayout?.setBackgroundResource(R.drawable.icon_pk_countdown_bg_nav_large)
        // The count includes zero. With punishTime 2, the panel shows 2, 1 and 0 on three ticks,
        // and the fourth tick finds -1 and ends the PK.
        if (punishTime >= 0) {
            pkTimeTv.setVisibleOrGone(true)
            LogUtil.logDebug("mTv_time $punishTime")
            ViewStateUtil.setHtmlText(pkTimeTv, CommonUtil.formatMinuteSecond(punishTime))
            pkTimeTv?.setTextColor(Color.parseColor("#FFFFFF"))
            punishTime--
            if (pkHandler != null) {
                // Removing before sending keeps a single pending punishment tick even when several
                // callers start the chain.
                pkHandler?.removeMessages(PkHandler.MSG_PUNISH_TIME)
                pkHandler?.sendEmptyMessageDelayed(
                    PkHandler.MSG_PUNISH_TIME,
                    1000
                )
            }
        } else {
            // Ending posts the end event, asks the player to stop the PK video, clears the panel
            // data and then hides the container.
            EventBus.getInstance().post("end_the_pk")
            // 关闭播放器
            stopPkVideo()
            onPkReset()
            hidePkView() // 处罚完成
        }
    }

    /**
     * Reloads both rank icons from anchors 0 and 1 and hides an icon whose image URL is empty; it
     * does nothing with fewer than two anchors.
     */
    fun updateDanIcons() {
        // 更新等级
        if (anchors.size > 1) {
            val leftDan = anchors[0].dan_info
            if (!TextUtils.isEmpty(leftDan?.danpk_img)) {
                leftDanIv.setVisibleOrGone(true)
                ImageLoader.loadImageCacheData(
                    activity, anchors[0].dan_info?.danpk_img, leftDanIv
                )
            } else {
                leftDanIv.setVisibleOrGone(false)
            }
            val rightDan = anchors[1].dan_info
            if (!TextUtils.isEmpty(rightDan?.danpk_img)) {
                rightDanIv.setVisibleOrGone(true)
                ImageLoader.loadImageCacheData(
                    activity, anchors[1].dan_info?.danpk_img, rightDanIv
                )
            } else {
                rightDanIv.setVisibleOrGone(false)
            }
        }
    }

    /**
     * selectIndex 0 or 1 re-reads that side's total from anchors; any other value, such as the -2
     * used by callers, keeps the stored leftPrice and rightPrice and only redraws.
     */
    fun refreshRankPanel(selectIndex: Int) {
        pkState = 1
        if (selectIndex == 0) {
            leftPrice = Integer.valueOf(anchors[selectIndex].totalprice)
        } else if (selectIndex == 1) {
            rightPrice = Integer.valueOf(anchors[selectIndex].totalprice)
        }

        // Gives the left share as a percent. Left 300 and right 100 give 300/400 = 75; left 0 and
        // right 0 give 50; a zero right side gives 100 and a zero left side gives 0. The result is
        // truncated, so 1 against 2 gives 33.
        var pk = 100
        if (rightPrice == 0) {
            pk = if (leftPrice == 0) {
                50
            } else {
                100
            }
        } else if (leftPrice == 0) {
            pk = 0
        } else {
            val pkRate = leftPrice * 1.0 / (leftPrice + rightPrice)
            pk = (pkRate * 100).toInt()
        }
        LogUtil.logWarnWithTag(TAG, "refreshPKRank $leftPrice")
        pkLeftTv?.text = leftPrice.toString()
        pkRightTv?.text = rightPrice.toString()
        setScoreWeights(pk)

        // 刷新 贡献榜数据
        var leftRankView: UnreadCircleImageFrameView? = null
        var rightRankView: ImageView? = null
        // Up to three contributors per anchor fill the MVP avatars and rank badges; anchor 0 fills
        // the left slots and any other anchor fills the right slots, and entries after the third
        // are ignored.
        for (a in anchors.indices) {
            if (anchors[a].user_list != null) {
                for (i in anchors[a].user_list!!.indices) {
                    // Slots are only shown and filled here; a side with fewer contributors keeps
                    // whatever state the other slots had, and onPkReset returns them to
                    // placeholders.
                    when (i) {
                        0 -> {
                            leftRankView = if (a == 0) leftMvp1View else rightMvp1View
                            rightRankView = if (a == 0) leftRank1Iv else rightRank1Iv
                            ImageLoader.loadHeadImage(
                                activity,
                                anchors[a].user_list!![i].headimage,
                                leftRankView
                            )
                            leftRankView?.setBorderWidth(activity.dpIntToPx(1))
                            rightRankView?.setVisibleOrGoneNullable(true)
                            leftRankView?.setVisibleOrGoneNullable(true)
                        }

                        1 -> {
                            leftRankView = if (a == 0) leftMvp2View else rightMvp2View
                            rightRankView = if (a == 0) leftRank2Iv else rightRank2Iv
                            ImageLoader.loadHeadImage(
                                activity,
                                anchors[a].user_list!![i].headimage,
                                leftRankView
                            )
                            leftRankView?.setBorderWidth(activity.dpIntToPx(1))
                            rightRankView?.setVisibleOrGoneNullable(true)
                            leftRankView?.setVisibleOrGoneNullable(true)
                        }

                        2 -> {
                            leftRankView = if (a == 0) leftMvp3View else rightMvp3View
                            rightRankView = if (a == 0) leftRank3Iv else rightRank3Iv
                            ImageLoader.loadHeadImage(
                                activity,
                                anchors[a].user_list!![i].headimage,
                                leftRankView
                            )
                            leftRankView?.setBorderWidth(activity.dpIntToPx(1))
                            rightRankView?.setVisibleOrGoneNullable(true)
                            leftRankView?.setVisibleOrGoneNullable(true)
                        }
                    }
                }
            }
        }
    }

    // 关闭视频
    fun stopPkVideo() {
        // Asks the video screen, through the event bus, to stop the PK video.
        val bundle = Bundle().apply { putBoolean("stop", true) }
        EventBus.getInstance().post("pk_video_screen_control", bundle)
    }

    /**
     * The mic icon is shown and switchable only in MBPlayLiveFragment, where 1 shows the muted
     * image; in any other fragment it stays hidden.
     */
    fun setMicState(state: Int) {
        if (parentFragment is MBPlayLiveFragment) {
            quietIv?.setVisibleOrGone(true)
            if (state == 1) {
                quietIv?.setImageResource(R.drawable.ic_desc_new_pk_mute_mic)
            } else {
                quietIv?.setImageResource(R.drawable.ic_tittle_new_pk_open_mic)
            }
        } else {
            quietIv?.setVisibleOrGone(false)
            quietIv?.setImageResource(R.drawable.ic_desc_new_pk_mute_mic)
        }
        // The tag holds the last state so the click handler can request the opposite one.
        quietIv?.tag = state
    }

    /**
     * Splits the bar through ConstraintLayout weights that add up to 100. An input of 90 is
     * clamped to 75, giving weights 75 and 25, so neither side's label is squeezed below a quarter
     * of the width.
     */
    fun setScoreWeights(left: Int) {
        pkState = 1
        var pk = left
        // 限制在 25 ~ 75 之间
        if (pk < 25) {
            pk = 25
        }
        if (pk > 75) {
            pk = 75
        }
        // Both params are cached on first use and written back with each update so the layout is
        // redone.
        if (leftLayoutParams == null && leftProcessTv != null) {
            leftLayoutParams = leftProcessTv?.layoutParams as ConstraintLayout.LayoutParams
        }
        if (rightLayoutParams == null && rightProcessTv != null) {
            rightLayoutParams = rightProcessTv?.layoutParams as ConstraintLayout.LayoutParams
        }
        if (leftLayoutParams != null && leftProcessTv != null) {
            leftLayoutParams?.horizontalWeight = pk.toFloat()
            leftProcessTv?.layoutParams = leftLayoutParams
        }
        if (rightLayoutParams != null && rightProcessTv != null) {
            rightLayoutParams?.horizontalWeight = (100 - pk).toFloat()
            rightProcessTv?.layoutParams = rightLayoutParams
        }
    }

    /**
     * Shows the name chip for the anchor on the mic; with a null anchor only the layout and the
     * home label become visible.
     */
    fun showMicAnchor(micAnchor: PKAnchorInfo?) {
        pkState = 1
        ViewStateUtil.setVisibilityOfTwo(
            nickLayout,
            homeNameTv,
            View.VISIBLE
        )
        if (micAnchor != null) {
            ImageLoader.loadHeadImage(activity, micAnchor.headimage, avatarIv)
            nickNameTv?.text = truncateWithDots(micAnchor.nickname, 4)
            // The avatar stays hidden and only the shortened nickname is shown; the mic state and
            // the right rank icon come from the same anchor.
            avatarIv.setVisibleOrGone(false)
            nickNameTv.setVisibleOrGone(true)
            setMicState(micAnchor.quietState)
            if (!TextUtils.isEmpty(micAnchor.dan_info?.danpk_img)) {
                rightDanIv.setVisibleOrGone(true)
                ImageLoader.loadImageCacheData(
                    activity,
                    micAnchor.dan_info?.danpk_img,
                    rightDanIv
                )
            } else {
                rightDanIv.setVisibleOrGone(false)
            }
        }
    }

    /**
     * Decodes the progress animation from the app's assets through the shared SVGA parser; the
     * drawable is set and started only in the completion callback.
     */
    fun playProgressSvga() {
        progressSvga?.let {
            SVGAParser.shareParser()
                .decodeFromAssets("anim_3v3_progress_indicator.svga", object : SVGAParser.ParseCompletion {
                    override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                        // The fit mode is applied after the animation has started, on the same
                        // cached drawable.
                        svgaEntity = SVGADrawable(svgaVideoEntity)
                        progressSvga?.setImageDrawable(svgaEntity)
                        progressSvga?.startAnimation()
                        svgaEntity?.scaleType = ImageView.ScaleType.FIT_XY
                    }

                    override fun onError() {}
                }, null)
        }
    }

    /**
     * 播放 PK 动画
     */
    fun showVideoStartSvga(uri: String, name: String, finished: (() -> Unit)? = null) {
        // The finished callback runs only through svgManagerView's completion; with no
        // svgManagerView, nothing plays and finished is never called.
        if (svgManagerView != null) {
            // Set before playback completes, so showPkAnchorInfo will not ask for the start
            // animation a second time while one is pending.
            svgaPlaying = true
            val isTablet = CommonUtil.isTablet(activity)
            svgManagerView?.let {
                it.showPkSvga(uri, name, isTablet, false) { _ -> finished?.invoke() }
            }
        }
    }

    /**
     * 显示pk 结果svga
     */
    fun switchRankShow() {
        // The result of anchor 0 decides both images: 0 means a draw, 1 means the left side won
        // and 2 means it lost, and the images are only revealed once the matching animation has
        // finished.
        if (leftResultIv != null && rightResultIv != null) {
            // With no anchors the draw branch is used; any result other than 0, 1 or 2 sets no
            // images and plays no animation.
            val state = if (anchors.size > 0) anchors[0].result else 0
            when (state) {
                0 -> {
                    ViewStateUtil.setTwoImageDrawables(
                        activity,
                        leftResultIv,
                        rightResultIv,
                        R.drawable.group_pic_pk_draw_new,
                        R.drawable.group_pic_pk_draw_new
                    )
                    showVideoStartSvga(
                        "https://img.app.example/public/liveRoom/newPk/pc/APP/",
                        "new_pk_result_draw.svga"
                    ) { showAll(leftResultIv, rightResultIv) }
                }
                1 -> {

                    ViewStateUtil.setTwoImageDrawables(
                        activity,
                        leftResultIv,
                        rightResultIv,
                        R.drawable.pic_logout_pk_win,
                        R.drawable.pic_pk_fail_yin
                    )
                    showVideoStartSvga(
                        "https://img.app.example/public/liveRoom/newPk/pc/APP/",
                        "new_pk_result_win.svga"
                    ) { showAll(leftResultIv, rightResultIv) }
                }
                2 -> {
                    ViewStateUtil.setTwoImageDrawables(
                        activity,
                        leftResultIv,
                        rightResultIv,
                        R.drawable.pic_pk_fail_yin,
                        R.drawable.pic_logout_pk_win
                    )

                    showVideoStartSvga(
                        "https://img.app.example/public/liveRoom/newPk/pc/APP/",
                        "new_pk_result_lose.svga"
                    ) { showAll(leftResultIv, rightResultIv) }
                }
            }
            // The result phase takes over the timers: the first punishment tick is queued at once
            // and any pending match tick is dropped.
            if (pkHandler != null) {
                pkHandler?.removeMessages(PkHandler.MSG_PUNISH_TIME)
                pkHandler?.sendEmptyMessage(PkHandler.MSG_PUNISH_TIME) // 插入一条消息
                pkHandler?.removeMessages(PkHandler.MSG_REMAIN_TIME)
            } else {
                // No handler, as after release, means no countdown can run, so the panel is reset
                // and hidden right away.
                hideAndReset()
            }
        }
    }

    /**
     * Replaces anchors only when there are at least two users and refreshes each side in turn, so
     * both totals are reread and currentIndex ends on the last index.
     */
    fun applyPkData(pkData: PKData) {
        if (pkData.user.size > 1) {
            anchors = pkData.user
            for (i in anchors.indices) {
                currentIndex = i
                refreshRankPanel(i)
            }
        }
    }

    /**
     * Only logs; the change is not shown anywhere in this panel.
     */
    override fun onAnchorAttentionChanged(attention: Boolean) {
        LogUtil.logWarnWithTag(TAG, "isAnchorAttention ")
    }

    /**
     * Runs once per second while the match lasts; it redraws the time and then schedules the next
     * tick, and it does nothing once remainTime is below zero.
     */
    fun onRemainTimeTick() {
        pkState = 1
        if (remainTime >= 0) {
            if (pkTimeTv != null) {
                // With the last-seconds mode on, the last 10 seconds switch to the title, the
                // special background and yellow text. For example, 12 shows the icon in white, 8
                // shows the title in yellow, and 6 to 10 also show the tip image.
                if (showKoStatus == 1) { // 绝杀时刻
                    pkIcon.setVisibleOrGone(remainTime > 10)
                    pkTitleTv.setVisibleOrGone(remainTime >= 0 && remainTime <= 10)
                    if (remainTime < 0 || remainTime > 10) {
                        pkTimeTv?.setTextColor(Color.parseColor("#FFFFFF"))
                    } else {
                        pkTimeLayout?.setBackgroundResource(R.drawable.icon_pk_countdown_bg_kill_shot_not)
                        pkTimeTv?.setTextColor(Color.parseColor("#FCEF80"))
                    }
                    pkTitleTv?.text = "绝杀时刻"
                    pkTipIv.setVisibleOrGone(remainTime in 6..10)
                } else {
                    pkIcon.setVisibleOrGone(true)
                    pkTitleTv.setVisibleOrGone(false)
                    pkTipIv.setVisibleOrGone(false)
                    pkTimeTv?.setTextColor(Color.parseColor("#FFFFFF"))
                }
                pkTimeTv?.text = CommonUtil.formatMinuteSecond(remainTime)
            } else {
                // With no time view yet, the tick tries to build the panel, and the count still
                // goes down.
                createPkViews()
            }
            // Decremented after drawing, so a start value of 3 shows 3, 2, 1 and 0 before the
            // chain stops.
            remainTime--
            if (pkHandler != null) {
                pkHandler?.removeMessages(PkHandler.MSG_REMAIN_TIME)
                pkHandler?.sendEmptyMessageDelayed(
                    PkHandler.MSG_REMAIN_TIME,
                    1000
                )
            }
        }
    }

    /**
     * Hands a message to PkHandler, which works out its kind from what and runs it on the main
     * thread.
     */
    override fun onPkMessage(successMsg: Message) {
        LogUtil.logWarnWithTag(TAG, "setPKData $successMsg")
        pkHandler?.sendMessage(successMsg)
    }

    /**
     * Main entry for a full PK state: it builds the views, copies the timers and scores, and then
     * branches on state. "3" shows the result and starts the punishment count; "1" and "11" stop
     * after the basic setup; any other value plays the start animation and starts the match
     * countdown.
     */
    override fun showPkAnchorInfo(pkdata: PKData) {
        LogUtil.logWarnWithTag(TAG, "showPKAnchorInfo ")
        // Called before the size check, so the panel is built even for data that is then reported
        // as invalid.
        createPkViews()

        if (pkdata.user.size > 1) {
            this.anchors = pkdata.user
            pkType = pkdata.type
            remainTime = pkdata.remaintime // 剩余时间
            punishTime = pkdata.punishtime // 惩罚时间
            showKoStatus = pkdata.show_ko_status // 绝杀时刻状态 0 | 1
            // Both anchors must carry a numeric totalprice here; they are parsed into the two side
            // totals.
            leftPrice = anchors[0].totalprice?.toInt()!!
            rightPrice = anchors[1].totalprice?.toInt()!!

            // -2 redraws from the totals just stored without reading them again.
            refreshRankPanel(-2)
            if (!TextUtils.isEmpty(anchors[0].dan_info?.danpk_img)) {
                leftDanIv.setVisibleOrGone(true)
                ImageLoader.loadImageCacheData(
                    activity, anchors[0].dan_info?.danpk_img, leftDanIv
                )
            } else {
                leftDanIv.setVisibleOrGone(false)
            }

            // isMic 1 marks the right-hand anchor as the mic guest, and the nickname click then
            // opens that anchor's card.
            if (pkdata.isMic == 1) {
                micAnchor = anchors[1]
                showMicAnchor(anchors[1])
            }
            // States "2" and "3" tell listeners that the panel is now visible.
            if (!TextUtils.isEmpty(pkdata.state) && (pkdata.state == "2" || pkdata.state == "3")) {
                val bundle = Bundle().apply {
                    putBoolean("is_show", true)
                }
                EventBus.getInstance().post("action_pk_view_is_show", bundle)
            }
            if (pkdata.state != null && pkdata.state == "3") { // 展示结果
                if (pkPopView != null) {
                    switchRankShow()
                    ViewStateUtil.setVisibilityOfThree(
                        progressGroup,
                        nickLayout,
                        rankBottomView,
                        View.VISIBLE
                    )
                    // Restarts the result-phase timers: the match tick is dropped and a punishment
                    // tick is queued at once.
                    if (pkHandler != null) {
                        pkHandler?.removeMessages(PkHandler.MSG_REMAIN_TIME)
                        pkHandler?.removeMessages(PkHandler.MSG_PUNISH_TIME)
                        pkHandler?.sendEmptyMessage(PkHandler.MSG_PUNISH_TIME) // 插入一条消息，进行处罚惩罚流程
                    }
                }
                return
            } else if (!TextUtils.isEmpty(pkdata.state) && (pkdata.state == "1" || pkdata.state == "11")) {
                return
            }

            // 展示开始svga
            if (!svgaPlaying) {
                showVideoStartSvga(
                    "https://img.app.example/public/liveRoom/newPk/pc/APP/",
                    "new_pk_start.svga"
                )
            }

            // Without a time view, there is nowhere to show the countdown, so no timer is started.
            if (pkTimeTv == null) {
                return
            }
            RecyclerViewUtils.showView(progressGroup)
            // currentIndex is -1 until applyPkData has run, and refreshRankPanel then only
            // redraws.
            refreshRankPanel(currentIndex)
            ViewStateUtil.setVisibilityOfTwo(
                nickLayout,
                rankBottomView,
                View.VISIBLE
            )
            pkTimeTv?.text = CommonUtil.formatMinuteSecond(remainTime)
            pkTimeLayout?.setBackgroundResource(R.drawable.icon_cat_pk_countdown_bg_small)
            // The first match tick is delayed one second because the current time has just been
            // drawn.
            if (pkHandler != null) {
                pkHandler?.removeMessages(PkHandler.MSG_REMAIN_TIME)
                pkHandler?.sendEmptyMessageDelayed(
                    PkHandler.MSG_REMAIN_TIME,
                    1000
                )
            }
        } else {
            // Data with fewer than two users is not shown; it is sent to the crash reporter as a
            // caught exception instead.
            val exception: Exception = Exception(" pk数据异常$pkdata")
            CrashReport.postCatchedException(exception)
        }
    }

    /**
     * Returns the panel to an empty state: every MVP slot goes back to the placeholder with no
     * border, slots 2 and 3 are hidden and all PK parts are hidden, including the bottom
     * container. It does not touch the timers or anchors.
     */
    override fun onPkReset() {
        LogUtil.logWarnWithTag(TAG, "hidePkInfoRoot")
        showKoStatus = 0
        leftMvp1View?.setImageResource(R.drawable.ic_mvp_placeholder_words)
        leftMvp1View?.setBorderWidth(0)
        leftMvp2View?.setImageResource(R.drawable.ic_mvp_placeholder_words)
        leftMvp2View?.setVisibleOrGoneNullable(false)
        leftMvp2View?.setBorderWidth(0)
        leftMvp3View?.setImageResource(R.drawable.ic_mvp_placeholder_words)
        leftMvp3View?.setVisibleOrGoneNullable(false)
        leftMvp3View?.setBorderWidth(0)
        rightMvp1View?.setImageResource(R.drawable.ic_mvp_placeholder_words)
        rightMvp1View?.setBorderWidth(0)
        rightMvp2View?.setImageResource(R.drawable.ic_mvp_placeholder_words)
        rightMvp2View?.setVisibleOrGoneNullable(false)
        rightMvp2View?.setBorderWidth(0)
        rightMvp3View?.setImageResource(R.drawable.ic_mvp_placeholder_words)
        rightMvp3View?.setVisibleOrGoneNullable(false)
        rightMvp3View?.setBorderWidth(0)
        // The first MVP slots are not hidden one by one, but they disappear with
        // bottomRankContainer.
        ViewStateUtil.setViewsVisibility(
            View.GONE,
            leftAnchorLayout,
            rightAnchorLayout,
            progressGroup,
            leftResultIv,
            rightResultIv,
            pkTipIv,
            rankBlackCover,
            homeNameTv,
            nickNameTv,
            avatarIv,
            rightDanIv,
            leftDanIv,
            nickLayout,
            bottomRankContainer,
            quietIv,
            leftRank1Iv,
            leftRank2Iv,
            leftRank3Iv,
            rightRank1Iv,
            rightRank2Iv,
            rightRank3Iv
        )
    }

    /**
     * Applies the final result: it needs at least two result entries, copies totals, results and
     * rank data onto the matching anchors, then redraws and starts the result display.
     */
    override fun onPkResult(result: PKResult?) {
        LogUtil.logWarnWithTag(TAG, "showPKRankResult ")
        if (result != null && result.pkresult != null) {
            val count = result.pkresult!!.size
            // The punishment time is stored one lower because switchRankShow queues the first tick
            // at once; 30 from the server shows 29 first.
            if (count >= 2) {
                // 这里是结束了
                punishTime = result.punishtime - 1

                // 更新分数
                for (pkAnchorInfo in anchors) {
                    for (pkAnchorResult in result.pkresult!!) {
                        // uids are compared as strings, so numeric and text ids of the same value
                        // still match; anchors without a matching result keep their old values.
                        if ("" + pkAnchorInfo.uid == "" + pkAnchorResult.uid) {
                            pkAnchorInfo.totalprice = pkAnchorResult.totalprice
                            pkAnchorInfo.result = pkAnchorResult.result
                            pkAnchorInfo.dan_info = pkAnchorResult.dan_info
                        }
                    }
                }
                updateDanIcons()

                // 更新排名
                if (anchors.size >= 2) {
                    leftPrice = anchors[0].totalprice?.toInt()!!
                    rightPrice = anchors[1].totalprice?.toInt()!!
                }
                // -2 keeps the totals just copied from anchors 0 and 1.
                refreshRankPanel(-2)
                switchRankShow() // 展示结果
            }
        }
    }

    /**
     * Clears the anchors, closes the PK video when hosted in a MBLiveChatFragment and resets the
     * views; the panel container itself stays visible.
     */
    override fun handlePkViewOnEnd() {
        LogUtil.logWarnWithTag(TAG, "handlePkViewOnEnd ")
        anchors.clear()
        // 关闭pk视频
        if (parentFragment is MBLiveChatFragment) {
            (parentFragment as MBLiveChatFragment).hiddenPKVideo(null)
        }
        onPkReset()
    }

    /**
     * Replaces the match time with the server's value and restarts the tick chain.
     */
    override fun updatePkRemainTime(remaintime: Int, xTime: Int, incrTime: Int) {
        // 剩余时间更新，直接重置时间并重新发送倒计时消息
        LogUtil.logWarnWithTag(
            TAG, "updataPKRemainTime:" +
                    remaintime + " xTime:" + xTime + " incrTime:" + incrTime
        )
        // The tick is only queued, so when this runs on the main thread it reads the value
        // assigned below; remaintime 60 then shows 59.
        if (pkHandler != null) {
            pkHandler?.removeMessages(PkHandler.MSG_REMAIN_TIME)
            pkHandler?.sendEmptyMessage(PkHandler.MSG_REMAIN_TIME)
        }
        remainTime = remaintime - 1
    }

    /**
     * Handles MSG_PK_END: the anchors are cleared and the views reset, while the timers are left
     * running.
     */
    override fun hidePkAnchorInfo() { // PK结束
        LogUtil.logWarnWithTag(TAG, "hidePKAnchorInfo ")
        anchors.clear()
        onPkReset()
    }

    /**
     * Adds the two follow actions to the base filter; onReceive handles them.
     */
    override fun configureFilter(filter: IntentFilter) {
        super.configureFilter(filter)
        filter.addAction("action_attention_success")
        filter.addAction("action_attention_cancel")
    }

    /**
     * Unregisters this receiver from the event bus's broadcast manager; shouldRegisterReceiver is
     * always true here, so this always runs.
     */
    override fun onBroadcastAction() {
        if (shouldRegisterReceiver()) {
            val broadcastHelper = EventBus.getInstance()
            broadcastHelper.broadcastManager.unregisterReceiver(receiver)
        }
    }

    override fun shouldRegisterReceiver(): Boolean {
        return true
    }

    /**
     * Each case first skips fast repeated taps through CommonUtils2.isFastDoubleClick.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.pk_nick_name_tv -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                if (parentFragment != null) {
                    if (parentFragment is MBPlayLiveFragment) {
                        (parentFragment as MBPlayLiveFragment).showPkAnchorInfo(micAnchor)
                    } else {
                        (parentFragment as MBLiveChatFragment).showPkAnchorInfo(micAnchor)
                    }
                }
                EventTracker.onEvent("920001")
            }
            /**
             * 开关 连麦麦上 禁麦
             */
            R.id.iv_quiet_mic -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                if (parentFragment !is MBPlayLiveFragment) {
                    return
                }
                if (anchors.size < 2) {
                    return
                }
                val anchor = anchors[1]
                // Requests the opposite of the stored state. A tag of 0 asks for 1, and any other
                // tag, including the null before any state was set, asks for 0.
                val state = if (quietIv?.tag == 0) 1 else 0
                val uid = anchor.uid
                // The icon changes only in the success callback, through refreshMicState, and only
                // if anchor 1 still has this uid.
                PhizNewPkHttpManager.instance.setNormalMicQuietState(
                    NewGameCrashPkManager::class.java,
                    uid, state
                ) {
                    refreshMicState(anchor.uid.toString(), state)
                }
            }
            /**
             * 左侧 打开PK贡献榜
             */
            R.id.pk_left_tv, R.id.leftProcessTv, R.id.rankLeftLayout -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                // Opens the contributor list for the left anchor; the uid, room ids and pkType go
                // in as query parameters, and 1 is passed as the page kind.
                CommonUtil.openGameActivity(
                    activity,
                    "https://www.app.example/mobileapp/newPkAnchor/stageList?isLive=true&uid=" + anchors[0].uid + "&rid="
                            + roomInfo?.rid + "&_rid=" + anchors[0].rid + "&pkType=" + pkType + "&type=" + 1,
                    "PK贡献榜",
                    4
                )
            }

            /**
             * 右侧 打开PK贡献榜
             */
            R.id.pk_right_tv, R.id.rightProcessTv, R.id.rankRightLayout -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                CommonUtil.openGameActivity(
                    activity,
                    "https://www.app.example/mobileapp/newPkAnchor/stageList?isLive=true&uid=" + anchors[1].uid + "&rid="
                            + roomInfo?.rid + "&_rid=" + anchors[1].rid + "&pkType=" + pkType + "&type=" + 1,
                    "PK贡献榜",
                    4
                )
            }
            R.id.leftAnchorLayout -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                if (parentFragment != null) {
                    if (parentFragment is MBPlayLiveFragment) {
                        (parentFragment as MBPlayLiveFragment).showPkAnchorInfo(anchors[0])
                    } else {
                        (parentFragment as MBLiveChatFragment).showPkAnchorInfo(anchors[0])
                    }
                }
            }
            R.id.rightAnchorLayout -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                if (parentFragment != null) {
                    if (parentFragment is MBPlayLiveFragment) {
                        (parentFragment as MBPlayLiveFragment).showPkAnchorInfo(anchors[1])
                    } else {
                        (parentFragment as MBLiveChatFragment).showPkAnchorInfo(anchors[1])
                    }
                }
            }

            /**
             * 倒数时间 ，显示pk规则
             */
            R.id.pk_time_layout -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                // The rules page opens only during a running PK and never in MBPlayLiveFragment.
                if (pkState != 1) {
                    return
                }
                if (parentFragment is MBPlayLiveFragment) {
                    return
                }
                CommonUtil.openGameActivity(
                    activity,
                    "https://www.app.example/mobileapp/newPkAnchor/userRule?isLive=true",
                    "用户规则说明",
                    5
                )
            }

            R.id.leftRankImg -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                // The rank page opens only when the anchor has rank data with a non-empty URL;
                // show_type is passed through unchanged.
                val noble = anchors[0].dan_info
                if (noble != null) { // 点击段位
                    if (!TextUtils.isEmpty(noble.danpk_url)) {
                        CommonUtil.enterRoomSimple(
                            activity, roomInfo, noble.danpk_url, "自动跳转", noble.show_type
                        )
                    }
                }
            }
            R.id.rightRankImg -> {
                if (CommonUtils2.isFastDoubleClick()) {
                    return
                }
                val noble = anchors[1].dan_info
                if (noble != null) { // 点击段位
                    if (!TextUtils.isEmpty(noble.danpk_url)) {
                        CommonUtil.enterRoomSimple(
                            activity, roomInfo, noble.danpk_url, "自动跳转", noble.show_type
                        )
                    }
                }
            }
        }
    }

    override fun onReceive(action: String, resultCode: Int, bundle: Bundle) {
        super.onReceive(action, resultCode, bundle)
        if ("action_attention_success" == action) {
        } else if ("action_attention_cancel" == action) {
        }
    }

    override fun onPkUpdate(upDateData: PkUpDateData) {
    }

    /**
     * Tears down in order: it unregisters the receiver, drops pending ticks and the handler's back
     * reference so no callback reaches this object, clears the held views and context, and cancels
     * the HTTP calls tagged with this class.
     */
    override fun release() {
        // Unregistering runs first so no broadcast arrives while the fields below are cleared.
        onBroadcastAction()
        activity = null
        pkTypeface = null
        if (pkHandler != null) {
            pkHandler?.removeCallbacksAndMessages(null)
            pkHandler?.clearManager()
            pkHandler = null
        }
        this.rootView = null
        parentFragment = null
        pkTipIv = null
        attentionIv = null
        rankContainer = null
        pkPopView = null
        nickLayout = null
        leftResultIv = null
        rightResultIv = null
        homeNameTv = null
        svgManagerView = null
        leftDanIv = null
        rightDanIv = null
        KlevelHttpHelper.instance.cancelCalls(NewGameCrashPkManager::class.java)
    }

    /**
     * Resets the content first and then hides the container, so the "is_show false" event is
     * posted with the panel already empty.
     */
    fun hideAndReset() {
        onPkReset()
        hidePkView()
    }

    /**
     * Runs PK messages on the main looper and reaches the manager through a SoftReference; once
     * clearManager has run, every message does nothing.
     */
    class PkHandler(gamePKManager: NewGameCrashPkManager?) :
        Handler(Looper.getMainLooper()) {
        private var managerRef: SoftReference<NewGameCrashPkManager?>? = null

        init {
            managerRef = SoftReference(gamePKManager)
        }

        /**
         * Dispatches by what: PK data, end, the two timer ticks and hide each call one manager
         * method.
         */
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_PK_DATA -> {
                    if (msg.obj != null) {
                        val data = msg.obj as PKData
                        // Data is shown when a PK is on (is_pk not 0) or when state is "11";
                        // otherwise it is hidden only when is_sticker is 0, and left alone in any
                        // other case.
                        if (data.is_pk != 0 || TextUtils.equals(
                                data.state, "11"
                            )
                        ) {
                            managerRef?.get()?.showPkAnchorInfo(data)
                            return
                        }
                    }
                    if (msg.obj != null && (msg.obj as PKData).is_sticker == 0) {
                        managerRef?.get()?.hideAndReset()
                    }
                }

                MSG_PK_END -> managerRef?.get()?.hidePkAnchorInfo()
                MSG_REMAIN_TIME -> managerRef?.get()?.onRemainTimeTick()
                MSG_PUNISH_TIME -> managerRef?.get()?.onPunishTick()
                MSG_HIDE_PK_VIEW -> managerRef?.get()?.hideAndReset()
            }
        }

        /**
         * Called from release so that messages already being handled cannot call back into the
         * released manager.
         */
        fun clearManager() {
            managerRef = null // 清理
        }

        /**
         * These what codes are shared by every sender; the two timer codes are also removed by
         * value, so each must stay unique.
         */
        companion object {
            const val MSG_PK_DATA = 1
            const val MSG_REMAIN_TIME = 3 // PK剩余时间
            const val MSG_PUNISH_TIME = 6 // 惩罚计数时间
            const val MSG_HIDE_PK_VIEW = 7 // 隐藏pk 界面
            const val MSG_PK_END = 2
        }
    }
}
