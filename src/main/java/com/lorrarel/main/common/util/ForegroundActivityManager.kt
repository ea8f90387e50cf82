/*
 * Holds one shared record of the current activity and a foreground flag, which callers set and
 * read. The companion exposes the same single instance through a property and two static getters.
 */
package com.lorrarel.main.common.util

import android.app.Activity
import java.lang.ref.WeakReference

class ForegroundActivityManager {
    companion object {
        val TAG = "CountForegroundActivityManager"

        @get:JvmName("instanceValue")
        val instance: ForegroundActivityManager = ForegroundActivityManager()

        @JvmStatic
        fun getInstance(): ForegroundActivityManager = instance

        @JvmStatic
        fun obtainInstance(): ForegroundActivityManager = instance
    }

    /**
     * The reference is weak, so holding it does not keep the activity alive. getCurrentActivity
     * returns null before the first set or after the activity is collected.
     */
    private var activityWk: WeakReference<Activity?>? = null
    private var isForeground: Boolean = false

    fun getCurrentActivity(): Activity? {
        return activityWk?.get()
    }

    fun setCurrentActivity(activity: Activity) {
        activityWk = WeakReference(activity)
    }

    fun isForeground(): Boolean {
        return isForeground
    }

    fun setForeground(foreground:Boolean) {
        isForeground = foreground
    }
}
