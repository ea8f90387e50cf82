/*
 * A settings row is built from one layout: a title, a status area and a dot, on a rounded
 * background chosen by the row's position in a group. XML attributes set the starting corner style
 * and title. setStatusInfo and setTitleInfo later choose which status widgets show, fill in their
 * text and toggle the dot. Every status change goes through setStatusVisible, which hides all
 * status widgets before showing those for the requested status, so repeated calls leave nothing
 * over from an earlier state.
 */
package com.lorrarel.main.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lorrarel.main.R

@SuppressLint("Recycle")
class AccountSettingSuccessItemView : ConstraintLayout {

    /**
     * Status codes read by setStatusVisible; any value outside 1 to 4, STATUS_ARROW included,
     * falls to the branch that shows only the arrow.
     */
    companion object{
        const val STATUS_ARROW = 0
        const val STATUS_UNIDENTITY = 1
        const val STATUS_IDENTITY = 2
        const val STATUS_BIND = 3
        const val STATUS_UNBIND = 4
    }

    constructor(context: Context) : this(context, null)
    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs, defStyle
    ) {
        LayoutInflater.from(context).inflate(R.layout.view_holecards_setting, this)
        val attributes =
            context.obtainStyledAttributes(attrs, R.styleable.SettingItemView)
        // Index 0 and 1 follow the attribute order in the SettingItemView styleable; corner values
        // 0 to 3 pick the full, top, middle and bottom backgrounds, and any other value keeps the
        // layout's default.
        val cornerStatus = attributes.getInt(0, 0)
        when (cornerStatus) {
            0  -> setBackgroundResource(R.drawable.bg_item_full)
            1 -> setBackgroundResource(R.drawable.bg_item_top)
            2 -> setBackgroundResource(R.drawable.bg_item_middle)
            3 -> setBackgroundResource(R.drawable.bg_item_bottom)
        }
        findViewById<TextView>(R.id.tvTitle).setText(attributes.getString(1))
        attributes.recycle()
        // Sets 14dp on the left and right and zero on top and bottom, replacing any padding given
        // in XML.
        setPadding(dpToPx(context, 14f), 0, dpToPx(context, 14f), 0)
    }

    private fun setStatusVisible(status: Int) {
        // Every status widget is set to gone first, so only the matching branch below decides what
        // is visible.
        findViewById<ImageView>(R.id.ivArrow).setVisibleOrGoneNullable(false)
        findViewById<TextView>(R.id.tvUnIdentification).setVisibleOrGoneNullable(false)
        findViewById<TextView>(R.id.tvIdentification).setVisibleOrGoneNullable(false)
        findViewById<TextView>(R.id.btBind).setVisibleOrGoneNullable(false)
        findViewById<TextView>(R.id.btUnBind).setVisibleOrGoneNullable(false)
        findViewById<TextView>(R.id.tvThirdNickName).setVisibleOrGoneNullable(false)
        // Both buttons stay unclickable whatever the status, since no branch below turns clicks
        // back on.
        findViewById<TextView>(R.id.btBind).isClickable = false
        findViewById<TextView>(R.id.btUnBind).isClickable = false
        // For example, STATUS_UNBIND shows the unbind button with the third-party nickname, while
        // STATUS_UNIDENTITY shows the arrow next to the unidentified label.
        when {
            status == STATUS_UNIDENTITY -> {
                findViewById<ImageView>(R.id.ivArrow).setVisibleOrGoneNullable(true)
                findViewById<TextView>(R.id.tvUnIdentification).setVisibleOrGoneNullable(true)
            }
            status == STATUS_IDENTITY -> {
                findViewById<TextView>(R.id.tvIdentification).setVisibleOrGoneNullable(true)
            }
            status == STATUS_BIND -> {
                findViewById<TextView>(R.id.btBind).setVisibleOrGoneNullable(true)
            }
            status == STATUS_UNBIND -> {
                findViewById<TextView>(R.id.btUnBind).setVisibleOrGoneNullable(true)
                findViewById<TextView>(R.id.tvThirdNickName).setVisibleOrGoneNullable(true)
            }
            else -> {
                findViewById<ImageView>(R.id.ivArrow).setVisibleOrGoneNullable(true)
            }
        }
    }

    /**
     * Uses the same corner mapping as the constructor, for rows whose position in a group changes
     * at runtime; other values leave the background unchanged.
     */
    fun setBackgroundStatus(status: Int){
        when(status){
            0  -> setBackgroundResource(R.drawable.bg_item_full)
            1 -> setBackgroundResource(R.drawable.bg_item_top)
            2 -> setBackgroundResource(R.drawable.bg_item_middle)
            3 -> setBackgroundResource(R.drawable.bg_item_bottom)
        }
    }

    /**
     * Texts are assigned even to widgets that stay hidden, so a null argument clears that text;
     * with every default, only the arrow shows and the dot is hidden.
     */
    fun setStatusInfo(
        status: Int = 0,
        unIdentifiedText: String? = null,
        identifiedText: String? = null,
        bindText: String? = null,
        unBindText: String? = null,
        thirdNickName: String? = null,
        dotVisible: Boolean = false
    ) {
        setStatusVisible(status)
        findViewById<TextView>(R.id.tvUnIdentification).text = unIdentifiedText
        findViewById<TextView>(R.id.tvIdentification).text = identifiedText
        findViewById<TextView>(R.id.btBind).text = bindText
        findViewById<TextView>(R.id.btUnBind).text = unBindText
        findViewById<TextView>(R.id.tvThirdNickName).text = thirdNickName
        setDotVisible(dotVisible)
    }

    /**
     * Replaces the title as well as the status; calling without a title clears it, and the dot
     * stays hidden unless requested.
     */
    fun setTitleInfo(
        status: Int = 0,
        title: String? = null,
        dotVisible: Boolean = false
    ) {
        setStatusVisible(status)
        findViewById<TextView>(R.id.tvTitle).text = title
        setDotVisible(dotVisible)
    }

    /**
     * Returns this so calls can be chained, though both callers here ignore the result.
     */
    private fun setDotVisible(visible: Boolean):AccountSettingSuccessItemView{
        findViewById<View>(R.id.viewDot).setVisibleOrGoneNullable(visible)
        return this
    }
}
