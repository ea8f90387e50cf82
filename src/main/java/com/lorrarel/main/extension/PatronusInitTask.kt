package com.lorrarel.main.extension

import android.app.Application
import com.lorrarel.main.common.util.manager.SdkRouter

/**
 * Crash capture: starts the XCrash module when the build has one, so its logs exist for
 * uploadXCrashLog.
 */
class PatronusInitTask : AbstractInitTask() {

    override fun isMainProcessOnly(): Boolean = false

    override fun level(): Int = 0

    override fun init(application: Application) {
        SdkRouter.getXCrashManager(application)?.init(application)
    }
}
