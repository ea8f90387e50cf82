/*
 * Shows a row of profile badges for one person, choosing between two sets by whether that person
 * is an anchor. The layout is inflated once in init, and setData can be called again later. Each
 * call recomputes every badge's visibility and replaces the click listener on the user-level icon.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.bean.PersonalInfoBean
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.view.shape.RoundTextView

class CompeMineIconsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_second_icons_mine, this)
    }

    /**
     * Only is_anchor == 1 counts as anchor and gets the anchor badge and anchor level icon; any
     * other value gets the user level, vip and union badges instead.
     */
    fun setData(personInfo: PersonalInfoBean) {
        val isAnchor = personInfo.is_anchor == 1
        findViewById<RoundTextView>(R.id.iv_is_anchor).setVisibleOrGoneNullable(isAnchor)
        // The listener is attached whether or not the icon ends up visible, and it opens a
        // full-screen page built from this person's uid.
        findViewById<ImageView>(R.id.iv_user_level).setOnClickListener {
            AdvertiseActivity.startFullScreenActivity(
                context,
                "https://h5.app.example/mActive/index.html#/wealthLevel/illustrate?uid=${personInfo.uid}",
                true.toString(),
                true.toString()
            )
        }
        findViewById<ImageView>(R.id.iv_anchor_level).setVisibleOrGoneNullable(isAnchor)
        findViewById<ImageView>(R.id.iv_user_level).setVisibleOrGoneNullable(!isAnchor)
        // Made visible here for non-anchors, then hidden again below when noble_level is not above
        // zero.
        findViewById<ImageView>(R.id.iv_mine_union).setVisibleOrGoneNullable(!isAnchor)
        findViewById<ImageView>(R.id.iv_mine_vip).setVisibleOrGoneNullable(!isAnchor)
        if (isAnchor) {
            CommonUtil.setHostLevelIcon2(
                personInfo.level.toString(),
                findViewById<ImageView>(R.id.iv_anchor_level)
            )
        } else {
            findViewById<ImageView>(R.id.iv_user_level).setImageResource(
                CommonUtil.getUserLevelIcon(context,
                    personInfo.wealth.wealthlevel))
            CommonUtil.setVipLevelIcon(personInfo.vipLevel, findViewById<ImageView>(R.id.iv_mine_vip))
            val level =
                personInfo.noble_level.toInt()
            // Only a positive noble level picks an icon. Level 3 shows the icon for 3, while at
            // level 0 the image is left unchanged and the badge is hidden.
            if (level > 0)
                findViewById<ImageView>(R.id.iv_mine_union).setImageResource(CommonUtil.getNobilityIcon(level))
            findViewById<ImageView>(R.id.iv_mine_union).setVisibleOrGoneNullable(level > 0)
        }
    }
}
