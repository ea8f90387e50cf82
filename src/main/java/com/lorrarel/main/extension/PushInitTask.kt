package com.lorrarel.main.extension

import android.app.Application
import com.lorrarel.main.push.tpns.TPNSManager

/**
 * Registers the device with the push service (TPNS) once privacy is agreed.
 */
class PushInitTask : AbstractInitTask() {

    override fun isMainProcessOnly(): Boolean = true

    override fun level(): Int = 0

    override fun init(application: Application) {
        TPNSManager.registerPush(application)
    }
}
