/*
 * Sets up crash reporting through CrashReport in every process at level 3, with the application as
 * its context.
 */
package com.lorrarel.main.extension

import android.app.Application
import com.tencent.bugly.crashreport.CrashReport
import session.AppContext

class BuglyInitTask : AbstractInitTask() {
    override fun isMainProcessOnly(): Boolean = false

    override fun level(): Int = 3

    override fun init(application: Application) {
        val crashReportContext = application
        val strategy = CrashReport.UserStrategy(crashReportContext)
        // The device id is reported as the channel.
        strategy.appChannel = AppContext.deviceId
        strategy.appVersion = "2.0.0"
        CrashReport.initCrashReport(crashReportContext, "YOUR_BUGLY_APP_ID", false, strategy)
    }
}
