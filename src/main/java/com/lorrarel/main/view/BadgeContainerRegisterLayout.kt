/*
 * Builds a horizontal, vertically centred row of badges for one user, appended in a fixed order.
 * The anchor tag and guard icon appear when the room's artistuid matches the user's uid. Then come
 * the manager icon when managerLevel is above 0, a VIP icon for levels 1 to 4, a level icon, and a
 * fans badge when loveLevel is above 0. Every badge is given the same contentLayoutParams object,
 * and firstAdd controls when its start margin is set.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil

@SuppressLint("RestrictedApi")
class BadgeContainerRegisterLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {
    val mContext: Context = context
    /**
     * This one LayoutParams instance is assigned to every badge added below. Any change to it
     * therefore reaches all of them at their next layout.
     */
    val contentLayoutParams = LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
    )
    /**
     * Stays true until the first badge is added. After that, marginStart on the shared params
     * becomes 6 pixels, and because the params are shared, every badge carries that margin, the
     * first one included.
     */
    var firstAdd = true

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Each call appends a new set of badges after any children already present. Nothing is removed
     * first.
     */
    fun addBadges(myData: UserBase, roomInfo: RoomInfo?) {
        /**
         * 主播 守护 身份
         */
        roomInfo?.apply {
            // artistuid is converted to Long before it is compared with uid. A null roomInfo skips
            // this badge and the guard badge below.
            if (artistuid.toLong() == myData.uid) {
                ImageView(mContext).apply {
                    layoutParams = contentLayoutParams
                    setImageResource(R.drawable.ns_live_cloth_chat_anchor_tag)
                    addView(this)
                    if (firstAdd) {
                        contentLayoutParams.marginStart = 6
                        firstAdd = false
                    }
                }
            }
        }
        /**
        场控 身份
         */
        if (myData.managerLevel > 0) {
            ImageView(mContext).apply {
                layoutParams = contentLayoutParams
                setImageResource(R.drawable.ns_live_audience_user_manager_song)
                addView(this)
                if (firstAdd) {
                    contentLayoutParams.marginStart = 6
                    firstAdd = false
                }
            }
        }
        roomInfo?.apply {
            // This is the same anchor check as above, so the guard icon, chosen from guardId and
            // guardLevel, is added only when the user is the room's anchor.
            if (artistuid.toLong() == myData.uid) {
                ImageView(mContext).apply {
                    layoutParams = contentLayoutParams
                    setImageResource(CommonUtils.getGuardLevelIcon(myData.guardId.toLong(), myData.guardLevel))
                    addView(this)
                    if (firstAdd) {
                        contentLayoutParams.marginStart = 6
                        firstAdd = false
                    }
                }
            }
        }

        myData.viplevel.let {
            // Levels outside 1 to 4 add no VIP badge. Inside the range, the else branch can only
            // be level 4.
            if (it in 1..4) {
                ImageView(mContext).apply {
                    layoutParams = contentLayoutParams
                    when (it) {
                        1 -> {
                            setImageResource(R.drawable.ns_live_audience_vip_one_tip)
                        }
                        2 -> {
                            setImageResource(R.drawable.xiuxian_ns_live_audience_vip_two)
                        }
                        3 -> {
                            setImageResource(R.drawable.next_ns_live_audience_vip_three)
                        }
                        else -> {
                            setImageResource(R.drawable.ns_live_audience_vip_star_four)
                        }
                    }
                    addView(this)
                    if (firstAdd) {
                        contentLayoutParams.marginStart = 6
                        firstAdd = false
                    }
                }
            }
        }
        /***
         * 用户等级 主播等级
         */
        ImageView(mContext).apply {
            layoutParams = contentLayoutParams
            if (myData.is_anchor == 1) {
                setImageResource(CommonUtils.getHostLevelIcon(myData.creditlevel))
                LogUtil.logDebug("用户等级徽章================================   loading")
            } else {
                LogUtil.logDebug("用户等级徽章================================   request")
            }
            addView(this)
            if (firstAdd) {
                contentLayoutParams.marginStart = 6
                firstAdd = false
            }
        }
        if (myData.loveLevel > 0) {
            // A custom layout, filled with loveLevel, loveTitle and the icon for that level.
            val trueLoveFansBadgeLayout = TrueLoveFansBadgeAudioLayout(mContext)
            trueLoveFansBadgeLayout.layoutParams = contentLayoutParams
            val trueLoveLevelIcon = CommonUtil.getTrueLoveLevelIcon(myData.loveLevel)
            trueLoveFansBadgeLayout.setTrueLoveFansBadgeData(
                myData.loveLevel,
                myData.loveTitle,
                trueLoveLevelIcon
            )
            addView(trueLoveFansBadgeLayout)
            if (firstAdd) {
                contentLayoutParams.marginStart = 6
                firstAdd = false
            }
        }
    }
}
