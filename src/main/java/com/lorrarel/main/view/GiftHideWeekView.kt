/*
 * Shows one weekly gift entry as a pair of tappable anchor and user avatars with names, and routes
 * taps to the anchor's room or the user's profile. setWeekInfo stores the item in info and fills
 * the views, and onClick later reads that same field, so taps act on the most recently bound item.
 * setFragment switches user taps from opening PersonalInforActivity to an in-room profile dialog,
 * and it must be called before the tap to take effect. A null item hides the whole view.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.lorrarel.main.R
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.GiftWeekItem
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.bean.UserBean
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.DynamicNavigator
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveChatFragment
import com.lorrarel.main.common.util.LiveRoomCallback
import com.lorrarel.main.view.shape.RoundTextView
import constants.EnterFromConstants
import events.EventBus

class GiftHideWeekView : ConstraintLayout, View.OnClickListener {
    /**
     * Item from the last setWeekInfo call. When it is null, anchor taps do nothing and user taps
     * use uid 0.
     */
    var info : GiftWeekItem? = null
     /**
      * When set, user taps show the profile dialog. The as? cast at the call passes null if the
      * fragment does not implement LiveRoomCallback.
      */
     var liveFragment : LiveChatFragment? = null;
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * Both shorter constructors delegate here, so every construction path inflates the layout and
     * wires the click targets.
     */
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        // Inflating with this as root attaches the layout's children to this view, which the
        // findViewById calls here and in setWeekInfo rely on.
        LayoutInflater.from(context).inflate(R.layout.week_gift_include_auditorium,this)
       // All four targets share this listener, and onClick tells them apart by view id. The safe
       // calls skip any id the layout lacks.
       findViewById<UnreadCircleImageFrameView>(R.id.weekAnchorIV)?.setOnClickListener(this)
        findViewById<GradientTextView>(R.id.weekAnchorName)?.setOnClickListener(this)
        findViewById<GradientTextView>(R.id.weekUserName)?.setOnClickListener(this)
        findViewById<UnreadCircleImageFrameView>(R.id.weekUserIv)?.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        v?.let {
            when (v.id) {
                R.id.weekAnchorName, R.id.weekAnchorIV -> {
                   // Any exception while building or opening the room is swallowed, so a failing
                   // tap just does nothing.
                   try {
                       info?.let {
                           // A rid of "0" is handled like an empty one, so for example rid "0"
                           // opens nothing and posts no event.
                           if(!TextUtils.isEmpty(it.rid) && !TextUtils.equals(it.rid,"0")) {
                               val anchorInfo= AnchorInfo()
                               anchorInfo.rid=it.rid
                               anchorInfo.status=0
                               anchorInfo.roomType=it.roomType
                               anchorInfo.enterFrom = EnterFromConstants.GIFT_WEEK
                               CommonUtil.openAnchorRoom(context, anchorInfo)
                               // Runs after openAnchorRoom, and only for this roomType, posting a
                               // bundle with status 1 on the event bus.
                               if(info?.roomType == 19){
                                   val bundle = Bundle()
                                   bundle.putInt("status", 1)
                                   EventBus.getInstance().post("action_new_toclose_liveroom", 1048581, bundle)
                               }
                           }
                       }
                   }catch (e:Exception){

                   }
                }
                R.id.weekUserName, R.id.weekUserIv -> {
                    if (liveFragment == null) {
                        PersonalInforActivity.start(context, false, info?.userid?.toLong() ?: 0)
                    } else {
                        try {
                            // context as Activity throws if the view sits in a non-Activity
                            // context, and the catch below then falls back to the profile
                            // activity.
                            DynamicNavigator.getInstance().showPersonalDialogDefault(
                                context as Activity,
                                liveFragment as? LiveRoomCallback,
                                UserBean(
                                    info = UserBase(CommonUtil.parseLongSafe(info?.userid), info?.usernick),
                                    roomInfo = liveFragment?.roomInfo
                                )
                            )
                        } catch (e: Exception) {
                            PersonalInforActivity.start(
                                context,
                                false,
                                info?.userid?.toLong() ?: 0
                            )
                        }
                    }
                }
                else -> {}
            }
        }
    }

    fun setFragment(liveFragment: LiveChatFragment) {
        this.liveFragment = liveFragment
    }

    /**
     * Stores info before the null check, so passing null also clears what taps act on.
     */
    fun setWeekInfo(info: GiftWeekItem?) {
        this.info=info
        if (info != null) {
            setVisibleOrGone(true)
            findViewById<GradientTextView>(R.id.weekAnchorName)?.text=info.anchornick
            findViewById<GradientTextView>(R.id.weekUserName)?.text=info.usernick

            context?.let { context ->
                ImageLoader.loadHeadImage(
                    context,
                    info.anchorHeadImage,
                    findViewById(R.id.weekAnchorIV)
                )

                ImageLoader.loadHeadImage(
                    context,
                    info.userHeadImage,
                    findViewById(R.id.weekUserIv)
                )
                // Only online == 1 shows the live badge background and icon, and any other value
                // hides both.
                if(info.online==1){
                    findViewById<RoundTextView>(R.id.weekAnchorLiveBg).setVisibleOrGone(true)
                    findViewById<android.widget.ImageView>(R.id.weekAnchorLiveIv).setVisibleOrGone(true)
                    Glide.with(context).load(R.drawable.icon_week_operator_start_live).into(findViewById<android.widget.ImageView>(R.id.weekAnchorLiveIv))
                }else{
                    findViewById<RoundTextView>(R.id.weekAnchorLiveBg).setVisibleOrGone(false)
                    findViewById<android.widget.ImageView>(R.id.weekAnchorLiveIv).setVisibleOrGone(false)
                }
            }
        } else {
            setVisibleOrGone(false)
        }

    }
}
