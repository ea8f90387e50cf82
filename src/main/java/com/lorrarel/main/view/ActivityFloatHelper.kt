package com.lorrarel.main.view

import android.app.Activity
import floatwindow.FloatManager

/**
 * Keeps the app's floating windows (the minimised live room and the like) in step with the
 * activity that comes to the front: attach is called from onStart, and FloatManager shows or hides
 * each window by that activity's filter.
 */
object ActivityFloatHelper {

    fun attach(activity: Activity?) {
        activity ?: return
        FloatManager.applyFilter(activity.componentName.className)
    }
}
