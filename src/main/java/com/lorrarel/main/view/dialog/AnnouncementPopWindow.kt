/*
 * Shows an announcement popup below a caller's view with a title, a body and an optional
 * two-second auto-dismiss. Inflating the layout binds the text views and a toggle row whose state
 * is read from and saved to AppPreferences, and updateWarnIcon keeps the icon in step with it. A
 * Handler schedules the dismiss task, and the dismiss listener cancels it. The companion clears
 * the stored toggle when the formatted current date changes, and holds a separate number mapper.
 */
package com.lorrarel.main.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.AppPreferences
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.TimeUtils

class AnnouncementPopWindow(context: Context) : PopupWindow(context) {

    /**
     * Created on the constructing thread's looper; used only to schedule and cancel
     * dismissRunnable.
     */
    private var handler = Handler()
    /**
     * These fields are declared above view so their initializers run first; if they came after it,
     * they would reset what the view block assigns back to null and false.
     */
    private var titleView: TextView? = null
    private var contentView: TextView? = null
    private var warnIcon: ImageView? = null
    /**
     * Current toggle state, loaded from preferences during inflation and flipped on each click of
     * the row.
     */
    private var warn = false

    @SuppressLint("InflateParams")
    var view: View = LayoutInflater.from(context)
        .inflate(R.layout.layout_pop_parent_announcement, null, false).also { view ->
            titleView = view.findViewById(com.nineshow.oaid.R.id.tvTitle)
            contentView = view.findViewById(com.nineshow.oaid.R.id.tvDeputyTitle)
            view.findViewById<View>(R.id.llWarm).also { v ->
                val llWarm = v as LinearLayout
                warnIcon = view.findViewById(R.id.ivWarm)
                val prefs = AppPreferences.getInstance()
                warn = prefs.isVoiceRoomAnnounceWarn
                updateWarnIcon(warn)
                // Each click flips the flag, saves it at once and redraws the icon, so the stored
                // value matches what is shown.
                llWarm.setOnClickListener {
                    warn = !warn
                    val prefs = AppPreferences.getInstance()
                    prefs.isVoiceRoomAnnounceWarn = warn
                    updateWarnIcon(warn)
                }
            }
        }

    /**
     * Picks the confirm icon when true and the cancel icon when false; nothing changes on screen
     * until warnIcon has been bound.
     */
    fun updateWarnIcon(warn: Boolean) {
        LogUtil.logDebugWithTag("AnnouncementNoticePopWindow : ", "warn : $warn")
        if (warn) {
            warnIcon?.setImageResource(R.drawable.ic_announce_login_confirm)
        } else {
            warnIcon?.setImageResource(R.drawable.jiangb_ic_announce_cancel)
        }
    }

    init {
        setContentView(view)
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(0))

        // Cancels a pending auto-dismiss however the window closes, so an old timer cannot cut
        // short a later show. dismissRunnable is declared below but is only read when the listener
        // fires, after construction.
        setOnDismissListener { handler.removeCallbacks(dismissRunnable) }
    }

    //safe-time 2s
    private val dismissRunnable = Runnable {
        // Dismisses only when the constructor's context is an Activity that is not finishing;
        // otherwise the popup is left open.
        if (context is Activity && !(context as Activity).isFinishing) {
            this.dismiss()
        }
    }

    fun showAnnouncement(view: TextView?, title: String?, content: String?, autoDismiss: Boolean) {

        titleView?.text = title
        // Null and empty content both get the fixed welcome text.
        if (content == null || content.isEmpty()) {
            contentView?.text = "欢迎来到星河直播间！"
        } else {
            contentView?.text = content
        }
        if (autoDismiss) {
            // Removing before posting restarts the two-second timer, so back-to-back calls leave
            // one pending dismissal.
            handler.removeCallbacks(dismissRunnable)
            handler.postDelayed(dismissRunnable, 2000)
        }

        // With a null anchor the texts and timer are still set, but nothing is shown.
        view?.let { showAsDropDown(it) }
    }

    companion object {
        fun resetWarnIfNewDay() {
            val prefs = AppPreferences.getInstance()
            val lastTime = prefs.voiceAnnouncementTime
            val curTime = TimeUtils.formatDate(System.currentTimeMillis())
            // Resets when nothing is stored or the stored string differs from TimeUtils.formatDate
            // for now, then stores the new string so later calls that produce the same string keep
            // the toggle.
            if (TextUtils.isEmpty(lastTime) || lastTime != curTime) {
                prefs.isVoiceRoomAnnounceWarn = false
                prefs.voiceAnnouncementTime = curTime
            }
        }

        /**
         * Swaps values in pairs within 3..6: 3 and 5 trade places, as do 4 and 6, so applying it
         * twice returns the input. For example, 4 gives 6 and 6 gives 4, while 2 or 7 come back
         * unchanged.
         */
        fun cycleValue(number: Int): Int {
            // 不在3到6的范围内时原样返回
            if (number < 3 || number > 6) {
                return number
            }

            // 通过switch语句实现循环替换逻辑
            return when (number) {
                3 -> 5
                4 -> 6
                5 -> 3
                6 -> 4
                else -> number // 不应该到达这里，因为上面已经做了范围检查
            }
        }
    }
}
