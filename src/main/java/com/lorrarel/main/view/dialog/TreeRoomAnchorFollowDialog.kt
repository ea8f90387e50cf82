/*
 * Shows a follow prompt for a room's anchor that animates in from the bottom, and reports taps on
 * the follow icon through onFollowInterface. showDialog must run before any tap, because it sets
 * the lateinit roomInfo that the click handler passes on. It shows the dialog once with a tracking
 * event and fills in the avatar, name and slogan on every call.
 */
package com.lorrarel.main.view.dialog

import analytics.EventTracker
import android.app.Activity
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.UnreadCircleImageFrameView

class TreeRoomAnchorFollowDialog(val context: Activity) : BaseDialog(context) {

    //点击关注的回调
    var onFollowInterface : OnFollowListener? = null

    interface OnFollowListener{
        fun onFollow(roomInfo: RoomInfo)
    }

    /**
     * Read by the follow click; reading it before showDialog throws
     * UninitializedPropertyAccessException.
     */
    lateinit var roomInfo:RoomInfo

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.iv_follow_anchor)?.let {
            var view = it
            view.setOnClickListener {
                // Passes the room stored by the latest showDialog call, so refreshing an open
                // dialog changes which room is followed.
                onFollowInterface?.onFollow(roomInfo)
            }
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.follow_tips_conversationlayout_pop
    }

    override fun setBackgroundDimAlpha(): Float {
        return 0F
    }

    override fun getDialogWidthRatio(): Float {
        return 1f
    }

    override fun shouldAnimateFromBottom(): Boolean {
        return true
    }

    fun showDialog(roomInfo: RoomInfo) {
        this.roomInfo = roomInfo
        // The event fires only when the dialog goes from hidden to shown; a call while it is
        // already showing just rebinds the views.
        if(!isShowing){
            EventTracker.onEvent("8804")
            show()
        }
        ImageLoader.loadHeadImage(context,roomInfo.headimage,findViewById<UnreadCircleImageFrameView>(R.id.iv_anchor_avatar))
        findViewById<TextView>(R.id.tv_anchor_name)?.apply {
            text = roomInfo.nickname
        }
        findViewById<TextView>(R.id.tv_anchor_slogn)?.apply {
            text = "关注主播，不错过任何一次直播"
        }
    }


}
