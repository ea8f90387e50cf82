/*
 * Initializes the two ad SDK managers in the main process at level 0. A manager the router does
 * not return is skipped.
 */
package com.lorrarel.main.extension

import android.app.Application
import com.lorrarel.main.common.util.manager.SdkRouter
import session.AppContext

/**
 * 初始化广告Manager
 */
class ManagerInitTask: AbstractInitTask() {

    override fun level(): Int = 0

    override fun isMainProcessOnly(): Boolean = true

    override fun init(application: Application) {
        // AppContext.application is used here instead of the application parameter.
        val beiziAdManager = SdkRouter.getBeiziAdManager(AppContext.application)
        beiziAdManager?.init(AppContext.application)
        val gdtManager = SdkRouter.getGdtManager(AppContext.application)
        gdtManager?.init(AppContext.application)
    }
}
