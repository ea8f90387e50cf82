/*
 * A centred dialog shows the badge upgrade rules, closes from either its close icon or its
 * acknowledge text, and sets its width to five eighths of the display width.
 */
package com.lorrarel.main.view.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.lorrarel.main.R

// 时长记录勋章升级规则弹窗
class HourListBadgeRulesDialog : Dialog {

    constructor(context: Context) : this(context, 0)


    /**
     * 准备弹窗的内容区域
     */
    constructor(context: Context, themeResId: Int) : super(context, R.style.AlertDialogStyle) {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.dialog_hourlist_groupitem_rules, null)
        setContentView(view)
        findViewById<ImageView>(R.id.dialog_iv_hourlist_finish).setOnClickListener {
            dismiss() // 隐藏弹窗
        }
        findViewById<TextView>(R.id.dialog_tv_hourlist_know).setOnClickListener {
            dismiss() // 隐藏弹窗
        }
        setContentView(view)
        // 填充弹窗的摆放位置及尺寸
        val dialogWindow = window
        dialogWindow?.setGravity(Gravity.CENTER)
        // 获取屏幕宽
        val width = this.width
        // 设置弹窗宽为屏幕宽度的5/8
        dialogWindow?.setLayout(width / 8 * 5, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    /**
     * The width is read again from the default display on each access, in pixels.
     */
    val width: Int
        get() {
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val dm = windowManager.defaultDisplay
            return dm.width // 以像素为单位
        }


}
