/*
 * Keeps teen mode state and its alarms: a password and a persisted mode flag in AppPrefs, an
 * in-memory enabled flag, and two broadcasts to SystemInfoReceivers. startTeensTimer schedules a
 * broadcast for when the rest of a 40-minute allowance runs out, and cancelTeensTimer clears it
 * and resets the used time. setupTeensModeAlarm schedules a night broadcast at the first time that
 * TimeUtils.getNightWindow() returns. Start and cancel build the same intent and request code,
 * which is what lets cancel find the alarm that start set.
 */
package com.lorrarel.main.common.util

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.lorrarel.main.activity.TeensModelVerActivity
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.BaseHelper
import com.lorrarel.main.receiver.SystemInfoReceivers

object TeensAlarmHelper :  BaseHelper() {

    /**
     * 40 × 60 × 1000 = 2,400,000 ms.
     */
    const val TEENS_DURATION = 40 * 60 * 1000L

    var alarmManager: AlarmManager? = null

    /**
     * Held only in memory, so it resets when the process restarts, unlike the persisted
     * isChildrenModel flag read by isTeensModeSet.
     */
    private var teensModeEnabled: Boolean = false

    val teensPassword: String?
        get() = AppPrefs.getInstance().teenagersPassword

    fun saveTeensPassword(teenagersPassword: String) {
        AppPrefs.getInstance().teenagersPassword = teenagersPassword
    }

    fun getTeenPassword(): String? = teensPassword

    fun setTeenPassword(teenagersPassword: String) = saveTeensPassword(teenagersPassword)

    fun setTeensPassword(teenagersPassword: String) = saveTeensPassword(teenagersPassword)

    fun isTeenModeEnabled(): Boolean = isTeensModeEnabled

    fun setTeenModeEnabled(enabled: Boolean) {
        isTeensModeEnabled = enabled
    }

    /**
     * Guides and prompts for guests are left out in teen mode.
     */
    fun isGuideDisabled(): Boolean = isTeensModeSet()

    var isTeensModeEnabled: Boolean
        get() = teensModeEnabled
        set(value) {
            teensModeEnabled = value
        }

    fun startTeensTimer(activity: Context) {
        // The stored usage is subtracted as milliseconds and must not be null. With 1,000,000
        // used, the alarm is set 1,400,000 ms from now.
        val teenagersStatistics =  AppPrefs.getInstance().childrenStatistics!!
        val laveTime = TEENS_DURATION - teenagersStatistics
        // Only a negative remainder opens the verification screen; exactly zero still schedules an
        // alarm for the current time.
        if (laveTime < 0){
            TeensModelVerActivity.startFlags(activity, false, 1)
            return
        }
        LogUtil.logDebugWithTag("NSActivityLifecycleCallbacks", "开启40 分钟 laveTime = $laveTime")
        val alarmManager =
            activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(activity, SystemInfoReceivers::class.java)

        intent.action = "action_teens_model_timer"
        // From Android 12 a PendingIntent must state its mutability. FLAG_UPDATE_CURRENT with
        // request code 3 reuses one PendingIntent, so calling this again replaces the earlier
        // alarm.
        val sender =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                PendingIntent.getBroadcast(
                    activity,
                    3,
                    intent,
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
            } else {
                PendingIntent.getBroadcast(
                    activity,
                    3,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            }
        // This indexed assignment calls AlarmManager.set with a wall-clock trigger time that wakes
        // the device.
        alarmManager[AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + laveTime] = sender
    }



    /**
     * 取消计时器
     */
    fun cancelTeensTimer(activity: Context){
        // Reset so the next start gets the full 40 minutes.
        AppPrefs.getInstance().childrenStatistics = 0L
        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(activity,SystemInfoReceivers::class.java)
        intent.action = "action_teens_model_timer"
        val sender = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            PendingIntent.getBroadcast(
                activity,
                3,
                intent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        }  else {
            PendingIntent.getBroadcast(
                activity,
                3,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        // Cancel matches by intent action, component and request code, so these must stay
        // identical to the ones in startTeensTimer.
        alarmManager.cancel(sender)
    }

    fun setupTeensModeAlarm(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        // Element 0 is used as the wall-clock trigger time in milliseconds.
        val twentyAndSixTime = TimeUtils.getNightWindow()
        val nightRescheduleIntent = Intent(context, SystemInfoReceivers::class.java)
        nightRescheduleIntent.action = "action_childrenmodle_night"
        // Its own action and request code 0 keep it apart from the usage timer's PendingIntent.
        val nightRescheduleSender = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {

            PendingIntent.getBroadcast(
                context,
                0,
                nightRescheduleIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
        } else {
            PendingIntent.getBroadcast(
                context,
                0,
                nightRescheduleIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        LogUtil.logDebugWithTag("NSActivityLifecycleCallbacks", " 22 dian ${twentyAndSixTime[0]}")

        alarmManager.set(
            AlarmManager.RTC_WAKEUP,  // RTC_WAKEUP 在系统睡眠时也会唤醒设备
            twentyAndSixTime[0],
            nightRescheduleSender
        )
    }

    fun isTeensModeSet(): Boolean {
        return AppPrefs.getInstance().isChildrenModel
    }

    fun isTeensModeActive(): Boolean {
        return teensModeEnabled
    }

    fun isNightTeensTime(): Boolean {
        // Requires both the 22:00–06:00 range check and the persisted teen mode flag.
        return TimeUtils.isInTimeRange(22, 0, 6, 0) && isTeensModeSet()
    }

    fun rescheduleNightAlarm(context: Context) {
        setupTeensModeAlarm(context)
    }

    /**
     * Persists the flag, while setTeensModeFlag below changes only the in-memory one.
     */
    fun saveTeensModeFlag(save: Boolean) {
        AppPrefs.getInstance().isChildrenModel = save
    }

    fun setTeensModeFlag(save: Boolean) {
        teensModeEnabled = save
    }
}
