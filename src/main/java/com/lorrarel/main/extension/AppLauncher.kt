/*
 * Holds the startup helpers. initApp brings up core services and queues ServiceInitTask, isAdFree
 * decides whether ads can be skipped, and routeAfterSplash sends the splash screen to teen mode,
 * login or the main tabs.
 */
@file:JvmName("AppLauncher")

package com.lorrarel.main.extension

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.lorrarel.main.R
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.activity.TeenagersListActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.initExtensions
import com.lorrarel.main.common.util.AccountManager
import com.lorrarel.main.common.util.AdManager
import com.lorrarel.main.common.util.TeensAlarmHelper
import com.lorrarel.main.common.util.manager.SdkRouter
import com.lorrarel.main.login.AuthTokenManager
import com.lorrarel.main.login.MsOneContractKeyLoginActivity
import com.lorrarel.main.tencentim.TxImManager
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl
import session.AppContext

fun initApp() {
    if (!NineShowApplication.isExtensionsInitialized) {//是否已经初始化过相关
        initExtensions()
    }
    NineShowApplication.getInstance().init(AppContext.application)
    AuthTokenManager().checkToken()
    if (!ProxyTUIKitImpl.isInitTimSDK)
        TxImManager.getInstance().init()

    val application = AppContext.application
    // ServiceInitTask is main-process only and asynchronous, so it runs off the calling thread and
    // is skipped in every other process.
    InitTaskManager(application)
            .addTask(ServiceInitTask())
            .dispatchTasks()
}

fun Activity?.isAdFree(): Boolean {
    val beiziAdMnager = this?.let { SdkRouter.getBeiziAdManager(it) }
    val gdtAdManager = this?.let { SdkRouter.getGdtManager(it) }
    val ad = AdManager().getNextAd()
    // Teen mode makes the result true even when ads are available. Otherwise it is true only when
    // there is no next ad and neither ad manager is returned; for a null activity that depends on
    // getNextAd alone.
    if (TeensAlarmHelper.isTeensModeSet()) {
        return true
    }
    return (ad == null) && (beiziAdMnager == null) && (gdtAdManager == null)
}

fun routeAfterSplash(activity: Activity?) {
    if (NineShowApplication.accountManager == null)
        NineShowApplication.accountManager = AccountManager.getInstance()
    NineShowApplication.accountManager!!.setNotify(true)

    if (TeensAlarmHelper.isTeensModeSet()) {
        activity?.let { TeenagersListActivity.start(it, true) }
        return
    }

    if (activity != null)
        // && binds tighter than ||, so login is required for a user with an empty phone, or when
        // there is no user and jumpToHomePage is 0. With no user and jumpToHomePage 1, the flow
        // goes to the main tabs.
        if (AppContext.currentUser != null && TextUtils.isEmpty(AppContext.currentUser!!.phone)
                || AppContext.currentUser == null && AppPrefs.getInstance().jumpToHomePage == 0) {
            //需要登录
            goToLogin(activity)
        } else {
            activity.startActivity(Intent(activity, MainTabActivity::class.java))
            activity.finish()
        }
}

fun goToLogin(activity: Activity?) {
    activity?.let {
        MsOneContractKeyLoginActivity.start(it, 0)
        it.overridePendingTransition(R.anim.alpha_out, R.anim.alpha_in)
        it.finish()
    }
}
