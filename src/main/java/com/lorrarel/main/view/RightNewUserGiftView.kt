/*
 * Inflates a gift item layout into this view and fills it with an icon passed to ImageLoader and a
 * name whose leading characters are tinted black when it mentions certain currencies. Level 1
 * switches to a larger icon with the name hidden.
 */
package com.lorrarel.main.view

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil

class RightNewUserGiftView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){
    init {
        LayoutInflater.from(context).inflate(R.layout.view_user_new_privilege_item_pay,this)
    }

    fun setGiftInfo(icon:String?,name:String?,level:Int=0) {
        if (level == 1) {
            findViewById<ImageView>(R.id.ivGift)?.apply {
                // New LayoutParams replace the XML ones, so the icon keeps only these three
                // constraints to R.id.merge and the fixed 72 by 75 dp size.
                layoutParams= ConstraintLayout.LayoutParams(
                    dpIntToPx(context,72),dpIntToPx(context,75)
                ).apply {
                    startToStart=R.id.merge
                    endToEnd=R.id.merge
                    topToTop=R.id.merge
                }
            }
            LogUtil.logWarnSafe("执行星星了")
            findViewById<TextView>(R.id.tvNameGift)?.apply {
                setVisibleOrGoneNullable(false)
            }
        }
      icon?.let { ImageLoader.loadPlainImage(context, it, findViewById(R.id.ivGift)) }
        name?.let {
            //名称中包含"喵金豆"或"财富值"时，将开头的文字设置为黑色
            val ss = SpannableString(it)
            val colorSpan = ForegroundColorSpan(resources.getColor(R.color.black))
            // The span always covers the first two characters, or three below, wherever the word
            // appears in the name. If both words occur, the second setSpan reuses the same span
            // object and only moves its range to the first three characters.
            if (it.contains("喵金豆", false)) {
                ss.setSpan(colorSpan, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (it.contains("财富值", false)) {
                ss.setSpan(colorSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            findViewById<TextView>(R.id.tvNameGift)?.text=ss
        }
    }
}
