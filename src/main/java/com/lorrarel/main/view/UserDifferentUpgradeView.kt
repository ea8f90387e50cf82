/*
 * A card that shows a nickname, the grade number and a level icon, which CancelNsUtil picks from
 * the grade. Tapping anywhere on the card runs the callback passed to setData. The layout is
 * inflated in init, so the views exist before setData looks them up.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.bean.WealthGradeResult
import com.lorrarel.main.common.util.CancelNsUtil

/**
   个人信息卡片升级信息
 */
class UserDifferentUpgradeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {


    init {
        LayoutInflater.from(context).inflate(R.layout.view_richrank_user_upgrade, this)
    }

    fun setData(data: WealthGradeResult, goneView: () -> Unit) {
        findViewById<TextView>(R.id.tv_name).text = data.nickname
        findViewById<TextView>(R.id.tv_level).text = "${data.grade}"
        findViewById<ImageView>(R.id.iv_level).setImageResource(
            CancelNsUtil.getUserLevelIcon(data.grade)
        )
        // Each call replaces the previous click listener, so only the most recent callback runs.
        setOnClickListener(GoneViewClickListener(goneView))
    }

    /**
     * As a nested class it keeps no reference to the view, only the callback.
     */
    class GoneViewClickListener(private val gone: () -> Unit) :
        View.OnClickListener {
        override fun onClick(v: View) {
            gone.invoke()
        }
    }
}
