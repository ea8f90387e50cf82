/*
 * Runs the app's startup steps as top-level functions. initExtensions queues and dispatches a
 * fixed list of init tasks, initServices brings up the application object, token check, remote
 * config and IM client, and loadChannel resolves the distribution channel into
 * AppContext.deviceId. The functions share state only through AppContext and NineShowApplication.
 */
@file:JvmName("AppStartup")

package com.lorrarel.main.common

import android.content.pm.PackageManager
import android.text.TextUtils
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.util.ChannelUtils
import com.lorrarel.main.common.util.manager.ApiRequestManager
import com.lorrarel.main.extension.DeviceInitTask
import com.lorrarel.main.extension.HiAnalyticsInitTask
import com.lorrarel.main.extension.InitTaskManager
import com.lorrarel.main.extension.ManagerInitTask
import com.lorrarel.main.extension.ManagerInitTask2
import com.lorrarel.main.extension.MiitInitTask
import com.lorrarel.main.extension.OneKeyInitTask
import com.lorrarel.main.extension.PatronusInitTask
import com.lorrarel.main.extension.PushInitTask
import com.lorrarel.main.extension.ServiceInitTask
import com.lorrarel.main.extension.UmengShareInitTask
import com.lorrarel.main.login.AuthTokenManager
import com.lorrarel.main.tencentim.TxImManager
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl
import session.AppContext

fun initExtensions() {
    try {
        val ctx = AppContext.application
        val manager = InitTaskManager(ctx)
        // Tasks are added in this order before dispatchTasks runs them, and each addTask returns
        // an object the next call chains on.
        manager
            .addTask(MiitInitTask())
            .addTask(PatronusInitTask())
            .addTask(ManagerInitTask())
            .addTask(ManagerInitTask2())
            .addTask(PushInitTask())
            .addTask(OneKeyInitTask())
            .addTask(ServiceInitTask())
            .addTask(UmengShareInitTask())
            .addTask(HiAnalyticsInitTask())
            .addTask(DeviceInitTask())
            .dispatchTasks()
        // Set only when every addTask call and dispatchTasks return without throwing. On an
        // exception the flag keeps its previous value and only the stack trace is printed.
        NineShowApplication.isExtensionsInitialized = true
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * NineShowApplication is initialized first, before the token check and config load that follow.
 */
fun initServices() {
    NineShowApplication.getInstance().init(AppContext.application)
    AuthTokenManager().checkToken()
    ApiRequestManager.getInstance().loadAppConfig()
    // IM init is skipped when the UI kit reports its SDK already initialised, so a second
    // initServices call does not start it again.
    if (!ProxyTUIKitImpl.isInitTimSDK) {
        TxImManager.getInstance().init()
    }
}

fun loadChannel() {
    // The channel utility's result wins, and the manifest value is read only when that result is
    // empty or null.
    AppContext.deviceId = ChannelUtils.getChannel(AppContext.application)
    try {
        val ctx = AppContext.application
        val appInfo = ctx.packageManager.getApplicationInfo(
            ctx.packageName,
            PackageManager.GET_META_DATA
        )
        // Fall back to the channel declared in the manifest meta-data
        if (TextUtils.isEmpty(AppContext.deviceId) && appInfo.metaData != null) {
            AppContext.deviceId = appInfo.metaData.getString("UMENG_CHANNEL")
        }
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
    }
}
