/*
 * Binds room data to the three head rows of a live room layout and forwards later updates to them.
 * The views are looked up in the root view on construction, bindRoomInfo hands each row the
 * controller and chat callback before its room data, and the update methods delegate to the row
 * that owns the data. release drops the activity, fragment and view references and stops the rows'
 * animations, after which every call does nothing.
 */
package com.lorrarel.main.common.util

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.lorrarel.main.R
import com.lorrarel.main.bean.ContributionTopUserList
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.RoomShortInfo
import com.lorrarel.main.minigame.LiveGameView
import com.lorrarel.main.view.liveroom.LiveNullRoomHeadFirstView
import com.lorrarel.main.view.liveroom.LiveRoomHeadFlipSecondView
import com.lorrarel.main.view.liveroom.LiveRoomHeadThirdProcessView

/**
 * 直播间顶部控制组合类
 */
class LiveRoomHeadController(
    private var mChatFragment: LiveRoomCallback?, // 直播间聊天fragment
    private var mLiveActivity: FragmentActivity?,
    private var mRootView: View?,
    private var mIsVideoRoom: Boolean = true,
    private var isLand: Boolean = false
) {
    var mFirstHeadView: LiveNullRoomHeadFirstView? = null // 第一区域头部
    var mFlipSecondHeadView: LiveRoomHeadFlipSecondView? = null // 第二区域头部
    var mThirdProcessHeadView: LiveRoomHeadThirdProcessView? = null // 第三区域进度条
    var anchorInfoTextView: TextView? = null // 主播信息文本
    var anchorInfoSecondTextView: TextView? = null // 类型为8或10时使用的主播信息文本

    /**
     * If mRootView is null or an id is missing, the row stays null and every later call to that
     * row is skipped.
     */
    init {
        mFirstHeadView = mRootView?.findViewById(R.id.lrh_head_first)
        mFlipSecondHeadView = mRootView?.findViewById(R.id.lrh_head_second)
        mThirdProcessHeadView = mRootView?.findViewById(R.id.lrh_head_third)
    }

    // Java callers of the room fragments read the third row under these two names.
    fun getThirdProcessHeadView(): LiveRoomHeadThirdProcessView? = mThirdProcessHeadView

    fun getThirdProcessView(): LiveRoomHeadThirdProcessView? = mThirdProcessHeadView

    /**
     * The rows are stopped before their references are cleared, because after clearing they could
     * no longer be reached.
     */
    fun release() {
        mChatFragment = null
        mLiveActivity = null
        mRootView = null
        mFirstHeadView?.cancelAnimations()
        mFirstHeadView = null
        mFlipSecondHeadView?.release()
        mFlipSecondHeadView = null
        mThirdProcessHeadView?.release()
        mThirdProcessHeadView = null
    }

    fun showUserName(uid: String, headimg: String?) {
        mFirstHeadView?.updateContributionUser(uid, headimg)
    }

    fun updateTopUsers(users : ContributionTopUserList){
        mFirstHeadView?.setContributionUsers(users)
    }

    /**
     * A null roomInfo leaves all rows untouched. Each row receives its managers before its room
     * data.
     */
    fun bindRoomInfo(roomInfo: RoomInfo?, firstBanner: RoomShortInfo?) {
        roomInfo?.run {
            mFirstHeadView?.setManager(this@LiveRoomHeadController, mChatFragment)
            mFirstHeadView?.setRoomInfo(roomInfo, isLand)
            mFlipSecondHeadView?.setManagers(this@LiveRoomHeadController, mChatFragment)
            mFlipSecondHeadView?.bindRoom(roomInfo, firstBanner, isLand)
            mThirdProcessHeadView?.bindManagers(this@LiveRoomHeadController, mChatFragment, mRootView, mIsVideoRoom, isLand)
            mThirdProcessHeadView?.bindRoomInfo(roomInfo, mLiveActivity)
        }
    }

    /**
     * The activity is checked first because its resources are needed to format the text.
     */
    fun updateAnchorInfo(playerCount: Int, anchorType: Int) {
        if (mLiveActivity == null) return

        // anchorType 8 or 10 writes to anchorInfoSecondTextView; any other type writes to
        // anchorInfoTextView. Either view being null skips the update.
        val textView: TextView? = if (anchorType == 8 || anchorType == 10) anchorInfoSecondTextView else anchorInfoTextView

        textView?.let {
            val playerText = playerCount.toString()
            // For example, a playerCount of 120 is formatted as "120" into mb_liveroom_anchorinfo.
            it.text = mLiveActivity!!.resources.getString(R.string.mb_liveroom_anchorinfo, playerText)
        }

    }

    // 翻转轮播跑道
    fun getRunwayManager(): RunwayManager? {
        return mFlipSecondHeadView?.runwayManager
    }

    // 更新第三区域
    fun setThirdProcessValue(value: Int) {
        mThirdProcessHeadView?.setProcessValue(value)
    }

    // 清除第三区域进度
    fun clearThirdProcess() {
        mThirdProcessHeadView?.onBannerStart()
    }

    // 进度条现在第几次祝福
    fun setThirdProcessIndex(index: Int) {
        // Any exception from refreshWishGreet is swallowed, so a bad index does not reach the
        // caller.
        try {
            mThirdProcessHeadView?.refreshWishGreet(index)
        } catch (e: Exception) {
        }
    }

    // 第一区域头部恢复到初始状态
    fun resetFirstHead() {
        mFirstHeadView?.showLoadingState()
    }

    // 更新房间信息
    fun updateRoomInfo(roomInfo: RoomInfo?) {
        roomInfo ?: return
        mFirstHeadView?.updateFollowStatus(roomInfo)
    }

    // 设置关注状态
    fun setFollowState(isFollow: Boolean) {
        mFirstHeadView?.setFollowChange(isFollow)
    }

    // 刷新第一区域头部状态封面
    fun refreshFirstHead() {
        mFirstHeadView?.startSlowBannerFlip()
    }

    // 更新直播开播时长
    fun updateLiveTime(duration: Long) {
        mFirstHeadView?.refreshHotBanner(duration)
    }

    // 更新点赞值
    fun updateLikeCount(count : Long){
        mFirstHeadView?.showHotPrice(count)
    }

    fun setViewerCount(count: Long) {
        mFirstHeadView?.updateContributionTotal(count)
    }

    // 充值状态变化后刷新头部（2：已充值）；此头部没有首充入口，重绑第一区域头部信息
    fun refreshState(state: Int) {
        // state is not read; every value leads to the same rebinding of the first row.
        mFirstHeadView?.refreshHeadInfo()
    }

    // 首充信息更新
    fun refreshFirstRecharge() = refreshState(2)

    // 头部的小游戏视图：此头部布局没有，为 null
    fun getGameView(): LiveGameView? = null
}
