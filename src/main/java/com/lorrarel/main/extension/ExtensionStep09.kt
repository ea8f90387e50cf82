package com.lorrarel.main.extension

import android.app.Application
import com.lorrarel.main.common.HiAnalyticsManager

/**
 * The ninth start step: Huawei analytics (HiAnalytics), switched on when the phone-state
 * permission is granted.
 */
class ExtensionStep09 : AbstractInitTask() {

    override fun isMainProcessOnly(): Boolean = true

    override fun level(): Int = 0

    override fun init2(application: Application) {
        HiAnalyticsManager.getInstance().init()
    }
}
