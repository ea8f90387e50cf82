/*
 * A settings option with a check image and a label. setSelect switches between selected and
 * unselected images, and setType switches between two label texts.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R

class RankSettingSelectParticleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * These are the two values setType tells apart.
     */
    companion object {
        const val TYPE_NUM = 1 //展示贡献值
        const val TYPE_STATE = 2 //展示上下箭头
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_setting_rank_select_picture, this)
    }

    fun setSelect(
        select: Boolean
    ) {
        if (select) {
            findViewById<ImageView>(R.id.selectIv).setImageResource(R.drawable.icon_city_rank_setting_select)
        } else {
            findViewById<ImageView>(R.id.selectIv).setImageResource(R.drawable.icon_rank_setting_unselect_commit)
        }
    }

    fun setType(
        type: Int
    ) {
        // Only TYPE_STATE shows the arrow label; TYPE_NUM and every other value show the
        // contribution label.
        if (type == TYPE_STATE) {
            findViewById<TextView>(R.id.selectTv).setText("显示上下箭头")
        } else {
            findViewById<TextView>(R.id.selectTv).setText("显示贡献值")
        }
    }
}
