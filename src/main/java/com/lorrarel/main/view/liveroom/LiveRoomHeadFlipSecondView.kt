/*
 * Second page of a flipping live-room header that shows a gift runway marquee, a
 * voice-announcement button and a "more" button, inflated from one fixed layout. Both buttons
 * forward their clicks to the host when the host implements View.OnClickListener. setManagers only
 * stores the controller and host, so it should run before bindRoom, because bindRoom uses the host
 * to choose visibility and to build the RunwayManager. Each bindRoom or updateVisibility call
 * replaces the runway manager, and release drops the marquee, the manager and the host.
 */
package com.lorrarel.main.view.liveroom

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.RoomShortInfo
import com.lorrarel.main.common.util.LiveRoomCallback
import com.lorrarel.main.common.util.LiveRoomHeadController
import com.lorrarel.main.common.util.RunwayManager
import com.lorrarel.main.common.util.ViewUtils
import com.lorrarel.main.fragment.base.BaseLiveCommonFragment
import com.lorrarel.main.view.LikeRunwayTextView
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable

class LiveRoomHeadFlipSecondView  @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr){
    private var runwayContainer: LinearLayout? = null
    private var runwayMarquee: LikeRunwayTextView? = null
    private var voiceAnnouncementView: TextView? = null
    private var moreView: TextView? = null
    private var roomInfo: RoomInfo? = null
    private var roomShortInfo: RoomShortInfo? = null
    private var headManager: LiveRoomHeadController? = null
    private var host: LiveRoomCallback? = null
    private var landState = false
    /**
     * Readable from outside but only replaced here; setupRunway releases the old instance before
     * creating the next, so one manager drives the marquee at a time.
     */
    var runwayManager: RunwayManager? = null
        private set
    /**
     * Copied from roomInfo.roomType by bindRoom and updateRoomInfo; it starts at 0, so the
     * announcement stays hidden until a room is bound.
     */
    private var roomType: Int? = 0

    /**
     * Inflation must come first, because findViews looks up children of the inflated layout and
     * bindClickListeners attaches to the views found.
     */
    init {
        LayoutInflater.from(context).inflate(getResourceLayout(), this)
        findViews()
        bindClickListeners()
    }

    fun findViews() {
        runwayContainer = findViewById(R.id.runwayContainer)
        runwayMarquee = findViewById(R.id.ns_live_gift_marquee)
        voiceAnnouncementView = findViewById(R.id.tv_voice_announcement)
        moreView = findViewById(R.id.livingRoomMore)
    }

    /**
     * The host is checked when the click happens, not when the listener is set, so a host given
     * later by setManagers still receives clicks. A null host, or one that is not a listener,
     * makes the click do nothing.
     */
    fun bindClickListeners() {
        voiceAnnouncementView?.setOnClickListener {
            if (host is View.OnClickListener) {
                (host as View.OnClickListener).onClick(voiceAnnouncementView!!)
            }
        }

        moreView?.setOnClickListener {
            if (host is View.OnClickListener) {
                (host as View.OnClickListener).onClick(moreView!!)
            }
        }
    }

    /**
     * The voice announcement shows only for roomType 19, and "more" only when host is a
     * BaseLiveCommonFragment. Every call ends by building a new RunwayManager.
     */
    fun updateVisibility() {
        // 语音公告
        if (roomType == 19) {
            ViewUtils.setViewVisibility(voiceAnnouncementView, View.VISIBLE)
        } else {
            ViewUtils.setViewVisibility(voiceAnnouncementView, View.GONE)
        }
        if ((host is BaseLiveCommonFragment)) {
            moreView?.setVisibleOrGoneNullable(true)
        } else {
            moreView?.setVisibleOrGoneNullable(false)
        }
        setupRunway()
    }
    /**
     * Stores the room data and the orientation, then refreshes visibility and rebuilds the runway
     * on every call.
     */
    fun bindRoom(roomInfo: RoomInfo, roomShortInfo: RoomShortInfo?, isLand: Boolean) {
        this.roomInfo = roomInfo
        this.roomShortInfo = roomShortInfo
        roomType = roomInfo.roomType
        landState = isLand
        updateVisibility()
    }

    /**
     * Only stores the references and refreshes nothing, so visibility and the runway follow the
     * new host only after the next bindRoom or updateVisibility.
     */
    fun setManagers(mbLiveHeadManager: LiveRoomHeadController, listener: LiveRoomCallback?) {
        headManager = mbLiveHeadManager
        host = listener
    }


    fun setRunwayBackground(isWhite: Boolean) {
        if (isWhite) {
            runwayMarquee?.setBackgroundResource(R.drawable.shape_chat_bg_8)
        } else {
            runwayMarquee?.setBackgroundResource(R.drawable.mb_shape_liveroom_runway_bg)
        }
    }

    /**
     * In landscape the container is capped at 300dp wide and shifted 320dp from the left. Portrait
     * leaves the current params untouched, so a landscape layout stays until the view is rebuilt.
     */
    fun setupRunway() {
        runwayMarquee?.landState = landState
        if (landState) {
            val params = runwayContainer?.layoutParams as ConstraintLayout.LayoutParams
            params.matchConstraintMaxWidth = dpIntToPx(context, 300)
            params.leftMargin = dpIntToPx(context, 320)
            runwayContainer?.layoutParams = (params)
        }

        val builder = SpannableStringBuilder()
        // Uses the room's own runway description when one is present and non-empty, otherwise a
        // fixed default promotional text.
        if (roomShortInfo != null && !TextUtils.isEmpty(roomShortInfo?.runWayDes)) {
            builder.append(roomShortInfo?.runWayDes)
        } else {
            builder.append("赠送礼物上跑道，全站焦点瞩目，助你C位出道")
        }

        runwayManager?.release()
        runwayManager = RunwayManager(runwayMarquee, context, host, roomType!!, builder, roomShortInfo)
        // The manager is always created, but the text is shown right away only for a
        // BaseLiveCommonFragment host.
        if (host is BaseLiveCommonFragment) {
            runwayManager?.showText(builder)
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // The finish callback is cleared before the marquee is released, so the release does not
        // call back into the view's owner.
        runwayMarquee?.runwayFinish = null
        runwayMarquee?.release()
        runwayMarquee = null

        runwayManager?.release()
        runwayManager = null

        host = null
    }


    /**
     * Stores the new data without touching visibility or the runway; the changes show on the next
     * updateVisibility or bindRoom.
     */
    fun updateRoomInfo(roomInfo: RoomInfo, roomShortInfo: RoomShortInfo) {
        this.roomInfo = roomInfo
        this.roomShortInfo = roomShortInfo
        this.roomType = roomInfo.roomType
    }


    private fun getResourceLayout(): Int {
        return R.layout.view_mb_room_live_head_wealth_second
    }
}
