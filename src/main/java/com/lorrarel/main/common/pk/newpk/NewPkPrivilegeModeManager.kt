/*
 * Drives the PK battle overlay in a live room: it inflates a wrapper plus a mode layout chosen by
 * layoutId, fills up to six anchor slots, shows both sides' scores on a weighted progress bar and
 * runs one-second countdowns. Data arrives through the PkCallback methods and onPkMessage.
 * Countdown ticks are posted to PkMessageHandler on the main looper, which calls
 * tickRemainCountdown or tickPunishCountdown, and each tick reposts itself. remainTime,
 * punishTime, incrTime, pureMode, pkState and the shown flags are shared by all these paths;
 * handlePkViewOnEnd clears them through resetPkView. layoutPkView must run before any view work,
 * because the view fields are only looked up there.
 */
package com.lorrarel.main.common.pk.newpk

import android.annotation.SuppressLint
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
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import events.EventBus
import callback.PkCallback
import com.lorrarel.main.R
import com.lorrarel.main.bean.PKAnchorInfo
import com.lorrarel.main.bean.PKAttentionResult
import com.lorrarel.main.bean.PKData
import com.lorrarel.main.bean.PKResult
import com.lorrarel.main.bean.PkUpDateData
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.pk.PkChatModeUserLayout
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.PkView
import com.lorrarel.main.common.util.ReceiverBase
import com.lorrarel.main.common.util.ViewStateUtil
import com.lorrarel.main.fragment.MBLiveChatFragment
import com.lorrarel.main.fragment.MBPlayLiveFragment
import com.lorrarel.main.view.PkStartSvgKlevelManagerView
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.hideAll
import com.lorrarel.main.view.setVisibleOrGone
import com.lorrarel.main.view.showAll
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.bugly.crashreport.CrashReport
import java.lang.ref.SoftReference

/**
 * NewPkPrivilegeModeManager
 * 
 * 这是 PK 功能的核心管理类，负责处理所有 PK 相关的UI展示、状态流转、用户交互以及动画播放。
 * 它通过继承 ReceiverBase 监听广播，并实现 PkCallback 接口来响应外部传来的 PK 数据。
 * 
 * 主要功能包括：
 * 1. PK状态切换 ：展示开始、进行中、结算等状态。 
 * 2. 倒计时管理 ：处理常规倒计时及惩罚时间倒计时。 
 * 3. 积分展示 ：显示双方价值对比进度条及分数。 
 * 4. 动画控制 ：处理 SVGA 动画播放（开始、结果等）。 
 * 5. 主播信息展示 ：展示各主播头像、关注状态等。
 */
class NewPkPrivilegeModeManager(
    mContext: Activity?,
    parentFragment: PkView?,
    rootView: View?,
    roomInfo: RoomInfo?,
    svgManagerView: PkStartSvgKlevelManagerView?,
    isRegimentPk: Int = -1
) : ReceiverBase(), PkCallback, View.OnClickListener {
    /**
     * 承载 PK 视图的父页面。
     */
    var parentFragment: PkView?
    /**
     * 房间信息，包含当前主播及房间类型等核心参数。
     */
    var roomInfo: RoomInfo?

    var activity: Activity?
    /**
     * SVGA动画播放管理器，用于播放 PK 开始及结果动画。
     */
    var svgManagerView: PkStartSvgKlevelManagerView?
    var rootView: View?
    /**
     * 存放当前参与PK的所有主播信息。
     */
    private var anchorList: MutableList<PKAnchorInfo> = ArrayList()
    /**
     * PK 剩余时间（秒）。
     */
    private var remainTime = 0
    /**
     * 当前PK的类型。
     */
    private var pkType: Int = -1
    /**
     * Both tick methods add one to this on every tick. When pureMode is 1 the clock shows this
     * count going up, not the remaining time.
     */
    private var incrTime = 0 // PK 已进行的累计时间（秒）
    /**
     * tickPunishCountdown shows this value and then lowers it by one (not in pure mode); once it
     * is below 0 the PK view ends. onPkResult stores the received value minus one.
     */
    private var punishTime = 0 // 惩罚时长
    /**
     * 纯净模式，为 1 时仅显示"主播连线中"，不播放 PK 动画。
     */
    private var pureMode = 0
    /**
     * A non-zero value shows the progress group when pureMode is not 1. The value 1, together with
     * state 2 or 3, also lifts the container 14dp and posts the show event.
     */
    private var pkPieces = 0
    /**
     * Score of the group this room's anchor belongs to: group_b when the anchor is in group "B",
     * otherwise group_a, which includes the case where the room is not among the anchors.
     */
    private var myScore: Long = 0
    /**
     * The other group's score, picked by the same group test as myScore.
     */
    private var opponentScore: Long = 0
    /**
     * True for types 121, 122 and 124. It sends results to showGroupResult and lets state 3 and
     * running updates refresh scores and the progress bar first.
     */
    private var isGroupPk = false
    /**
     * 是否展示绝杀时刻提示，为 1 时展示。
     */
    private var showKoStatus = 0
    /**
     * 标记开始动画是否已经展示过，防止重复播放。
     */
    private var startSvgShown = false
    /**
     * 标记结束结果动画是否已经展示过。
     */
    private var resultShown = false

    /**
     * PK界面根布局视图，包含所有PK组件的容器。
     */
    private var inflatedView: View? = null
    /**
     * PK界面容器布局，用于放置不同模式的PK主播组件。
     */
    private var pkContainerLayout: ConstraintLayout? = null
    /**
     * PK进度条分组布局，控制进度条的显示与隐藏。
     */
    private var processGroup: Group? = null
    /**
     * 左侧方的进度条占位视图，通过权重调整比例。
     */
    private var leftProcessTv: TextView? = null
    /**
     * 右侧方的进度条占位视图，通过权重调整比例。
     */
    private var rightProcessTv: TextView? = null
    /**
     * 进度条上的SVGA动画视图，用于展示PK进度对比效果。
     */
    private var progressSvga: SVGAImageView? = null
    /**
     * 数字字体，用于突出显示分数和时间。
     */
    private var dinTypeface: Typeface? = null
    /**
     * setSchedule caches these the first time the bar views exist, then changes the weight in
     * place and assigns the params back.
     */
    private var leftProcessParams: ConstraintLayout.LayoutParams? = null
    private var rightProcessParams: ConstraintLayout.LayoutParams? = null

    /**
     * 左侧显示己方得分。
     */
    private var pkLeftTv: TextView? = null
    /**
     * 右侧显示对方得分。
     */
    private var pkRightTv: TextView? = null

    /**
     * 进度条指示动画的 SVGA Drawable。
     */
    private var svgaDrawable: SVGADrawable? = null
    /**
     * PK时钟倒计时视图容器，包含时钟图标、时间文字等元素 。
     */
    private var pkTimeLayout: View? = null

    /**
     * PK时钟指示图标。
     */
    private var pkIcon: ImageView? = null
    /**
     * 倒计时最后阶段的提示图标。
     */
    private var tipIcon: ImageView? = null
    /**
     * 左侧（己方）结果展示图标。
     */
    private var leftResultIcon: ImageView? = null
    /**
     * 右侧（对方）结果展示图标。
     */
    private var rightResultIcon: ImageView? = null
    /**
     * 倒计时文本。
     */
    private var pkTimeTv: TextView? = null
    /**
     * 顶部状态文本标题，如"绝杀时刻" 或 "主播连线中"。
     */
    private var pkTitleTv: TextView? = null

    /**
     * 非平板设备时显示的布局。
     */
    private var adaptiveLayout: ConstraintLayout? = null
    /**
     * PK 视图的根容器。
     */
    private var pkChatModeRootView: RelativeLayout? = null
    /**
     * Slots filled by position in anchorList: index 0 goes to user1Layout through index 5 to
     * user6Layout. All six are looked up in the inflated tree, and a slot is null when the current
     * mode layout lacks that id.
     */
    private var user1Layout: PkChatModeUserLayout? = null
    private var user2Layout: PkChatModeUserLayout? = null
    private var user3Layout: PkChatModeUserLayout? = null
    private var user4Layout: PkChatModeUserLayout? = null
    private var user5Layout: PkChatModeUserLayout? = null
    private var user6Layout: PkChatModeUserLayout? = null
    /**
     * 标记PK是否处于有效状态。
     */
    private var pkState = 0 // 0 未进行，1 进行中

    /**
     * 上次渲染的布局ID，用于判断是否需要更换PK模式。
     */
    private var lastLayoutId = -1 // 上次显示的布局ID
    /**
     * 标识是否为战队PK模式。
     */
    var isRegimentPk = -1
    /**
     * 消息处理器，处理计时器触发的UI更新。
     */
    var messageHandler: PkMessageHandler? = null

    /**
     * Copies the constructor arguments into the mutable fields, which release later nulls, and
     * creates the handler that points back here through a soft reference.
     */
    init {
        this.activity = mContext
        this.parentFragment = parentFragment
        this.rootView = rootView
        this.roomInfo = roomInfo
        this.svgManagerView = svgManagerView
        this.isRegimentPk = isRegimentPk
        // If rootView has no view with this id, this stays null and layoutPkView never inflates,
        // so every view field stays null.
        this.pkChatModeRootView = this.rootView?.findViewById(R.id.pkChatModeRootView)
        // Init handler.
        messageHandler = PkMessageHandler(this)
    }

    /**
     * 拉取并刷新指定索引位置的主播关注状态。
     */
    private fun fetchAttentionStatus(info: PKAnchorInfo?, index: Int) {
        // A null anchor sends no request.
        if (info == null) return
        // The request is tagged with this class, so the cancelCalls in release drops any request
        // still in flight.
        KlevelHttpHelper.getInstance().getPkAttentionStatus(
            NewPkPrivilegeModeManager::class.java,
            info.rid,
            result@{ result: PKAttentionResult?, errMsg: String? ->
                if (result == null) {
                    return@result
                }
                // Only code 200 changes a slot. A null result or any other code leaves the follow
                // state as it was.
                if (result.code == 200) {
                    val attentionBean: PKAttentionResult.DataBean = result.data
                    val isFollow = attentionBean.isFollow
                    // The index is the anchor's position in anchorList and matches the slot order
                    // used by setUserData. Indexes above 5 have no slot.
                    when(index){
                        0 -> this.user1Layout?.setFlowState(isFollow)
                        1 -> this.user2Layout?.setFlowState(isFollow)
                        2 -> this.user3Layout?.setFlowState(isFollow)
                        3 -> this.user4Layout?.setFlowState(isFollow)
                        4 -> this.user5Layout?.setFlowState(isFollow)
                        5 -> this.user6Layout?.setFlowState(isFollow)
                        else -> Unit
                    }
                }
            },
            null
        )
    }

    /**
     * 显示分组PK的结果图标与动画。
     */
    private fun showGroupResult(resultA: Int, resultB: Int, isEndResult: Boolean) {
        // Both icons exist only after layoutPkView has inflated the wrapper.
        if (leftResultIcon == null || rightResultIcon == null) {
            return
        }
        // The room's group comes from the anchor whose rid matches this room. If no anchor
        // matches, roomGroup stays empty, leftGroupType stays 0 and the draw result is used.
        var roomGroup: String? = ""
        for (infoUids in this.anchorList) {
            if (infoUids.rid == roomInfo?.rid?.toLong()) {
                roomGroup = infoUids.group
                break
            }
        }
        // The result of this room's own group. For example, with the room in group "B", resultA 1
        // and resultB 2, this becomes 2: the lose animation plays, the left icon shows fail and
        // the right icon shows win.
        var leftGroupType = 0
        if (TextUtils.equals(roomGroup, "A")) {
            leftGroupType = resultA
        } else if (TextUtils.equals(roomGroup, "B")) {
            leftGroupType = resultB
        }
        // 1 means win and 2 means lose; any other value keeps the draw animation.
        var drawName = "new_pk_result_draw.svga"
        when (leftGroupType) {
            1 -> {
                drawName = "new_pk_result_win.svga"
            }
            2 -> {
                drawName = "new_pk_result_lose.svga"
            }
        }

        // The left icon always shows this room's side and the right icon shows the opposing side.
        if (leftGroupType == 1) {
            ViewStateUtil.setTwoImageDrawables(
                activity,
                leftResultIcon,
                rightResultIcon,
                R.drawable.pic_logout_pk_win,
                R.drawable.pic_pk_fail_yin
            )
        } else if (leftGroupType == 2) {
            ViewStateUtil.setTwoImageDrawables(
                activity,
                leftResultIcon,
                rightResultIcon,
                R.drawable.pic_pk_fail_yin,
                R.drawable.pic_logout_pk_win
            )
        } else {
            // draw
            ViewStateUtil.setTwoImageDrawables(
                activity,
                leftResultIcon,
                rightResultIcon,
                R.drawable.group_pic_pk_draw_new,
                R.drawable.group_pic_pk_draw_new
            )
        }
        // First result in non-pure mode: the icons appear only when the animation's finish
        // callback runs. The callback checks pureMode again, because a later update can change it
        // while the animation plays.
        if (!resultShown && this.pureMode != 1) {
            resultShown = true
            showStartPkSvga("https://img.live.example/public/app/liveRoom/newPk/pc/APP/", drawName, {
                if (pureMode == 1) {
                    hideAll(
                        leftResultIcon,
                        rightResultIcon,
                    )
                } else {
                    showAll(
                        leftResultIcon,
                        rightResultIcon,
                    )
                }
            })
        } else {
            // Once the animation has been shown, only the end-state path (isEndResult true, from
            // state 3) shows the icons at once; onPkResult passes false and leaves them as they
            // are.
            if (isEndResult && this.pureMode != 1){
                showAll(
                    leftResultIcon,
                    rightResultIcon,
                )
            }
        }
        // Sending the punish tick now and removing any pending remain tick moves the clock from
        // the main countdown to the punish phase. With no handler, which is the case after
        // release, the view ends instead.
        if (messageHandler != null) {
            messageHandler!!.removeMessages(PkMessageHandler.MSG_PUNISH_TICK)
            messageHandler!!.sendEmptyMessage(PkMessageHandler.MSG_PUNISH_TICK)
            messageHandler!!.removeMessages(PkMessageHandler.MSG_REMAIN_TICK)
        } else {
            handlePkViewOnEnd()
        }
    }

    /**
     * 当 PK 流程强制结束或异常时，恢复界面默认。
     */
    private fun resetPkView() {
        // Only a running PK can have raised the container. In that case its top margin goes back
        // to 0 and listeners are told the PK view is hidden.
        when (pkState) {
            1 -> {
                var layoutParams = pkContainerLayout?.layoutParams
                (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = dpIntToPx(activity, 0)
                val bundle = Bundle()
                bundle.putBoolean("is_show", false)
                EventBus.getInstance().post("action_pk_view_is_show", bundle)
            }
        }
        // reset
        myScore = 0
        opponentScore = 0
        hideAll(inflatedView,
            pkTimeLayout,
            pkTitleTv,
            pkTimeTv,
            leftResultIcon,
            rightResultIcon,
            tipIcon,
            pkIcon,
        )
        // startSvgShown is not cleared here, so the start animation plays at most once for the
        // life of this manager.
        incrTime = 0
        pkState = 0
        showKoStatus = 0
        this.resultShown = false
        anchorList.clear()
        // Every slot is reset to mute state 0 with the current parentFragment.
        user1Layout?.setMuteState(0, this.parentFragment)
        user2Layout?.setMuteState(0, this.parentFragment)
        user3Layout?.setMuteState(0, this.parentFragment)
        user4Layout?.setMuteState(0, this.parentFragment)
        user5Layout?.setMuteState(0, this.parentFragment)
        user6Layout?.setMuteState(0, this.parentFragment)
    }

    /**
     * 加载并填充指定模式（1V1/1V3/1V5等) PK 布局。
     */
    @SuppressLint("InflateParams")
    private fun layoutPkView(layoutId: Int) {
        // The chosen layout id is logged on every call, including calls that return early below.
        LogUtil.logWarnWithTag(TAG, "layoutId-->$layoutId")
        // Rooms of type 18, 19 or 8 get no PK layout. Every view field then stays as it was, which
        // is null if no layout was ever inflated.
        if (roomInfo == null || this.roomInfo!!.roomType == 18 || this.roomInfo!!.roomType == 19 || this.roomInfo!!.roomType == 8) {
            return
        }
        if (activity == null) {
            return
        }
        // Nothing is inflated while the host fragment has no activity or its activity is
        // finishing.
        if (parentFragment == null || parentFragment!!.activity == null || parentFragment!!.activity!!.isFinishing) {
            return
        }
        val act = activity
        if (act == null) {
            return
        }

        // Inflation happens again only when nothing is inflated yet or the mode changes. The same
        // layoutId reuses the existing views, and only the visibility reset at the end runs.
        if (inflatedView == null || lastLayoutId != layoutId) {
            if (this.pkChatModeRootView != null) {
                lastLayoutId = layoutId
                // Old content is cleared first. inflate with a non-null root attaches the wrapper
                // and returns that root, so inflatedView is pkChatModeRootView itself, and hiding
                // inflatedView hides the whole container.
                this.pkChatModeRootView!!.removeAllViews()
                inflatedView = LayoutInflater.from(act).inflate(R.layout.layout_pk_new_validation_mode, pkChatModeRootView)

                // 预加载数字字体
                if (dinTypeface == null) {
                    dinTypeface = HomeHotApplyHelper.getDinTypeface(act)
                }
                pkContainerLayout = inflatedView?.findViewById(R.id.pkContainerLayout)
                // Each mode id picks its own child layout. Any id not listed in the companion
                // falls back to the 1v1 layout.
                val childView = when(layoutId){
                    LAYOUT_LAST_PK_1V1 -> LayoutInflater.from(act).inflate(R.layout.layout_last_pk_1v1_mode_new, null)
                    LAYOUT_PRICE_PK_1V5 -> LayoutInflater.from(act).inflate(R.layout.layout_price_pk_new_mode_1v5, null)
                    LAYOUT_NEW_PK_1V2_SOUNDS -> LayoutInflater.from(act).inflate(R.layout.layout_new_pk_mode_1v2_sounds, null)
                    LAYOUT_PROGRESSBAR_PK_1V4 -> LayoutInflater.from(act).inflate(R.layout.layout_progressbar_pk_new_mode_1v4, null)
                    LAYOUT_PK_1V3_COMPONENT -> LayoutInflater.from(act).inflate(R.layout.layout_pk_new_1v3_component_mode, null)
                    LAYOUT_HEART_PK_2V2 -> LayoutInflater.from(act).inflate(R.layout.layout_heart_pk_new_2v2_mode, null)
                    else -> LayoutInflater.from(act).inflate(R.layout.layout_last_pk_1v1_mode_new, null)
                }
                pkContainerLayout?.removeAllViews()
                // The zero height plus the "w,3:4" ratio lets ConstraintLayout size the mode child
                // from the ratio while it is pinned to all four parent edges.
                val layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,0)
                layoutParams.dimensionRatio = "w,3:4"
                layoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                // Index 0 puts the mode child under any other children of pkContainerLayout.
                pkContainerLayout?.addView(childView, 0, layoutParams)

                // findViewById searches the whole inflated tree, including the mode child just
                // added. The ids below can therefore come from either the wrapper or the mode
                // layout.
                processGroup = inflatedView?.findViewById(R.id.group)
                leftProcessTv = inflatedView?.findViewById(R.id.leftProcessTv)
                rightProcessTv = inflatedView?.findViewById(R.id.rightProcessTv)
                progressSvga = inflatedView?.findViewById(R.id.progressSVGA)

                // 双方积分展示
                pkLeftTv = inflatedView?.findViewById(R.id.pk_left_tv)
                pkRightTv = inflatedView?.findViewById(R.id.pk_right_tv)
                this.pkLeftTv?.typeface = dinTypeface
                this.pkRightTv?.typeface = dinTypeface

                // PK 计时区域
                pkTimeLayout = inflatedView?.findViewById(R.id.pk_time_layout)
                pkTimeLayout?.setOnClickListener(this)
                pkIcon = inflatedView?.findViewById(R.id.pkIcon)
                pkTitleTv = inflatedView?.findViewById(R.id.pk_title_tv)
                pkTimeTv = inflatedView?.findViewById(R.id.pk_time_tv)
                tipIcon = inflatedView?.findViewById(R.id.iv_pk_tip)
                leftResultIcon = inflatedView?.findViewById(R.id.leftResultIcon)
                rightResultIcon = inflatedView?.findViewById(R.id.rightResultIcon)
                pkTimeTv?.typeface = dinTypeface

                adaptiveLayout = inflatedView?.findViewById(R.id.adaptiveLayout)
                // Tablets hide adaptiveLayout and other devices show it.
                // updateAdaptiveLayoutVisibility applies the same rule.
                if (CommonUtils2.isTablet(act)) {
                    setVisibleOrGone(adaptiveLayout, false)
                } else {
                    setVisibleOrGone(adaptiveLayout, true)
                }
                user1Layout = inflatedView?.findViewById(R.id.user1)
                user2Layout = inflatedView?.findViewById(R.id.user2)
                user3Layout = inflatedView?.findViewById(R.id.user3)
                user4Layout = inflatedView?.findViewById(R.id.user4)
                user5Layout = inflatedView?.findViewById(R.id.user5)
                user6Layout = inflatedView?.findViewById(R.id.user6)
                // The progress indicator animation is decoded and started again for each new
                // inflation.
                playProgressIndicatorSvga()
            }
        }
        // Every call, whether it inflated or not, resets the clock background to the small one and
        // hides the clock, title, result icons, tip and progress group. Callers then show what the
        // current state needs.
        this.pkTimeLayout?.setBackgroundResource(R.drawable.icon_cat_pk_countdown_bg_small)
        hideAll(
            pkTimeLayout,
            pkIcon,
            pkTimeTv,
            pkTitleTv,
            leftResultIcon,
            rightResultIcon,
            tipIcon,
            processGroup,
        )
    }

    /**
     * 判断目标布局是否展示的是指定的主播。
     */
    private fun isSameAnchor(userLayout: PkChatModeUserLayout?, pkAnchorInfo: PKAnchorInfo?): Boolean {
        // Anchors are matched by rid, compared as strings. A slot that has no anchor yet never
        // matches.
        if (userLayout?.mAnchorInfo != null) {
            if (TextUtils.equals(pkAnchorInfo?.rid.toString(), userLayout.mAnchorInfo?.rid.toString())) {
                return true
            }
        }
        return false
    }

    /**
     * 通过指定 UID 找到对应位置的 Layout，设置其禁言状态。
     */
    fun setMuteStateByUid(uid: String, state: Int) {
        // The first anchor whose uid matches is used, and its slot is looked up by rid. The loop
        // stops after that anchor even if no slot shows it.
        val anchorList = this.anchorList
        for (info in anchorList) {
            if (uid != info.uid.toString()) {
                continue
            }
            if (isSameAnchor(this.user1Layout, info)) {
                user1Layout?.setMuteState(state, this.parentFragment)
            } else if (isSameAnchor(this.user2Layout, info)) {
                user2Layout?.setMuteState(state, this.parentFragment)
            } else if (isSameAnchor(this.user3Layout, info)) {
                user3Layout?.setMuteState(state, this.parentFragment)
            } else if (isSameAnchor(this.user4Layout, info)) {
                user4Layout?.setMuteState(state, this.parentFragment)
            } else if (isSameAnchor(this.user5Layout, info)) {
                user5Layout?.setMuteState(state, this.parentFragment)
            } else if (isSameAnchor(this.user6Layout, info)) {
                user6Layout?.setMuteState(state, this.parentFragment)
            }
            break
        }
    }

    /**
     * 根据是否为平板切换 adaptiveLayout 的显示。
     */
    private fun updateAdaptiveLayoutVisibility() {
        // Does nothing before inflation, since adaptiveLayout is only found in layoutPkView.
        if (this.adaptiveLayout != null) {
            if (CommonUtils2.isTablet(this.activity)) {
                setVisibleOrGone(this.adaptiveLayout, false)
            } else {
                setVisibleOrGone(this.adaptiveLayout, true)
            }
        }
    }

    /**
     * 惩罚阶段倒计时逻辑。
     */
    private fun tickPunishCountdown() {
        // The punish phase keeps pkState at 1, shows the clock with the title and without the PK
        // icon, and switches to the large background.
        pkState = 1
        showAll(pkTimeLayout, pkTitleTv, pkTimeTv)
        hideAll(pkIcon, tipIcon)
        if (this.pureMode == 1) {
            ViewStateUtil.setHtmlText(pkTitleTv, "主播连线中")
        } else {
            ViewStateUtil.setHtmlText(pkTitleTv, "高光时刻")
        }
        pkTimeLayout?.setBackgroundResource(R.drawable.icon_pk_countdown_bg_nav_large)
        // A punishTime of 0 still gets one more tick; the next tick, at -1, ends the view. For
        // example, punishTime 2 shows 2, 1 and 0, and the fourth tick calls handlePkViewOnEnd. In
        // pure mode the value never goes down, so the ticks go on showing incrTime.
        if (punishTime >= 0) {
            incrTime++
            LogUtil.logDebugWithTag(TAG, "punishTime-->$punishTime")
            LogUtil.logDebugWithTag(TAG, "incrTime-->$incrTime")
            if (pureMode != 1) {
                ViewStateUtil.setHtmlText(pkTimeTv, CommonUtil.formatMinuteSecond(punishTime))
            } else {
                ViewStateUtil.setHtmlText(pkTimeTv, CommonUtil.formatMinuteSecond(incrTime))
            }
            pkTimeTv?.setTextColor(Color.parseColor("#FFFFFF"))
            if (pureMode != 1) {
                punishTime--
            }
            if (messageHandler != null) {
                // Removing before posting keeps at most one punish tick pending, so several
                // callers starting this phase do not speed up the clock.
                messageHandler!!.removeMessages(PkMessageHandler.MSG_PUNISH_TICK)
                messageHandler!!.sendEmptyMessageDelayed(PkMessageHandler.MSG_PUNISH_TICK, 1000)
            }
        } else {
            handlePkViewOnEnd()
        }
    }

    /**
     * 外部推送的 PK 消息，交给 Handler 处理。
     */
    override fun onPkMessage(successMsg: Message) {
        LogUtil.logDebugWithTag(TAG, "setPKData$successMsg")
        // The message is processed later on the main looper. A MSG_PK_DATA message is expected to
        // carry a PKData in obj.
        messageHandler?.sendMessage(successMsg)
    }

    /**
     * 刷新 PK 双方积分数及进度条动画比例。
     */
    private fun refreshRankScore() {
        pkState = 1
        var progress: Double
        // Both zero gives 50; only my score above zero gives 100; only the opponent's gives 0.
        // Otherwise it is my share, for example 300 against 100 gives 75.0, which becomes 75.
        if (opponentScore == 0L) {
            if (myScore == 0L) {
                progress = 50.0
            } else {
                progress = 100.0
            }
        } else {
            if (myScore == 0L) {
                progress = 0.0
            } else {
                progress = (1.0 * myScore / (myScore + opponentScore)) * 100
            }
        }
        LogUtil.logWarnWithTag(TAG, "refreshPKRank $myScore")
        pkLeftTv?.setText(myScore.toString())
        pkRightTv?.setText(opponentScore.toString())
        // setSchedule clamps this to 25..75, so a 100 or 0 still leaves each side at least a
        // quarter.
        setSchedule(progress.toInt())
    }

    /**
     * 核心渲染入口：接收全量 PK 数据并刷新整个 PK 界面。 包含准备、进行中、结束等多种状态分支。
     */
    override fun showPkAnchorInfo(pkData: PKData) {
        LogUtil.logDebugWithTag(TAG, "showPKAnchorInfo-->$pkData")
        // The layout is applied before validation, so the views exist (and are reset to hidden)
        // even when the data is rejected below.
        layoutPkView(pkData.layoutId)
        // Data with fewer than two anchors is reported to crash reporting and ignored, and the
        // current state stays as it was.
        if (pkData.user.size <= 1) {
            CrashReport.postCatchedException(Exception(" pk数据异常$pkData"))
            return
        }

        // The incoming list object itself is kept. onPkResult later writes result fields into
        // these same entries.
        anchorList = pkData.user
        pkType = pkData.type
        remainTime = pkData.remaintime
        incrTime = pkData.incrtime
        punishTime = pkData.punishtime
        showKoStatus = pkData.show_ko_status
        // Inside MBPlayLiveFragment the incoming puremode is ignored, so pureMode stays at its
        // last value, which is 0 after any handlePkViewOnEnd.
        if (parentFragment !is MBPlayLiveFragment) {
            pureMode = pkData.puremode
        }
        pkPieces = pkData.show_pk_pieces
        // Defaults to group A, so a room missing from the user list takes group_a as its own
        // score.
        var isA = true
        for (info in pkData.user) {
            if (info.rid == roomInfo?.rid?.toLong()) {
                isA = (info.group != "B")
                break
            }
        }

        myScore = (if (isA) pkData.group_a_socre.toLong() else pkData.group_b_socre.toLong())
        opponentScore = (if (isA) pkData.group_b_socre.toLong() else pkData.group_a_socre.toLong())

        isGroupPk = (pkData.type == 121 || pkData.type == 122 || pkData.type == 124)
        // States "2" and "3" count as running. setUserData below copies this value into every
        // anchor.
        pkState = if (!TextUtils.isEmpty(pkData.state) &&
            (TextUtils.equals(pkData.state, "2") || TextUtils.equals(
                pkData.state,
                "3"
            ))
        ) {
            1
        } else {
            0
        }
        LogUtil.logDebugWithTag(TAG, "showPKAnchorInfo pkState-->$pkState")
        setUserData()
        // With isMic 1, the follow state is fetched for every anchor except this room's. The list
        // index is passed on so the answer reaches the matching slot.
        if (pkData.isMic == 1) {
            val anchorListSize = anchorList.size
            for (index in 0 until anchorListSize) {
                val info = anchorList.get(index)
                if (info.rid != roomInfo?.rid?.toLong()) {
                    fetchAttentionStatus(info, index)
                }
            }
        }

        // The container is lifted 14dp and the show event posted only for a running or ending PK
        // with progress pieces enabled and pureMode not 1.
        if (!TextUtils.isEmpty(pkData.state) &&
            (TextUtils.equals(pkData.state, "2") || TextUtils.equals(
                pkData.state,
                "3"
            )) && pkPieces == 1 && pureMode != 1
        ) {
            var layoutParams = pkContainerLayout?.layoutParams
            (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = dpIntToPx(activity, 14)
            val bundle = Bundle()
            bundle.putBoolean("is_show", true)
            EventBus.getInstance().post("action_pk_view_is_show", bundle)
        }

        // State "3" is the ending branch: it shows the result and then starts the punish ticks at
        // once, with any remain tick cancelled. Nothing here runs if layoutPkView skipped
        // inflation.
        if (!TextUtils.isEmpty(pkData.state) && TextUtils.equals(pkData.state, "3")) {
            if (this.inflatedView != null) {
                if (isGroupPk) {
                    updatePkPieStatus()
                    refreshRankScore()
                }
                // Same type set as isGroupPk; the true flag lets the end path show the result
                // icons directly.
                if (pkData.type == 121 || pkData.type == 122 || pkData.type == 124) {
                    showGroupResult(pkData.group_a_result, pkData.group_b_result, true)
                } else {
                    showEndResult()
                }
                ViewStateUtil.setViewVisibility(this.inflatedView, View.VISIBLE)
                if (messageHandler != null) {
                    messageHandler!!.removeMessages(PkMessageHandler.MSG_REMAIN_TICK)
                    messageHandler!!.removeMessages(PkMessageHandler.MSG_PUNISH_TICK)
                    messageHandler!!.sendEmptyMessage(PkMessageHandler.MSG_PUNISH_TICK)
                }
            }
            return
        }
        // In pure mode the flag stays false, so a later non-pure state "2" update can still play
        // the start animation.
        if (!this.startSvgShown && !TextUtils.isEmpty(pkData.state) && TextUtils.equals(pkData.state, "2")) {
            if (this.pureMode != 1) {
                startSvgShown = true
                showStartPkSvga("https://img.live.example/public/app/liveRoom/newPk/pc/APP/", "new_pk_start.svga")
            }
        }
        // States "1" and "11" show no countdown, except state "11" in pure mode. That case adds
        // preparetime to remainTime (remaintime 300 plus preparetime 10 gives 310) and starts
        // remain ticks that show incrTime.
        if (!TextUtils.isEmpty(pkData.state) && (TextUtils.equals(pkData.state, "1") || TextUtils.equals(pkData.state, "11"))) {
            if (TextUtils.equals(pkData.state, "11")) {
                if (pureMode == 1) {
                    // 主播连线中
                    this.remainTime = this.remainTime + pkData.preparetime //基础时间加预备时间
                    showAll(
                        pkTimeLayout,
                        pkTitleTv,
                        pkTimeTv,
                    )
                    hideAll(pkIcon)
                    ViewStateUtil.setHtmlText(pkTitleTv, "主播连线中")
                    pkTimeTv?.setText(CommonUtil.formatMinuteSecond(incrTime))
                    pkTimeLayout?.setBackgroundResource(R.drawable.icon_pk_countdown_bg_nav_large)
                    if (messageHandler != null) {
                        messageHandler!!.removeMessages(PkMessageHandler.MSG_REMAIN_TICK)
                        messageHandler!!.sendEmptyMessageDelayed(
                            PkMessageHandler.MSG_REMAIN_TICK,
                            1000
                        )
                    }
                }
            }
            return
        } else {
            // Any state other than "1", "11" and "3" ends up here. A null pkTimeTv means
            // layoutPkView never inflated, so nothing can be shown.
            if (pkTimeTv == null) {
                return
            }
            if (isGroupPk) {
                updatePkPieStatus()
                refreshRankScore()
            }

            if (pureMode != 1) {
                showAll(
                    pkTimeLayout,
                    pkTimeTv,
                    pkIcon,
                )
                hideAll(pkTitleTv)
                pkTimeTv?.setText(CommonUtil.formatMinuteSecond(remainTime))
            } else {
                showAll(
                    pkTimeLayout,
                    pkTitleTv,
                    pkTimeTv,
                )
                hideAll(pkIcon)
                ViewStateUtil.setHtmlText(pkTitleTv, "主播连线中")
                pkTimeTv?.setText(CommonUtil.formatMinuteSecond(incrTime))
                pkTimeLayout?.setBackgroundResource(R.drawable.icon_pk_countdown_bg_nav_large)
            }

            if (this.inflatedView != null) {
                ViewStateUtil.setViewVisibility(this.inflatedView, View.VISIBLE)
                // refreshRankScore sets pkState to 1 and redraws the bar whenever the view exists,
                // for group and non-group PK alike.
                refreshRankScore()
                if (messageHandler != null) {
                    // The value has just been drawn above, so the first remain tick is delayed one
                    // second and replaces any pending one.
                    messageHandler!!.removeMessages(PkMessageHandler.MSG_REMAIN_TICK)
                    messageHandler!!.sendEmptyMessageDelayed(
                        PkMessageHandler.MSG_REMAIN_TICK,
                        1000
                    )
                }
            }
        }
    }


    /**
     * 收到 PK 结算结果时更新排名并展示结果。
     */
    override fun onPkResult(pkresult: PKResult) {
        LogUtil.logWarnWithTag(TAG, "showPKRankResult-->$pkresult")
        // At least two result entries are needed; otherwise nothing changes.
        if (pkresult.pkresult == null) {
            return
        }
        if (pkresult.pkresult!!.size < 2) {
            return
        }
        // Stored one lower than received. For example, a punishtime of 60 makes the first punish
        // tick show 59.
        punishTime = pkresult.punishtime - 1
        if (parentFragment !is MBPlayLiveFragment) {
            pureMode = pkresult.puremode
        }
        pkPieces = pkresult.show_pk_pieces
        updatePkPieStatus()
        // Results are merged into anchorList by uid. Results with no matching anchor are dropped,
        // and anchors with no result keep their old values.
        for (result in pkresult.pkresult!!) {
            for (infoUids in anchorList) {
                if (infoUids.uid == result.uid) {
                    infoUids.totalprice = result.totalprice
                    infoUids.result = result.result
                    infoUids.rankNum = result.rankNum
                    infoUids.dan_info = result.dan_info
                }
            }
        }
        // Pushes the merged entries back into the slots, using the pkState from the last full
        // update.
        setUserData()
        if (pkresult.type == 121 || pkresult.type == 122 || pkresult.type == 124) {
            // The false flag means the icons appear only through the animation callback, or not at
            // all if the animation was already shown.
            showGroupResult(pkresult.group_a_result, pkresult.group_b_result, false)
        } else {
            showEndResult()
        }
    }

    /**
     * PK 彻底结束时调用，清洗环境并抛出流程终结信号。
     */
    override fun handlePkViewOnEnd() {
        LogUtil.logDebugWithTag(TAG, "handlePkViewOnEnd")
        // pureMode and pkPieces go back to defaults so the next PK starts clean. Removing all
        // callbacks and messages also drops queued PK data and any pending tick.
        pureMode = 0
        pkPieces = 0
        if (messageHandler != null) {
            messageHandler!!.removeCallbacksAndMessages(null)
        }
        (parentFragment as? MBLiveChatFragment)?.hiddenPKVideo(null)
        // End pk.
        resetPkView()
        // The end event is posted after the view and state have been reset.
        EventBus.getInstance().post("end_the_pk")
    }

    /**
     * 按比例更新双方进度条的宽度。
     */
    fun setSchedule(percent: Int) {
        // The percent is clamped to 25..75 and split into the two weights. For example, 90 gives
        // 75 on the left and 25 on the right, and 10 gives 25 and 75. Calling this also marks the
        // PK as running.
        LogUtil.logWarnWithTag(TAG, "setSchedule $percent")
        pkState = 1
        val percentFixed = percent.coerceIn(25, 75)
        // The params are cached only once the bar views exist, which means after inflation.
        if (leftProcessParams == null && leftProcessTv != null) {
            leftProcessParams = (leftProcessTv)!!.layoutParams as ConstraintLayout.LayoutParams
        }
        if (rightProcessParams == null && rightProcessTv != null) {
            rightProcessParams = (rightProcessTv)!!.layoutParams as ConstraintLayout.LayoutParams
        }
        if (leftProcessParams != null && leftProcessTv != null) {
            val layoutParams = leftProcessParams
            layoutParams!!.horizontalWeight = percentFixed.toFloat()
            leftProcessTv!!.setLayoutParams(layoutParams)
        }
        if (rightProcessParams != null && rightProcessTv != null) {
            val layoutParams = rightProcessParams
            layoutParams!!.horizontalWeight = (100 - percentFixed).toFloat()
            rightProcessTv!!.setLayoutParams(layoutParams)
        }
    }

    /**
     * 更新 PK 剩余时间及累计时间。
     */
    override fun updatePkRemainTime(remain: Int, xTime: Int, incr: Int) {
        // The queued tick fires at once. When this runs on the main thread the message runs after
        // this method returns, so the tick sees the remainTime and incrTime set below.
        LogUtil.logDebugWithTag(TAG, "updataPKRemainTime:" + remain + " xTime:" + xTime + " incrtime:" + incr)
        if (messageHandler != null) {
            messageHandler!!.removeMessages(PkMessageHandler.MSG_REMAIN_TICK)
            messageHandler!!.sendEmptyMessage(PkMessageHandler.MSG_REMAIN_TICK)
        }
        // Stored one lower, so a remain of 30 shows 29 on the tick that follows at once. xTime is
        // only logged.
        remainTime = remain - 1
        incrTime = incr
    }

    /**
     * 清空 PK 主播数据。
     */
    override fun hidePkAnchorInfo() {
        LogUtil.logDebugWithTag(TAG, "hidePKAnchorInfo")
        // Only the data is cleared; the views and their content stay on screen.
        anchorList.clear()
    }

    /**
     * 将主播数据分发到各个用户布局。
     */
    private fun setUserData() {
        // Makes the container visible on every call, before the slots are filled.
        ViewStateUtil.setViewVisibility(this.inflatedView, View.VISIBLE)
        val anchorCount = anchorList.size // 主播人数
        LogUtil.logWarnWithTag(TAG, "setUserData-->$anchorCount")
        for (index in 0 until anchorCount) {
            val info = anchorList[index]
            info.pkState = pkState
            // Requires non-null parentFragment and roomInfo, which are force-unwrapped for every
            // slot. Anchors past index 5 get no slot, and slots past the anchor count keep their
            // old content.
            when (index) {
                0 -> {
                    this.user1Layout?.pkNum = anchorCount
                    this.user1Layout?.pkType = pkType
                    this.user1Layout?.isGroupPk = isGroupPk
                    this.user1Layout?.isRegimentPk = isRegimentPk
                    this.user1Layout?.groupId = info.group
                    this.user1Layout?.isNewPk = true
                    this.user1Layout?.setAnchorInfo(parentFragment!!, roomInfo!!, info, pureMode)
                }

                1 -> {
                    this.user2Layout?.pkNum = anchorCount
                    this.user2Layout?.pkType = pkType
                    this.user2Layout?.isGroupPk = isGroupPk
                    this.user2Layout?.isRegimentPk = isRegimentPk
                    this.user2Layout?.groupId = info.group
                    this.user2Layout?.isNewPk = true
                    this.user2Layout?.setAnchorInfo(parentFragment!!, roomInfo!!, info, pureMode)
                }

                2 -> {
                    this.user3Layout?.pkNum = anchorCount
                    this.user3Layout?.pkType = pkType
                    this.user3Layout?.isGroupPk = isGroupPk
                    this.user3Layout?.isRegimentPk = isRegimentPk
                    this.user3Layout?.groupId = info.group
                    this.user3Layout?.isNewPk = true
                    this.user3Layout?.setAnchorInfo(parentFragment!!, roomInfo!!, info, pureMode)
                }

                3 -> {
                    this.user4Layout?.pkNum = anchorCount
                    this.user4Layout?.pkType = pkType
                    this.user4Layout?.isGroupPk = isGroupPk
                    this.user4Layout?.isRegimentPk = isRegimentPk
                    this.user4Layout?.groupId = info.group
                    this.user4Layout?.isNewPk = true
                    this.user4Layout?.setAnchorInfo(parentFragment!!, roomInfo!!, info, pureMode)
                }

                4 -> {
                    this.user5Layout?.pkNum = anchorCount
                    this.user5Layout?.pkType = pkType
                    this.user5Layout?.isGroupPk = isGroupPk
                    this.user5Layout?.isRegimentPk = isRegimentPk
                    this.user5Layout?.groupId = info.group
                    this.user5Layout?.isNewPk = true
                    this.user5Layout?.setAnchorInfo(parentFragment!!, roomInfo!!, info, pureMode)
                }

                5 -> {
                    this.user6Layout?.pkNum = anchorCount
                    this.user6Layout?.pkType = pkType
                    this.user6Layout?.isGroupPk = isGroupPk
                    this.user6Layout?.isRegimentPk = isRegimentPk
                    this.user6Layout?.groupId = info.group
                    this.user6Layout?.isNewPk = true
                    this.user6Layout?.setAnchorInfo(parentFragment!!, roomInfo!!, info, pureMode)
                }
            }
        }
    }

    /**
     * 从 assets 加载并播放进度条指示 SVGA 动画。
     */
    private fun playProgressIndicatorSvga() {
        // Decodes only when the progress view exists in the current layout. A failed decode leaves
        // the view without an animation.
        if (progressSvga != null) {
            SVGAParser.shareParser().decodeFromAssets(
                "anim_3v3_progress_indicator.svga",
                object : SVGAParser.ParseCompletion {
                    override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                        svgaDrawable = SVGADrawable(svgaVideoEntity)
                        progressSvga?.setImageDrawable(svgaDrawable)
                        progressSvga?.startAnimation()
                        // The scale type is set on the drawable after playback starts.
                        svgaDrawable?.scaleType = ImageView.ScaleType.FIT_XY
                    }

                    override fun onError() {
                    }
                }, null
            )
        }
    }

    /**
     * 通过 svgManagerView 播放 PK SVGA 动画，播放结束后回调。
     */
    fun showStartPkSvga(url: String, svgaName: String, onFinished: (() -> Unit)? = null) {
        // Without svgManagerView nothing plays and onFinished never runs. This leaves the group
        // result icons hidden on the animation path.
        if (svgManagerView != null) {
            // The tablet flag picks the device variant. The played duration from the callback is
            // not used.
            svgManagerView?.showPkSvga(url, svgaName, CommonUtil.isTablet(activity), false) { showDuration ->
                onFinished?.invoke()
            }
        }
    }

    /**
     * 注册关注相关的广播。
     */
    override fun configureFilter(filter: IntentFilter) {
        // Adds the three follow actions to the base filter; onReceive handles all three.
        super.configureFilter(filter)
        filter.addAction("action_attention_success")
        filter.addAction("action_attention_cancel")
        filter.addAction("action_is_pk_attention")
    }

    /**
     * 注销广播接收器。
     */
    override fun onBroadcastAction() {
        // shouldRegisterReceiver always returns true here, so this always unregisters.
        if (shouldRegisterReceiver()) {
            EventBus.getInstance().broadcastManager.unregisterReceiver(this.receiver)
        }
    }

    /**
     * Returns true unconditionally.
     */
    override fun shouldRegisterReceiver(): Boolean {
        return true
    }

    /**
     * Pk动画显示
     */
    fun showEndResult() {
        // Without roomInfo nothing happens; the handler is not touched.
        if (roomInfo == null) {
            return
        }
        var infoUid: PKAnchorInfo? = null
        // An empty anchor list happens after resetPkView or hidePkAnchorInfo has cleared it.
        var anchorSize: Int = anchorList.size
        // An empty anchor list ends the PK view and returns.
        if (anchorSize > 0) {
            for (info in this.anchorList) {
                if (info.rid == roomInfo?.rid?.toLong()) {
                    infoUid = info
                    break
                }
            }
        } else {
            handlePkViewOnEnd()
            return
        }

        // 1 means win and 2 means lose; any other value, or this room being absent from the list,
        // plays the draw animation.
        var result = 0
        if (infoUid != null) {
            result = infoUid.result //win 1 lose 2 else draw
        }


        // Unlike showGroupResult, this path sets no result icons; it only plays the animation once
        // per PK.
        if (!this.resultShown && this.pureMode != 1) {
            this.resultShown = true
            when (result) {
                1 -> {
                    showStartPkSvga("https://img.live.example/public/app/liveRoom/newPk/pc/APP/", "new_pk_result_win.svga")
                }
                2 -> {
                    showStartPkSvga("https://img.live.example/public/app/liveRoom/newPk/pc/APP/", "new_pk_result_lose.svga")
                }
                else -> { // draw
                    showStartPkSvga("https://img.live.example/public/app/liveRoom/newPk/pc/APP/", "new_pk_result_draw.svga")
                }
            }
        }
        // Switches to the punish phase in the same way as showGroupResult, or ends the view when
        // the handler is gone.
        if (messageHandler != null) {
            messageHandler!!.removeMessages(PkMessageHandler.MSG_PUNISH_TICK)
            messageHandler!!.sendEmptyMessage(PkMessageHandler.MSG_PUNISH_TICK)
            messageHandler!!.removeMessages(PkMessageHandler.MSG_REMAIN_TICK)
        } else {
            handlePkViewOnEnd()
        }
    }

    /**
     * 更新主播分值、时间及排名。
     */
    fun updateAnchorValue(pkData: PKData) {
        // Updates with fewer than two anchors are ignored.
        if (pkData.user.size <= 1) {
            return
        }
        LogUtil.logWarnWithTag(TAG, "updateAnchorValue:" + pkData.user.toString())
        remainTime = pkData.remaintime
        incrTime = pkData.incrtime
        punishTime = pkData.punishtime
        anchorList = pkData.user
        if (parentFragment !is MBPlayLiveFragment) {
            pureMode = pkData.puremode
        }
        this.pkPieces = pkData.show_pk_pieces
        var isA = true
        for (info in pkData.user) {
            if (info.rid == this.roomInfo?.rid?.toLong()) {
                isA = (info.group != "B")
                break
            }
        }

        // Same group test as showPkAnchorInfo: only group "B" takes group_b as its own score.
        if (isA) {
            myScore = pkData.group_a_socre.toLong()
            opponentScore = pkData.group_b_socre.toLong()
        } else {
            myScore = pkData.group_b_socre.toLong()
            opponentScore = pkData.group_a_socre.toLong()
        }

        // Scores and slot ranks are updated in place. setUserData is not called, so slots keep
        // their current anchors and an anchor that is not in any slot is skipped.
        this.refreshRankScore()
        this.updatePkPieStatus()
        for (info in pkData.user) {
            if (this.isSameAnchor(this.user1Layout, info)) {
                this.user1Layout?.updateRankNum(info.rankNum, info.totalprice)
            } else if (this.isSameAnchor(this.user2Layout, info)) {
                this.user2Layout?.updateRankNum(info.rankNum, info.totalprice)
            } else if (this.isSameAnchor(this.user3Layout, info)) {
                this.user3Layout?.updateRankNum(info.rankNum, info.totalprice)
            } else if (this.isSameAnchor(this.user4Layout, info)) {
                this.user4Layout?.updateRankNum(info.rankNum, info.totalprice)
            } else if (this.isSameAnchor(this.user5Layout, info)) {
                this.user5Layout?.updateRankNum(info.rankNum, info.totalprice)
            } else if (this.isSameAnchor(this.user6Layout, info)) {
                this.user6Layout?.updateRankNum(info.rankNum, info.totalprice)
            }
        }
    }

    /**
     * PK时钟点击 - 处理用户点击事件。
     */
    override fun onClick(v: View?) {
        // 点击计时区域查看规则说明
        if (v?.id == R.id.pk_time_layout) {
            // Taps repeated within the fast-double-click window are ignored.
            if (CommonUtils2.isFastDoubleClick()) {
                return
            }
            // Only a running PK outside MBPlayLiveFragment opens the rules page; taps in any other
            // case do nothing.
            if (this.pkState == 1) {
                if (parentFragment !is MBPlayLiveFragment) {
                    CommonUtil.openGameActivity(this.activity, "https://www.live.example/mobileapp/newPkAnchor/userRule?isLive=true", "用户规则说明", 5)
                }
                return
            }
        }
    }

    /**
     * 收到关注或取关广播时，刷新各主播的关注状态。
     */
    override fun onReceive(action: String, cmid: Int, data: Bundle) {
        // The base class handles the action first.
        super.onReceive(action, cmid, data)
        var isFollow = false
        // A missing roomId becomes an empty string. Every slot receives the rid and the state
        // through setRoomFollow.
        val rid: String = data.getString("roomId") ?: ""
        when (action) {
            "action_attention_success" -> isFollow = true
            "action_attention_cancel" -> isFollow = false
            "action_is_pk_attention" -> isFollow = data.getBoolean("is_follow")
        }
        this.user1Layout?.setRoomFollow(rid, isFollow)
        this.user2Layout?.setRoomFollow(rid, isFollow)
        this.user3Layout?.setRoomFollow(rid, isFollow)
        this.user4Layout?.setRoomFollow(rid, isFollow)
        this.user5Layout?.setRoomFollow(rid, isFollow)
        this.user6Layout?.setRoomFollow(rid, isFollow)
    }

    /**
     * 更新主播阵容后重新刷新 PK 界面。
     */
    fun updateCenterAnchor(pkData: PKData) {
        // Applies the new lineup and scores and refreshes the bar, then hands the same data to
        // showPkAnchorInfo, which sets these fields again and renders the full state.
        if (pkData.user.size <= 1) {
            return
        }
        this.remainTime = pkData.remaintime
        this.incrTime = pkData.incrtime
        this.punishTime = pkData.punishtime
        this.anchorList = pkData.user
        if (parentFragment !is MBPlayLiveFragment) {
            this.pureMode = pkData.puremode
        }
        this.pkPieces = pkData.show_pk_pieces
        var isA = true
        for (info in pkData.user) {
            if (info.rid == this.roomInfo?.rid?.toLong()) {
                isA = (info.group != "B")
                break
            }
        }
        if (isA) {
            this.myScore = pkData.group_a_socre.toLong()
            this.opponentScore = pkData.group_b_socre.toLong()
        } else {
            this.myScore = pkData.group_b_socre.toLong()
            this.opponentScore = pkData.group_a_socre.toLong()
        }
        this.updatePkPieStatus()
        this.refreshRankScore()
        LogUtil.logWarnWithTag(TAG, "updateCenterAnchor:" + this.anchorList)
        this.showPkAnchorInfo(pkData)
    }

    /**
     * 根据配置显示或隐藏进度条。
     */
    private fun updatePkPieStatus() {
        LogUtil.logWarnWithTag(TAG, "updatePkPieStatus-->" + this.pkPieces)
        // The progress bar shows only when pieces are enabled and pureMode is not 1.
        if (this.pkPieces != 0 && this.pureMode != 1) {
            showAll(processGroup)
        } else {
            hideAll(processGroup)
        }
    }


    /**
     * 处理 PK 内部常规流程的倒计时逻辑，每秒执行一次。
     */
    private fun tickRemainCountdown() {
        // Every tick marks the PK as running, even after the countdown has passed zero.
        pkState = 1 // change pk state to running.
        // Below 0 the tick neither updates nor reposts, so the remain countdown stops until
        // another path posts MSG_REMAIN_TICK.
        if (remainTime >= 0) {
            incrTime++
            if (pkTimeTv != null) {
                if (this.pureMode != 1) {
                    // 正常模式
                    showAll(pkTimeLayout, pkTimeTv)
                    pkTimeTv?.setText(CommonUtil.formatMinuteSecond(remainTime))
                    if (showKoStatus == 1) {
                        // With KO display on, the title replaces the PK icon in the last ten
                        // seconds: remainTime 10 shows the title, and 11 shows the icon.
                        setVisibleOrGone(pkTitleTv, (remainTime in 0..10))
                        setVisibleOrGone(pkIcon, remainTime > 10)
                    } else {
                        setVisibleOrGone(pkIcon, true)
                        setVisibleOrGone(pkTitleTv, false)
                    }
                } else {
                    setVisibleOrGone(pkIcon, false)
                    showAll(
                        pkTimeLayout,
                        pkTitleTv,
                        pkTimeTv,
                    )
                    pkTimeTv?.setText(CommonUtil.formatMinuteSecond(incrTime))
                }

                if (pureMode == 1) {
                    ViewStateUtil.setHtmlText(pkTitleTv, "主播连线中")
                } else {
                    ViewStateUtil.setHtmlText(pkTitleTv, "绝杀时刻")
                }

                // For example, remainTime 8 with showKoStatus 1 sets the kill-shot background and
                // yellow text, and the tip icon below shows for 6..10 only. At 5 the tip hides but
                // the background stays.
                if (remainTime in 0..10 && pureMode != 1 && showKoStatus == 1) {
                    pkTimeLayout?.setBackgroundResource(R.drawable.icon_pk_countdown_bg_kill_shot_not)
                    pkTimeTv?.setTextColor(Color.parseColor("#FCEF80"))
                } else {
                    pkTimeTv?.setTextColor(Color.parseColor("#FFFFFF"))
                }

                setVisibleOrGone(
                    tipIcon,
                    (remainTime >= 6 &&
                            remainTime <= 10 &&
                            pureMode != 1 &&
                            showKoStatus == 1)
                )
            }

            // In pure mode the value is never lowered, so the tick repeats every second, showing
            // incrTime as it climbs.
            if (pureMode != 1) {
                remainTime--
            }

            if (messageHandler != null) {
                messageHandler!!.removeMessages(PkMessageHandler.MSG_REMAIN_TICK)
                messageHandler!!.sendEmptyMessageDelayed(PkMessageHandler.MSG_REMAIN_TICK, 1000)
            }
        }
    }

    /**
     * 释放请求、广播、Handler 及视图引用。
     */
    override fun release() {
        // Cancels the follow-status requests tagged with this class.
        KlevelHttpHelper.getInstance().cancelCalls(NewPkPrivilegeModeManager::class.java)
        this.onBroadcastAction()
        if (messageHandler != null) {
            messageHandler!!.removeCallbacksAndMessages(null)
            // Clearing the handler's reference makes any message still in flight do nothing.
            messageHandler!!.clearManagerRef()
            messageHandler = null
        }
        if (dinTypeface != null) {
            dinTypeface = null
        }
        if (rootView != null) {
            rootView = null
        }
        if (parentFragment != null) {
            parentFragment = null
        }
        if (inflatedView != null) {
            inflatedView = null
        }
        // svgManagerView is dropped too, so any later showStartPkSvga call plays nothing.
        anchorList.clear()
        svgManagerView = null
        dinTypeface = null
    }

    /**
     * This callback and the next two have empty bodies.
     */
    override fun onAnchorAttentionChanged(visible: Boolean) {
    }

    override fun onPkUpdate(pkUpDateData: PkUpDateData) {

    }

    override fun onPkReset() {

    }

    companion object {
        @JvmField
        val TAG: String = NewPkPrivilegeModeManager::class.java.simpleName

        /**
         * Mode ids passed as PKData.layoutId. layoutPkView inflates a different child for each,
         * and any other id gets the 1v1 layout.
         */
        const val LAYOUT_LAST_PK_1V1: Int = 1001
        const val LAYOUT_PRICE_PK_1V5: Int = 1003
        const val LAYOUT_NEW_PK_1V2_SOUNDS: Int = 1005
        const val LAYOUT_PROGRESSBAR_PK_1V4: Int = 1008
        const val LAYOUT_PK_1V3_COMPONENT: Int = 1009
        const val LAYOUT_HEART_PK_2V2: Int = 1010
    }

    /**
     * 主线程 Handler，处理 PK 数据及倒计时消息。
     */
    class PkMessageHandler(pkDataManager: NewPkPrivilegeModeManager?) : Handler(Looper.getMainLooper()) {
        /**
         * A SoftReference does not keep the manager alive. If it has been collected, or
         * clearManagerRef has run, every message is dropped.
         */
        private var managerRef: SoftReference<NewPkPrivilegeModeManager?>? = null

        init {
            managerRef = SoftReference(pkDataManager)
        }

        override fun handleMessage(msg: Message) {
            // Resolves to null when the reference is cleared or collected; each branch below then
            // does nothing.
            val pkDataManager = if (managerRef == null || managerRef!!.get() == null ) {
                null
            } else managerRef!!.get()

            when (msg.what) {
                MSG_PK_DATA -> {
                    // pk data
                    if (msg.obj != null) {
                        // is_pk 0 ends the view unless state is "11". For example, is_pk 0 with
                        // state "11" is still rendered, and a null obj also ends the view.
                        val pkData = msg.obj as PKData?
                        val isEndPk = (pkData!!.is_pk == 0 && !TextUtils.equals(
                            pkData.state,
                            "11"
                        ))
                        if (!isEndPk) {
                            pkDataManager?.showPkAnchorInfo(pkData)
                        } else {
                            pkDataManager?.handlePkViewOnEnd()
                        }
                    } else {
                        pkDataManager?.handlePkViewOnEnd()
                    }
                }

                MSG_REMAIN_TICK -> {
                    // remain time tick.
                    pkDataManager?.tickRemainCountdown()
                }

                MSG_PUNISH_TICK -> {
                    // punish
                    pkDataManager?.tickPunishCountdown()
                }

                // Both end codes do the same thing.
                MSG_END_ALT, MSG_END -> {
                    // end pk.
                    pkDataManager?.handlePkViewOnEnd()
                }
            }
        }

        fun clearManagerRef() {
            managerRef = null
        }

        companion object {
            /**
             * Message codes this handler uses. Any other what value passes through handleMessage
             * with no effect.
             */
            const val MSG_PK_DATA = 1
            const val MSG_END_ALT = 2
            const val MSG_REMAIN_TICK = 3
            const val MSG_PUNISH_TICK = 6
            const val MSG_END = 7
        }
    }
}
