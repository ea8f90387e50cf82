package com.lorrarel.main.extension

import android.app.Application
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.manager.SdkRouter

/**
 * OAID (MSA/Miit): hands the context to the phone OAID module when the build has one, then sends
 * the one-time device activation report, which carries the OAID.
 */
class MiitInitTask : AbstractInitTask() {

    override fun isMainProcessOnly(): Boolean = true

    override fun level(): Int = 0

    override fun init(application: Application) {
        SdkRouter.getPhoneOaidHelper()?.attach(application)
        ConfigManager.getInstance().verifyDevice()
    }
}
