/*
 * Adds a full-screen upgrade overlay to a given container and maps a numeric level to a level icon
 * drawable. The overlay removes itself through the callback passed to its setData.
 */
package com.lorrarel.main.common.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import com.lorrarel.main.R
import com.lorrarel.main.bean.WealthGradeResult
import com.lorrarel.main.view.UserDifferentUpgradeView

object CancelNsUtil {
    fun showUpgradeView(context: Context?, view: View?, data: WealthGradeResult) {
        // Nothing happens when the context is null or the view is not a ViewGroup, because only a
        // ViewGroup can host the overlay.
        if (context != null && view is ViewGroup) {
            val viewUpgrade = UserDifferentUpgradeView(context)
            viewUpgrade.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            view.addView(viewUpgrade)
            // The lambda removes the overlay from the same container whenever the upgrade view
            // invokes it.
            viewUpgrade.setData(data) {
                view.removeView(viewUpgrade)
            }
        }
    }

    @DrawableRes
    fun getUserLevelIcon(level: Int): Int {
        // The ranges are half-open. For example, level 20 gets the 20 icon and level 21 gets the
        // 40 icon. Levels of 100 and above, and negative levels, fall to the 100 icon.
        return when (level) {
            in 0 until 21 -> {
                R.drawable.ic_user_level_20
            }
            in 21 until 41 -> {
                R.drawable.ic_user_level_40
            }
            in 41 until 51 -> {
                R.drawable.ic_user_level_50
            }
            in 51 until 61 -> {
                R.drawable.ic_user_level_60
            }
            in 61 until 71 -> {
                R.drawable.ic_user_level_70
            }
            in 71 until 81 -> {
                R.drawable.ic_user_level_80
            }
            in 81 until 91 -> {
                R.drawable.ic_user_level_90
            }
            in 91 until 100 -> {
                R.drawable.ic_user_level_99
            }
            else -> R.drawable.ic_user_level_100
        }
    }
}
