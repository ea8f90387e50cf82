/*
 * Collects device state at level 5 in the main process. It stores the app identifier, records the
 * navigation bar's presence and height on NineShowApplication and makes sure AppVersionHelper is
 * obtained. It then either starts daily tracking or takes the channel from prefs.
 */
package com.lorrarel.main.extension

import android.app.Application
import analytics.DailyTracker
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.security.DeviceIdentityProvider
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.AppVersionHelper
import com.lorrarel.main.common.util.LogUtil
import session.AppContext

/**
 * 设备相关
 */
class DeviceInitTask : AbstractInitTask() {
    override fun isMainProcessOnly(): Boolean = true

    override fun level(): Int = 5

    override fun init(application: Application) {
        AppContext.extra = DeviceIdentityProvider().getAppIdentifier(application)

        //判断设备底部是否有导航栏
        NineShowApplication.hasNavBar = CommonUtil.hasNavigationBar(application)
        NineShowApplication.navBarHeight = CommonUtils.getNavigationBarHeight()

        // The returned instance is discarded; the call is made only when no info is loaded.
        if (AppVersionHelper.getInstance().info == null) {
            AppVersionHelper.getInstance()
        }

        val mAppPrefs = AppPrefs.getInstance()
        // When isVf() is true, no tracking happens and AppContext.channel is replaced by the
        // stored channelAn.
        if (!mAppPrefs.isVf()) {
            LogUtil.logWarnSafe("NSDailyTracker = " + System.currentTimeMillis())
            DailyTracker.getInstance().track()
        } else {
            AppContext.channel = mAppPrefs.channelAn
            LogUtil.logWarnSafe("NSDailyTracker verify over")
        }
    }
}
