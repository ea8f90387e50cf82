package com.lorrarel.main.extension

import android.app.Application
import com.lorrarel.main.common.util.AppConfig
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import session.AppContext

/**
 * Umeng (analytics and share): starts the SDK on the channel and gives the share module the
 * WeChat app id and secret.
 */
class UmengShareInitTask : AbstractInitTask() {

    override fun isMainProcessOnly(): Boolean = true

    override fun level(): Int = 0

    override fun init(application: Application) {
        UMConfigure.init(application, "YOUR_UMENG_APPKEY", AppContext.deviceId, UMConfigure.DEVICE_TYPE_PHONE, "")
        PlatformConfig.setWeixin(AppConfig.wechatAppId, AppConfig.wechatAppSecret)
    }
}
