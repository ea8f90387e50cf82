/*
 * Keeps one shared, mutable current room and maps a contribution status code to its icon: 1 and 3
 * each have their own drawable, and every other value gets the keep icon.
 */
package com.lorrarel.main.common.util

import com.lorrarel.main.R
import com.lorrarel.main.bean.RoomInfo

/**
 * 贡献值控制
 */
object ContributionRoomHolder {
    var currentRoom: RoomInfo? = null

    fun getContributionIcon(contributionStatus: Int): Int {
        return when (contributionStatus) {
            1 -> R.drawable.icon_man_contribution_up
            3 -> R.drawable.icon_contribution_down_task
            else -> R.drawable.visible_icon_contribution_keep
        }
    }
}
