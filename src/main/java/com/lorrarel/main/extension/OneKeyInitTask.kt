/*
 * Starts the one-key login SDK in every process at level 0 and reports the result through a single
 * shared listener object.
 */
package com.lorrarel.main.extension

import android.app.Application
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.InitListener
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.util.LogUtil

class OneKeyInitTask : AbstractInitTask() {
    override fun level(): Int = 0

    override fun isMainProcessOnly(): Boolean = false

    override fun init(application: Application) {
        OneKeyLoginManager.getInstance().init(application, "YOUR_SHANYAN_APP_ID", OneKeyInitListener)
    }

    private object OneKeyInitListener : InitListener {
        override fun getInitStatus(code: Int, result: String?) {
            // Only callback code 1022 marks NineShowApplication as initialized, and other codes
            // leave the flag untouched. Every code and result is logged.
            if (code == 1022) {
                NineShowApplication.isInitialized = true
            }
            LogUtil.logDebugWithTag("LoginHelperInitTask", "code--" + code + "  result--" + result)
        }
    }
}
