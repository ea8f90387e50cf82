/*
 * Inflates a shop item with an icon, a name and a reminder dot. The first icon and name come from
 * XML attributes, and callers can later change the name, the dot and the click action.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R

@SuppressLint("Recycle")
class PersonShopItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_hobbies_person_shop_item_center, this)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.PersonShopItemView)
        val name = typedArray.getText(1)
        // getResourceId returns the -1 default when the attribute is absent, so the layout's own
        // image is kept.
        val drawable = typedArray.getResourceId(0, -1)
        if (-1 != drawable) {
            findViewById<ImageView>(R.id.ivTop).setImageResource(drawable)
        }
        findViewById<TextView>(R.id.tvName).setText(name)
        typedArray.recycle()
    }

    fun setOnclickItem(click: () -> Unit) {
        // Sets the listener on the whole item and replaces any earlier one.
        setOnClickListener { click.invoke() }
    }

    fun setText(content: String) {
        findViewById<TextView>(R.id.tvName)?.text = content
    }

    fun setDotVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.ivRemindDot)?.run {
            setVisibleOrGoneNullable(this, visible)
        }
    }

}
