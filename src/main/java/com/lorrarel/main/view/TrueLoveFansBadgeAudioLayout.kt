/*
 * A badge that inflates its own layout in init and is then filled by setTrueLoveFansBadgeData.
 * That call passes the level to TrueLoveStrokeRetentionTextView, which sets both the number and
 * its stroke colour.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R

class TrueLoveFansBadgeAudioLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.love_fans_groupnames_true_layout_badge, this)
    }

    fun setTrueLoveFansBadgeData(level: Int, name: String?, badgeRes: Int) {
        // A level of -1 or a null name leaves the title and level showing whatever they had
        // before, but the background image is always replaced.
        if (level != -1 && name != null) {
            //牌子标题
            findViewById<TextView>(R.id.tv_real_love_title)?.text = name
            //粉丝段位等级
            findViewById<TrueLoveStrokeRetentionTextView>(R.id.tv_real_love_level_num)?.setTextColorByLevel(level)
        }
        //背景图片
        findViewById<ImageView>(R.id.iv_real_love_badge)?.setImageResource(badgeRes)
    }
}
