/*
 * Shows a blind-box gift card. setBlindGift hides the card when there is no gift. Otherwise it
 * fills in the name and, for two specific gift ids, a reminder line with a tinted tail and a
 * matching box image. Each call also rebinds the help icon so it opens an in-app web page whose
 * address ends with the passed type.
 */
package com.lorrarel.main.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.bean.GiftInfo
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ResFeedbackManager

class GiftBlindRomanticBoxView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // Inflates into this layout itself, so every findViewById below finds children of that
        // inflated content.
        LayoutInflater.from(context).inflate(R.layout.view_audit_box_blind_gift, this)
    }

    /**
     * Can be called again whenever the gift changes; an id other than the two handled leaves the
     * reminder text and image as the previous call set them.
     */
    fun setBlindGift(info: GiftInfo?, type: Int) {
        if (info != null) {
            visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_blind_box_name)?.text = info.name

            ResFeedbackManager.getInstance().getFeedback("${info.gid}")
            if (info.gid == 2000731) {
                val text0 = "有机会出大烟花"
                val ssb = SpannableStringBuilder(text0)
                // The span covers the last three characters of this seven-character text (index 4
                // to 7).
                ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_80ffc651)), ssb.length - 3, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_blind_box_remind)?.text = ssb
                findViewById<ImageView>(R.id.iv_blind_box)?.setImageResource(R.drawable.icon_8years_box_sliver)
            } else if (info.gid == 2000732) {
                val text0 = "有机会出守护星球"
                val ssb = SpannableStringBuilder(text0)
                // This text has eight characters, so the last four (index 4 to 8) are tinted.
                ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_80ffc651)), ssb.length - 4, ssb.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                findViewById<TextView>(R.id.tv_blind_box_remind)?.text = ssb
                findViewById<ImageView>(R.id.iv_blind_box)?.setImageResource(R.drawable.icon_8years_box_gold)
            }
        } else {
            // INVISIBLE rather than GONE keeps the card's space in the parent layout.
            visibility = View.INVISIBLE
        }
        // Set even when info is null, and each call replaces the previous listener, so the type
        // from the latest call is the one appended.
        findViewById<ImageView>(R.id.iv_blind_box_help)?.setOnClickListener {
            AdvertiseActivity.start(context, false, ConfigManager.getInstance().replaceDomain("https://www.liveshow.example/activity/ac2021/AutumnAnchor/Introduction.html?type=") + type)
        }
    }
}
