/*
 * Holds rights-related resource lookups and keeps shared mutable state in object fields. Drawables
 * are resolved by name through Resources.getIdentifier, and getImageResIds builds three such names
 * from one of three known suffixes. The screen-height helpers work out the space left below a
 * given bottom edge, taking a visible navigation bar into account. A soft reference to an SVGA
 * video entity is returned only while its referent is still alive.
 */
package com.lorrarel.main.common.util

import android.content.Context
import android.util.DisplayMetrics
import android.view.Window
import android.view.WindowManager
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.SoftReference

object RightsResourceHelper {

    private const val LOG_TAG = "RightsS11Helper : "

    private const val XINGYAO_SUFFIX = "xingyao"
    private const val WANGZHE_SUFFIX = "wangzhe"
    private const val ZHANSHEN_SUFFIX = "zhanshen"

    const val DISPLAY_TITLE = "力挽狂澜"

    const val PK_SUFFIX = "pks12"

    // 缓存已获取的资源
    var cachedNavHeight: Int = 0
    var cachedFlag: Boolean = false
    var currentResourceName: String? = null
    var cachedNames: List<String>? = null
    private var svgaParser: SVGAParser? = null
    private var cachedVideoRef: SoftReference<SVGAVideoEntity>? = null


    fun getImageResId(context: Context, imgName: String): Int {
        // getIdentifier returns 0 when no drawable has this name.
        return context.resources.getIdentifier(imgName, "drawable", context.packageName)
    }

    fun getScreenHeight(context: Context): Int {
        val dm = DisplayMetrics()
        val windowManager: WindowManager? = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // Real metrics include the system bars. If the service is not a WindowManager, dm keeps
        // its default height of 0.
        windowManager?.defaultDisplay?.getRealMetrics(dm)
        return dm.heightPixels
    }

    fun computeAvailableHeight(context: Context, window: Window, bottom: Int): Int {
        val mScreenHeight: Int = getScreenHeight(context)
        // For example, with a 2400 px screen, a bottom of 0 or -1 gives 800. A bottom of 600 with
        // a visible 120 px navigation bar gives 1680, and without the bar it gives 1800.
        return if (bottom == -1 || bottom == 0) {
            mScreenHeight / 3
        } else if (ScreenUtils2.isNavigationBarVisible(context, window) || ScreenUtils2.hasSoftNavigationBar(context)) {
            val mNavHeight = ScreenUtils2.getNavigationBarHeight(context)
            if (mNavHeight > 0) {
                mScreenHeight - bottom - mNavHeight
            } else {
                mScreenHeight - bottom
            }
        } else {
            mScreenHeight - bottom
        }
    }

    fun getImageResIds(context: Context, suffix: String): Triple<Int, Int, Int>? {
        LogUtil.logDebugWithTag(LOG_TAG, suffix)
        var bg: String? = null
        var left: String? = null
        var right: String? = null
        // For example, "wangzhe" yields live_msg_bg_wangzhe, live_msg_left_wangzhe and
        // live_msg_right_wangzhe. Any other suffix leaves all three names null, so the method
        // returns null. Names without a matching drawable still come back as id 0.
        when (suffix) {
            XINGYAO_SUFFIX -> {
                bg = "live_msg_bg_$XINGYAO_SUFFIX"
                left = "live_msg_left_$XINGYAO_SUFFIX"
                right = "live_msg_right_$XINGYAO_SUFFIX"
            }
            ZHANSHEN_SUFFIX -> {
                bg = "live_msg_bg_$ZHANSHEN_SUFFIX"
                left = "live_msg_left_$ZHANSHEN_SUFFIX"
                right = "live_msg_right_$ZHANSHEN_SUFFIX"
            }
            WANGZHE_SUFFIX -> {
                bg = "live_msg_bg_$WANGZHE_SUFFIX"
                left = "live_msg_left_$WANGZHE_SUFFIX"
                right = "live_msg_right_$WANGZHE_SUFFIX"
            }
        }
        return if (bg.isNullOrBlank() || left.isNullOrBlank() || right.isNullOrBlank()) {
            null
        } else {
            Triple(getImageResId(context, bg), getImageResId(context, left), getImageResId(context, right))
        }
    }

    fun clearCache() {
    }

    fun getCachedVideo(): SoftReference<SVGAVideoEntity>? {
        val value = cachedVideoRef
        // A missing reference and a collected referent are treated alike: the method returns null.
        if (value == null || value.get() == null) {
            clearCache()
            return null
        }
        return cachedVideoRef
    }
}
