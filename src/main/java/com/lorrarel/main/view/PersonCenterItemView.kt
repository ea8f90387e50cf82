/*
 * A profile-menu row that inflates an icon, title, reminder dot and expiry label. The constructor
 * applies icon and title from the styleable attributes; afterwards callers can replace the title,
 * load the icon through Glide from a resource id or a string source, attach a tap callback, and
 * toggle the dot and expiry label.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.lorrarel.main.R
import com.lorrarel.main.view.shape.RoundTextView

@SuppressLint("Recycle")
class PersonCenterItemView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Kept from the constructor so both setImg overloads can hand it to Glide.with.
     */
    private var mContext: Context?=null;
    init {
        LayoutInflater.from(context).inflate(R.layout.view_person_album_item_center, this)
        mContext = context
        // Index 0 is the icon resource, 1 the title, 2 and 3 the top and bottom line flags, both
        // defaulting to true.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.PersonCenterItemView)
        val title = ta.getText(1)
        val icon = ta.getResourceId(0, -1)
        val showTopLine = ta.getBoolean(2, true)
        val showBottomLine = ta.getBoolean(3, true)
        if (icon != -1) {
            findViewById<ImageView>(R.id.ivIcon).setImageResource(icon)
        }
        if (title != null) {
            findViewById<TextView>(R.id.tvTitle).text = title
        }
        ta.recycle()
    }

    fun setImg(res: Int){
        val context = mContext
        if (context!=null){
            Glide.with(context).load(res).into(findViewById<ImageView>(R.id.ivIcon))
        }
    }

    /**
     * Registers click as the view's click listener; it runs each time the item is tapped.
     */
    fun setOnclickItem(click:()->Unit){
        setOnClickListener { click.invoke() }
    }

    /**
     * The text is written even when the label is hidden; with the default it becomes empty.
     */
    fun setTimeOver(isVisible: Boolean,overContent:String = ""){
        val view = findViewById<RoundTextView>(R.id.tvRemindTimeOver)
        view?.setVisibleOrGone(isVisible)
        findViewById<RoundTextView>(R.id.tvRemindTimeOver)?.text = overContent
    }

    fun setTitleText(title:String){
        findViewById<TextView>(R.id.tvTitle).text = title
    }
    /**
     * Same as the Int overload, but Glide resolves the string as its load source.
     */
    fun setImg(srcId:String){
        val context = mContext
        if (context!=null){
            Glide.with(context).load(srcId).into(findViewById<ImageView>(R.id.ivIcon))
        }
    }
    fun setDotVisible(isVisible:Boolean) {
        val view = findViewById<ImageView>(R.id.ivRemindDot)
        view?.setVisibleOrGone(isVisible)
    }
}
