/*
 * Inflates a fan-club badge of a level icon and a name label into this ConstraintLayout,
 * optionally resizing the label from a styled attribute. setData fills both views, and setGrayView
 * passes its flag to the icon's setGrayscale.
 */
package com.lorrarel.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils

class FanClubBadgeView  @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    init {
        // 加载布局文件
        LayoutInflater.from(context).inflate(R.layout.view_badge_club_messsagecenter_fan, this, true)

        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FanClubBadgeView)

        // 获取并设置 TextView 的字体大小
        val textSize = typedArray.getDimension(0, findViewById<TextView>(R.id.tv_fans_club_name).textSize)
        findViewById<TextView>(R.id.tv_fans_club_name).setTextSize(pxToSp(textSize))
        typedArray.recycle()
    }

    fun setData(level:Int,name:String){
        findViewById<ImageView>(R.id.iv_fans_club_anchor_level).setImageResource(CommonUtil.getTrueLoveLevelIcon(level))
        findViewById<TextView>(R.id.tv_fans_club_name).setText(name)
    }

    fun setGrayView(isGray:Boolean){
        val imageView: ImageView = findViewById(R.id.iv_fans_club_anchor_level)
        imageView.setGrayscale(isGray);
    }
    /**
     * setTextSize(Float) expects sp, so pixels are divided by scaledDensity; e.g. 42 px at 3.0
     * gives 14 sp.
     */
    private fun pxToSp(pxValue: Float): Float {
        return pxValue / context.resources.displayMetrics.scaledDensity
    }
}
