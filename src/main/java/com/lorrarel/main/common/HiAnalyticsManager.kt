/*
 * Wraps the HMS HiAnalytics SDK in a lazily created, process-wide singleton. init() fetches the
 * analytics instance and initializes AGConnect if it has no instance yet. It switches collection
 * on only when READ_PHONE_STATE is granted. handleNewIntent, updateUserInfo and
 * configureReportPolicy each fetch the instance themselves if it is still null, so they do not
 * depend on init having run first. User, channel and push-token values are read from GlobalState,
 * AppVersionHelper and ThirdPushTokenManager.
 */
package com.lorrarel.main.common

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import session.GlobalState
import app.push.ThirdPushTokenManager
import com.huawei.agconnect.AGConnectInstance
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsInstance
import com.huawei.hms.analytics.type.ReportPolicy
import com.lorrarel.main.common.util.AppVersionHelper
import com.lorrarel.main.common.util.LogUtil
import java.util.HashSet

class HiAnalyticsManager private constructor() {

    var analyticsInstance: HiAnalyticsInstance? = null

    companion object {
        @Volatile
        private var instance: HiAnalyticsManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once an instance exists, and
         * the second check inside synchronized stops two threads from each building one.
         */
        fun getInstance(): HiAnalyticsManager {
            return instance ?: synchronized(this) {
                instance ?: HiAnalyticsManager().also { instance = it }
            }
        }
    }

    fun init() {
        analyticsInstance = HiAnalytics.getInstance(GlobalState.application)
        if (AGConnectInstance.getInstance() == null) {
            AGConnectInstance.initialize(GlobalState.application)
        }

        // Analytics is only switched on once the phone state permission is granted
        val readSMSGranted =
            hasPermission(GlobalState.appContext, Manifest.permission.READ_PHONE_STATE)
        if (readSMSGranted) {
            enableAnalytics()
        }

    }
    /**
     * Throws IllegalArgumentException when ctx is null; a null or empty permission name is treated
     * as granted.
     */
    fun hasPermission(ctx: Context?, perm: String?): Boolean {
        LogUtil.logWarn("bf check -------")
        require(ctx != null) { "Can't check permissions for null context" }
        if (!perm.isNullOrEmpty()) {
            return ContextCompat.checkSelfPermission(ctx, perm) == PackageManager.PERMISSION_GRANTED
        }
        return true
    }

    fun handleNewIntent(intent: Intent?) {
        if (intent == null) return

        if (analyticsInstance == null) {
            analyticsInstance = HiAnalytics.getInstance(GlobalState.application)
        }

        analyticsInstance?.onNewIntent(intent)
    }

    fun updateUserInfo() {
        if (analyticsInstance == null) {
            analyticsInstance = HiAnalytics.getInstance(GlobalState.application)
        }

        // With no signed-in user the id is "0"; otherwise it is the uid turned into a string.
        analyticsInstance?.setUserId(
            if (GlobalState.currentUser == null) "0" else "${GlobalState.currentUser?.uid}"
        )
        // Falls back to "lorrarel_android" until device info is loaded.
        analyticsInstance?.setChannel(
            if (AppVersionHelper.getInstance().info == null) "lorrarel_android"
            else AppVersionHelper.getInstance().info!!.channel
        )
        analyticsInstance?.setPushToken(ThirdPushTokenManager.getInstance().pushToken)
        // The same id as setUserId is also stored as a user profile value under "userKey".
        val id = if (GlobalState.currentUser == null) "0" else "${GlobalState.currentUser?.uid}"
        analyticsInstance?.setUserProfile("userKey", id)
    }

    fun configureReportPolicy() {
        if (analyticsInstance == null) {
            analyticsInstance = HiAnalytics.getInstance(GlobalState.application)
        }

        val moveToBg = ReportPolicy.ON_MOVE_BACKGROUND_POLICY
        val scheduled = ReportPolicy.ON_SCHEDULED_TIME_POLICY

        scheduled.setThreshold(600) // 设置间隔上报时间

        // Both policies are active together, so data is reported on the scheduled interval and
        // also whenever the app moves to the background.
        val policies = HashSet<ReportPolicy>().apply {
            add(scheduled)
            add(moveToBg)
        }

        analyticsInstance?.setReportPolicies(policies)
    }

    /**
     * A no-op while analyticsInstance is null, so it only has an effect once init or another
     * method has fetched the instance.
     */
    fun enableAnalytics() {
        analyticsInstance?.setAnalyticsEnabled(true)
    }
}
