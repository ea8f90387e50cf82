/*
 * Reads screen dimensions through the application's `WindowManager`, reports Umeng events with a
 * debug log, and builds a text loading dialog. The size helpers need `Utils` to already hold the
 * app.
 */
package com.lorrarel.main.common.util

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.blankj.utilcode.util.Utils
import com.nineshow.common.R
import com.umeng.analytics.MobclickAgent

/**
 * `getSize` reports the usable display area, while `getScreenHeight` uses `getRealSize`. Width and
 * height can therefore come from different measurements.
 */
fun getScreenWidth(): Int {
    val windowManager = Utils.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    windowManager.defaultDisplay.getSize(point)
    return point.x
}

fun getScreenHeight(): Int { // 获得屏幕的高度
    val windowManager = Utils.getApp().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val point = Point()
    windowManager.defaultDisplay.getRealSize(point)
    return point.y
}

fun trackUmengEvent(context: Context?, eventId: String) {
    LogUtil.logDebugWithTag("umeng_event", "e = $eventId")
    // The log line is written even when context is null. Only the Umeng report needs a context.
    if (context == null) return
    MobclickAgent.onEvent(context, eventId)
}

fun createLoadingDialog(mContext: Context?, msg: String?, cancelableOnTouch: Boolean): Dialog? {
    // The `!!` throws if `mContext` is null. The return value is never null, despite the nullable
    // type.
    val dialog = Dialog(mContext!!, com.nineshow.common.R.style.loading_dialog)// 创建自定义样式dialog
    val view = LayoutInflater.from(mContext).inflate(
            R.layout.ns_dialog_more_select_loading,
        null
    )
    dialog.setContentView(view)
    // The flag is applied through `setCancelable`.
    dialog.setCancelable(cancelableOnTouch)
    // The inflated layout must contain `tv_dialog` as a `TextView`, or this cast fails.
    val tipTextView = view.findViewById<View>(
        com.nineshow.common.R.id.tv_dialog) as TextView
    tipTextView.text = msg
    return dialog
}
