package com.lorrarel.main.common.util.manager

import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.ConnectionScheduler

/**
 * Switches read from the stored server config and the app's own state.
 */
object FeatureSwitch {

    /**
     * The server's click switch; unset counts as on.
     */
    @JvmStatic
    fun isEnabled(): Boolean = AppPrefs.getInstance().globalToggleClick == 1

    /**
     * Device details are not collected until the privacy terms are agreed.
     */
    @JvmStatic
    fun isCollectRestricted(): Boolean = AppPrefs.getInstance().isPrivacyAgreed() != true

    /**
     * True while resource downloads started by url are still running.
     */
    @JvmStatic
    fun isGiftResLoading(): Boolean = ConnectionScheduler.getInstance().runningTags.isNotEmpty()
}
