/*
 * Shows a suit gift button for one GiftInfo: its icon, and for two specific gids a title, a blurb,
 * and background and highlight colors. The icon URL joins a domain-replaced base path, the gid,
 * ".png" and a v= parameter taken from ResFeedbackManager's feedback for that gid. A null info
 * leaves the view INVISIBLE, which keeps its layout space.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ResFeedbackManager
import com.lorrarel.main.view.shape.RoundConstraintLayout

class GiftSuitGiftButtonView : ConstraintLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.view_custom_suit_gift, this)
    }

    fun setSuitGiftVGift(info: GiftInfo?) {
        info?.let {
            visibility = View.VISIBLE
            // Feedback is looked up by the gid as a string and appended as the v= value, so a
            // changed feedback value yields a new URL for the same gid.
            val feedback= ResFeedbackManager.getInstance().getFeedback("" + info.gid)
            ImageLoader.loadImageWithTag(context, ConfigManager.getInstance()
                .replaceResourceDomain("https://img.giftcdn.example/resource/mobile/image/gift/mgift") + it.gid + ".png?v="+feedback,
                findViewById(R.id.iv_suit_gift),R.drawable.icon_jiangb_gift_default)
            // Only these two gids set texts and colors. Any other gid leaves them as they are,
            // including values from an earlier call.
            if (it.gid == 2000724) {//豪华套装
                findViewById<TextView>(R.id.tv_suit_gift).text = "豪华套装"
                findViewById<TextView>(R.id.tv_suit_gift_remind)?.text = "内含10种超豪华礼物，"
                findViewById<RoundConstraintLayout>(R.id.suit_gift_bg).delegate.setBackgroundColor(ContextCompat.getColor(context,R.color.color_b3844800))
                findViewById<TextView>(R.id.tv_suit_gift_remind_color).setTextColor(ContextCompat.getColor(context,R.color.color_ffc744))
            } else if (it.gid == 2000725) {//恋爱套装
                findViewById<TextView>(R.id.tv_suit_gift).text = "恋爱套装"
                findViewById<RoundConstraintLayout>(R.id.suit_gift_bg).delegate.setBackgroundColor(ContextCompat.getColor(context,R.color.color_b37f001a))
                findViewById<TextView>(R.id.tv_suit_gift_remind)?.text = "内含5种超浪漫礼物，"
                findViewById<TextView>(R.id.tv_suit_gift_remind_color).setTextColor(ContextCompat.getColor(context,R.color.color_ffaec3))
            }
        }?:let {
            // Runs only for a null info, since the let block ends in an if statement and so yields
            // Unit, never null.
            visibility = View.INVISIBLE
        }
    }

}
