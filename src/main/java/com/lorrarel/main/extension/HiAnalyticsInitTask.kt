package com.lorrarel.main.extension

import android.app.Application
import com.lorrarel.main.common.HiAnalyticsManager

/**
 * Starts Huawei analytics (HiAnalytics), switched on when the phone-state
 * permission is granted.
 */
class HiAnalyticsInitTask : AbstractInitTask() {

    override fun isMainProcessOnly(): Boolean = true

    override fun level(): Int = 0

    override fun init(application: Application) {
        HiAnalyticsManager.getInstance().init()
    }
}
