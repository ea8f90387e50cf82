package com.lorrarel.main.extension

import android.app.Application
import com.lorrarel.main.common.util.manager.SdkRouter

/**
 * The channel-package (HuMe) module, like the ad managers of ManagerInitTask looked up through
 * SdkRouter; skipped when the build has none.
 */
class ManagerInitTask2 : AbstractInitTask() {

    override fun isMainProcessOnly(): Boolean = true

    override fun level(): Int = 1

    override fun init(application: Application) {
        SdkRouter.getHuMeFenBaoHelper()?.init(application)
    }
}
