package com.lorrarel.main.view.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * 砸蛋活动右上角“更多”的下拉菜单：1 活动规则，2 我的记录；点选后关闭并回调选择。
 */
class NewUserGiftAutumnEggRulePop(context: Context, private val onChoose: (Int) -> Unit) : PopupWindow(context) {

    init {
        val density = context.resources.displayMetrics.density
        val menu = LinearLayout(context)
        menu.orientation = LinearLayout.VERTICAL
        menu.background = GradientDrawable().apply {
            cornerRadius = 6 * density
            setColor(Color.parseColor("#CC000000"))
        }
        listOf(1 to "活动规则", 2 to "我的记录").forEach { (choice, label) ->
            val item = TextView(context)
            item.text = label
            item.setTextColor(Color.WHITE)
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
            item.gravity = Gravity.CENTER
            val padding = (10 * density).toInt()
            item.setPadding(padding * 2, padding, padding * 2, padding)
            item.setOnClickListener {
                dismiss()
                onChoose(choice)
            }
            menu.addView(item)
        }
        contentView = menu
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        isOutsideTouchable = true
        setBackgroundDrawable(null)
    }
}
