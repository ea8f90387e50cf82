/*
 * A profile stats cell that shows a number above a label and a reminder dot. The constructor sets
 * the label from the styleable attribute and, when the AppPrefs flag is set, a light text color
 * for both texts. setNumber writes the count in the DIN typeface when available, setSkinColor
 * recolours both texts from a color string, falling back to white, and setOnclickItem forwards
 * taps. Colors set by setSkinColor replace the ones chosen in the constructor, so the call order
 * decides the final color.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.HomeHotApplyHelper

@SuppressLint("Recycle")
class PersonFriendItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_center_friend_setpwd_item_person, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PersonFriendItemView)
        val text = ta.getText(0)
        // Only when this flag is set are both texts given the light color; otherwise the layout's
        // colors stay until setSkinColor runs.
        if (AppPrefs.getInstance().isNewYear2022Shown()) {
            findViewById<TextView>(R.id.tvNumber).setTextColor(ContextCompat.getColor(this.context, R.color.color_f8f8f8))
            findViewById<TextView>(R.id.tvName).setTextColor(ContextCompat.getColor(this.context, R.color.color_f8f8f8))
        }
        // Index 0 holds the label; an absent attribute gives null.
        findViewById<TextView>(R.id.tvName).text = text
        ta.recycle()

    }

    /**
     * 设置传递过来的数值
     */
    fun setNumber(theNumber: Int?) {
        // The typeface is applied only if the helper returns one; otherwise the current typeface
        // stays.
        val dinTypeface = HomeHotApplyHelper.getDinTypeface(context)
        if (dinTypeface != null) {
            findViewById<TextView>(R.id.tvNumber)?.typeface = dinTypeface
        }
        // Null counts show as "0", e.g. setNumber(null) displays 0 and setNumber(12) displays 12.
        findViewById<TextView>(R.id.tvNumber).text = (theNumber ?: 0).toString()
    }

    /**
     * Runs click when the view is tapped.
     */
    fun setOnclickItem(click:()->Unit){
        setOnClickListener { click.invoke() }
    }

    /**
     * 设置皮肤的颜色，解析失败时使用白色
     */
    fun setSkinColor(color: String?) {
        // Color.parseColor throws IllegalArgumentException for text it cannot parse, e.g. "#ff33"
        // falls into the catch and both texts become white, while "#FF3366" colours both.
        try {
            if (!TextUtils.isEmpty(color)) {
                findViewById<TextView>(R.id.tvNumber).setTextColor(Color.parseColor(color))
                findViewById<TextView>(R.id.tvName).setTextColor(Color.parseColor(color))
            } else {
                findViewById<TextView>(R.id.tvNumber).setTextColor(Color.WHITE)
                findViewById<TextView>(R.id.tvName).setTextColor(Color.WHITE)
            }
        } catch (e: Exception) {
            findViewById<TextView>(R.id.tvNumber).setTextColor(Color.WHITE)
            findViewById<TextView>(R.id.tvName).setTextColor(Color.WHITE)
        }
    }

    fun setDotVisible(isVisible: Boolean) {
        val view = findViewById<ImageView>(R.id.ivRemindDot)
        view?.setVisibleOrGone(isVisible)
    }
}
