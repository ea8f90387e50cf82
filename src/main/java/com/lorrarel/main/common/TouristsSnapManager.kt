/*
 * Holds process-wide helpers for tourist and teenagers mode. It sends phone, uid and device data
 * to the useryoungsters endpoints, checks code length, switches the app into teenagers mode, and
 * shows popups and dialogs on the foreground activity. The object keeps a single teenagersDialog:
 * showNotificationDialog replaces it, and dismissTeenagersDialog clears it. The object never
 * writes lastShowTime itself, so isIntervalElapsed only means something once a caller has set it.
 */
package com.lorrarel.main.common

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import com.lorrarel.main.R
import com.lorrarel.main.activity.TeenagersListActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ForegroundActivityManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.TeensAlarmHelper
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.AnchorPopupWindow
import com.lorrarel.main.view.dialog.StringTeenagersDialog
import com.lorrarel.main.view.dialog.TeenagersModeEnvelopeDialog
import events.EventBus
import floatwindow.FloatManager
import java.lang.ref.WeakReference
import session.AppContext

/**
 * Being an object, every var below is one global value shared by all callers and threads, with no
 * synchronization.
 */
object TouristsSnapManager {
    const val LOG_TAG = "TouristsAndTeenagers"
    const val FLOW_CODE = "66771"
    const val GROUP_ID = "80523559"
    /**
     * showPopupDelayed shows its popup only when given this layout id and no user is logged in.
     */
    const val POPUP_LAYOUT = R.layout.popup_guide_chat_mic
    var pendingFlag = false
    /**
     * showEnvelopeDialog sets this to true after showing the envelope dialog. Nothing in this
     * object sets it back to false.
     */
    var envelopeShown = false

    /**
     * [String.isAuthCode] for callers outside this object. Named apart on the JVM, where both
     * would be isAuthCode(String).
     */
    @JvmName("isAuthCodeOf")
    fun isAuthCode(code: String?): Boolean = code != null && code.isAuthCode()

    /**
     * Holds the last dialog from showNotificationDialog so that it can be dismissed later. It is
     * null when no dialog has been created or after dismissTeenagersDialog.
     */
    private var teenagersDialog: StringTeenagersDialog? = null
    /**
     * isIntervalElapsed compares against this. The comparison is strict: with lastShowTime 1000
     * and threshold 200, a time of 1200 gives false and 1201 gives true.
     */
    var lastShowTime = 0L
    var thresholdMillis = 200
    /**
     * This is read once, when the object is first initialized, so later changes to the preference
     * do not reach this value.
     */
    val surpriseGiftBagUrl: String = AppPrefs.getInstance().surpriseGiftBagUrl
    var cacheKey = ""

    /**
     * A null popup, or one that is not showing, is ignored. Calling with no argument therefore
     * does nothing.
     */
    fun dismissPopup(popupWindow: AnchorPopupWindow? = null) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss()
        }
    }

    /**
     * Setting the field to null as well stops showNotificationDialog from acting on a dialog that
     * was already dismissed.
     */
    fun dismissTeenagersDialog() {
        LogUtil.logWarnWithTag(LOG_TAG, "dismissDialogWithLifecycle")
        teenagersDialog?.dismiss()
        teenagersDialog = null
    }

    /**
     * Records the app start time if lifecycle callbacks exist and starts the teens timer. It then
     * stores the password and the mode flag, notifies subscribers and sets the float tag. Finally
     * it finishes every activity except TeenagersListActivity, and only then starts that activity.
     */
    fun enterTeenagersMode(password: String, activity: Context) {
        if (NineShowApplication.getInstance().lifecycleCallbacks != null) {
            NineShowApplication.getInstance()
                .lifecycleCallbacks.setAppStartTime(System.currentTimeMillis())
        }
        TeensAlarmHelper.startTeensTimer(activity)
        TeensAlarmHelper.setTeensPassword(password)
        TeensAlarmHelper.saveTeensModeFlag(true)
        EventBus.getInstance().post("action_teenagers_state")
        FloatManager.setShown("live_room_flat_tag", true)
        NineShowApplication.getInstance().killActivitiesExcept(TeenagersListActivity::class.java)
        TeenagersListActivity.start(activity, false)
    }

    /**
     * Posts phone, uid, validate and the device id. The onSuccess callback runs on the response
     * handler, not on the caller's stack.
     */
    fun sendOffsiteMessage(uid: Long, phone: String?, validate: String, onSuccess: () -> Unit) {
        val params = NSRequestParams()
        params.put("phone", phone)
        params.put("uid", uid)
        params.put("validate", validate)
        params.put("shuMeiDeviceId", AppPrefs.getInstance().getSmDeviceId())
        HttpClient.getInstance()
            .postParams(
                "https://api.liveapp.example/useryoungsters/offsiteSendMessage",
                params, object : JsonHttpResponseHandler<BaseResultInfo>() {
                    override fun onSuccess(
                        statusCode: Int,
                        desc: String?,
                        message: String?,
                        info: BaseResultInfo?
                    ) {
                        // The server message is shown as a toast whatever the status, but
                        // onSuccess runs only on 200. Failures show desc as a toast.
                        if (statusCode == 200) {
                            onSuccess()
                        }
                        ToastUtil.showLongMessage(message)
                    }

                    override fun onFailure(statusCode: Int, desc: String?) {
                        ToastUtil.showLongMessage(desc)
                    }
                })
    }

    /**
     * Checks only the length: "123456" and "ab cd!" both pass, while "12345" fails. Digits are not
     * checked.
     */
    fun String.isAuthCode(): Boolean {
        return length == 6
    }

    /**
     * type is always sent as 1 and imei comes from AppContext.extra. phone and loginBefore may be
     * null and are passed as they are.
     */
    fun verifyCode(
        uid: Long,
        phone: String?,
        loginBefore: String?,
        mobileCode: String,
        onSuccess: () -> Unit
    ) {
        val params = NSRequestParams()
        params.put("phone", phone)
        params.put("uid", uid)
        params.put("mobileCode", mobileCode)
        params.put("shumeiId", AppPrefs.getInstance().getSmDeviceId())
        params.put("type", 1)
        params.put("imei", AppContext.extra)
        params.put("loginBefore", loginBefore)
        HttpClient.getInstance()
            .postParams(
                "https://api.liveapp.example/useryoungsters/checkCode",
                params, object : JsonHttpResponseHandler<BaseResultInfo>() {
                    override fun onSuccess(
                        statusCode: Int,
                        desc: String?,
                        message: String?,
                        info: BaseResultInfo?
                    ) {
                        // Unlike sendOffsiteMessage, the toast appears only when the status is not
                        // 200. Failures show desc as a toast.
                        if (statusCode == 200) {
                            onSuccess()
                        } else {
                            ToastUtil.showLongMessage(message)
                        }
                    }

                    override fun onFailure(statusCode: Int, desc: String?) {
                        ToastUtil.showLongMessage(desc)
                    }
                })
    }

    /**
     * Sends the token only when a user is logged in, so guests report with just type and imei.
     * Both callbacks are empty, so the result and any errors are ignored.
     */
    fun reportVisitor(type: Int) {
        val params = NSRequestParams()
        val user: UserBase? = AppContext.currentUser
        if (user != null) {
            params.put("token", user.token)
        }
        params.put("type", type)
        params.put("imei", AppContext.extra)
        HttpClient.getInstance()
            .getPlain(
                "https://www.liveapp.example/useryoungsters/setVisitorReport",
                params, object : JsonHttpResponseHandler<BaseResultInfo>() {
                    override fun onSuccess(statusCode: Int, desc: String?, message: String?, info: BaseResultInfo?) {}
                    override fun onFailure(statusCode: Int, desc: String?) {}
                })
    }

    // Shows a popup built from the given layout and dismisses it after delayMillis.
    fun showPopupDelayed(
        context: Activity?,
        showView: View,
        id: Int,
        delayMillis: Long,
        marginStart: Int
    ): AnchorPopupWindow? {
        // The delayed runnable reads the activity through this reference rather than through a
        // strong local.
        val weakContext = WeakReference(context)
        val currentContext = weakContext.get()
        if (currentContext != null) {
            try {
                // A finishing or destroyed activity gets no popup, and execution falls through to
                // return null.
                if (!currentContext.isFinishing && !currentContext.isDestroyed()) {
                    val contentView = LayoutInflater.from(currentContext).inflate(id, null)
                    val anchorPopupWindow = AnchorPopupWindow.Builder(currentContext)
                        .setContentView(contentView)
                        .setTouchable(false)
                        .setFocusable(false)
                        .build()
                    // With any other id, or with a logged-in user, the popup is built and returned
                    // without being shown. Its dismissal is still scheduled.
                    if (id == POPUP_LAYOUT && AppContext.currentUser == null) {
                        anchorPopupWindow.showAboveWithOffset(showView, marginStart)
                    }
                    // The dismissal is posted on the content view's handler. It is skipped if the
                    // activity has been collected, is finishing or is destroyed, which leaves the
                    // popup to the caller.
                    contentView.postDelayed(Runnable {
                        val currentContext2 = weakContext.get()
                        if (currentContext2 == null || currentContext2.isFinishing()) {
                            return@Runnable
                        }
                        val contextToShow = weakContext.get()
                        if (contextToShow != null && !contextToShow.isDestroyed()) {
                            anchorPopupWindow.dismiss()
                        }
                    }, delayMillis)
                    return anchorPopupWindow
                }
            } catch (e: Exception) {
                // A failure while inflating or building also returns null, so callers must handle
                // null in either case.
                return null
            }
        }
        return null
    }

    /**
     * Does nothing when the app is not in the foreground or there is no live current activity. In
     * that case the dismiss callback is never invoked.
     */
    fun showNotificationDialog(
        title: String?,
        message: String?,
        from: Boolean,
        dismiss: (() -> Unit)?
    ) {
        val currentActivity = ForegroundActivityManager.getInstance()?.getCurrentActivity()
        if (ForegroundActivityManager.getInstance()?.isForeground() == true && currentActivity != null && !currentActivity.isFinishing) {
            // An existing dialog that is not showing is not dismissed here. Its reference is
            // simply overwritten below.
            if (teenagersDialog != null && teenagersDialog!!.isShowing) {
                teenagersDialog?.dismiss()
                teenagersDialog = null
            }
            // The dialog is built and shown on the UI thread. The
            // message is set after show in both branches.
            if (Thread.currentThread() != Looper.getMainLooper().thread) {
                // On this branch teenagersDialog is assigned only when the runnable runs, so code
                // that reads the field right after this call may still see the old value or null.
                currentActivity.runOnUiThread(Runnable {
                    teenagersDialog = StringTeenagersDialog(currentActivity, from) {
                        dismiss?.invoke()
                    }
                    teenagersDialog?.show()
                    teenagersDialog?.setMsg(title, message)
                })
            } else {
                teenagersDialog = StringTeenagersDialog(currentActivity, from) {
                    dismiss?.invoke()
                }
                teenagersDialog?.show()
                teenagersDialog?.setMsg(title, message)
            }
        }
    }

    /**
     * Uses the same foreground check as showNotificationDialog but does not switch to the UI
     * thread, so it must be called on the main thread. The dialog is not kept, so this object
     * cannot dismiss it later.
     */
    fun showEnvelopeDialog() {
        val currentActivity = ForegroundActivityManager.getInstance()?.getCurrentActivity()
        if (ForegroundActivityManager.getInstance()?.isForeground() == true && currentActivity != null && !currentActivity.isFinishing) {
            TeenagersModeEnvelopeDialog( currentActivity).show()
            envelopeShown = true
        }
    }

    /**
     * With the default threshold, a call 150 ms after lastShowTime returns false and a call 250 ms
     * after returns true.
     */
    fun isIntervalElapsed(): Boolean {
        return System.currentTimeMillis() - lastShowTime > thresholdMillis
    }
}
