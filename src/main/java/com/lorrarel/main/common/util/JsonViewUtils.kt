/*
 * Top-level helpers parse JSON with Gson, measure and show or hide views, dismiss a chat guide
 * popup and log a warning. The JsonViewUtils object forwards to them as @JvmStatic members, so
 * Java code calls them as plain static methods.
 */
package com.lorrarel.main.common.util

import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonParseException
import popup.ChatGuidePopupWindow


/**
 * A null message is logged as an empty string under the fixed tag.
 */
fun logEmojiMessage(message: String?) {
    LogUtil.logWarnWithTag("EmojiEmojiManager", message.orEmpty())
}

@Throws(JsonParseException::class)
fun <T> fromJson(json: String?, cls: Class<T>?): T {
    return Gson().fromJson(json, cls)
}

fun <T> fromJsonList(json: String?, cls: Class<T>?): List<T> {
    val gson = Gson()
    // Building the ArrayList type with cls as its element type lets Gson create cls objects
    // instead of generic maps.
    val listType = com.google.gson.internal.`$Gson$Types`.newParameterizedTypeWithOwner(
        null, ArrayList::class.java, cls
    )
    return gson.fromJson(json, listType)
}



fun View.measureView() {
    // With UNSPECIFIED and size 0 the view reports its own desired size, which is read afterwards
    // from measuredWidth and measuredHeight.
    measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
}

fun Any?.isNotNull() = this != null

fun dismissIfShowing(popupWindow: ChatGuidePopupWindow?) {
    if (popupWindow.isNotNull() && popupWindow?.isShowing == true) {
        popupWindow.dismiss()
    }
}



fun setViewVisible(view: View?, show: Boolean) {
    if (show) {
        // Visibility is written only when it differs. For a null view the check passes, but the
        // safe-call write then does nothing.
        if (view?.visibility != View.VISIBLE) {
            view?.visibility = View.VISIBLE
        }
    } else {
        if (view?.visibility != View.GONE) {
            view?.visibility = View.GONE
        }
    }
}

/**
 * The functions above under the name the callers reach them by, from Java and Kotlin alike.
 */
object JsonViewUtils {
    @JvmStatic
    fun logEmojiMessage(message: String?) = com.lorrarel.main.common.util.logEmojiMessage(message)

    @JvmStatic
    fun log(message: String?) = logEmojiMessage(message)

    @JvmStatic
    fun setViewVisible(view: View?, show: Boolean) = com.lorrarel.main.common.util.setViewVisible(view, show)

    @JvmStatic
    fun dismissPopup(popupWindow: ChatGuidePopupWindow?) = dismissIfShowing(popupWindow)
}
