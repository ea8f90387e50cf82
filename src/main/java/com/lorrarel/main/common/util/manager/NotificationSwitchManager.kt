/*
 * Reports the system notification permission state to the server only when it differs from the
 * last successfully reported state. syncNoticeSwitch reads the current setting and compares it
 * with the status kept in AppPrefs. It then sends notice_switch and registers the call with
 * KlevelHttpHelper under DressUpActivity. NoticeSwitchCallback records the new status only after a
 * 200 response.
 */
package com.lorrarel.main.common.util.manager

import androidx.core.app.NotificationManagerCompat
import com.lorrarel.main.activity.DressUpActivity
import com.lorrarel.main.bean.BaseRoomBgBean
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import session.GlobalState

class NotificationSwitchManager {
    companion object {
        private var instance: NotificationSwitchManager? = null
        @Synchronized
        fun getInstance(): NotificationSwitchManager {
            return ensureInstance()
        }
        private fun ensureInstance(): NotificationSwitchManager {
            if (instance == null) {
                instance = NotificationSwitchManager()
            }

            return instance!!
        }
    }

    /**
     * Assigned on each syncNoticeSwitch call that passes the user check; reading it before the
     * first such assignment throws.
     */
    private lateinit var notificationManager: NotificationManagerCompat

    fun syncNoticeSwitch() {
        if (GlobalState.currentUser == null) {
            return
        }
        notificationManager = NotificationManagerCompat.from(GlobalState.appContext)
        val isEnabled = notificationManager.areNotificationsEnabled()
        val appConfig = AppPrefs.getInstance()
        // 1: last reported as on, 2: last reported as off
        val status = appConfig.isPushNotify
        // Any stored value other than 1 or 2, such as 0, always sends. For example, notifications
        // enabled with stored status 2 sends notice_switch 1.
        if (status != 0) {
            if (isEnabled && status == 1
                ||
                !isEnabled && status == 2) {
                return
            }
        }
        val mClient = HttpClient.getInstance()
        val mParams = NSRequestParams()
        mParams.put("notice_switch", if(isEnabled) 1 else 0)
        val call = mClient.getPlain(
                "https://api.liveapp.example/user/setNoticeStatus", mParams,
                NoticeSwitchCallback(isEnabled)
        )
        KlevelHttpHelper.getInstance().addCall(DressUpActivity::class.java, call)
    }

    private class NoticeSwitchCallback(private val enabled: Boolean)
        : JsonHttpResponseHandler<BaseRoomBgBean>() {
        override fun onSuccess(statusCode: Int, rawJsonResponse: String?, rawJsonData: String?, response: BaseRoomBgBean?) {
            if (statusCode == 200) {
                // A failure or non-200 response stores nothing, so the next sync sends the same
                // state again.
                AppPrefs.getInstance().setPushNotify(
                    if (enabled) 1 else 2
                )
            }
        }

        override fun onFailure(errorCode: Int, msg: String?) {

        }
    }

}
