/*
 * Shows toast messages through Toaster when it is initialized, and through the platform Toast
 * otherwise. show3, showToast and showToastIn share one sequence. First they return on a missing
 * context or an empty message. Then they initialize Toaster only when the Application exists and
 * the privacy flag in AppPrefs is set. Finally they set the gravity and show. An exception also
 * falls back to the platform Toast with the application context. The remaining methods only fix
 * the duration to LENGTH_SHORT or LENGTH_LONG and delegate.
 */
package com.lorrarel.main.common.util

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.widget.Toast
import androidx.annotation.StringRes
import com.lorrarel.main.common.AppPrefs
import session.AppContext
import com.hjq.toast.Toaster

/**
 * ToastUtils3 - Toast 工具类，支持设置显示位置
 */
object ToastUtils3 {

    /**
     * 居中显示Toast
     * @param context
     * @param message
     * @param duration
     */
    @JvmStatic
    fun show3(context: Context?, message: String?, duration: Int) {

        // A null context or an empty or null message shows nothing. This check sits outside the
        // try, unlike in the other two methods.
        if (context == null || TextUtils.isEmpty(message)) {
            return
        }

        try {

            // Toaster is initialized only after privacy consent. Until then every call takes the
            // platform Toast branch.
            if (!Toaster.isInit() && AppContext.application != null) {
                val isPrivacyAgreed = AppPrefs.getInstance().privacyProtocl
                if (isPrivacyAgreed) {
                    Toaster.init(AppContext.application)
                }
            }
            if (Toaster.isInit()) {
                // Gravity is set again before each show because showToast and showToastIn set
                // bottom placement on the same Toaster.
                Toaster.setGravity(Gravity.CENTER)
                Toaster.show(message)
            } else {
                val appContext = AppContext.appContext
                if (appContext != null) {
                    Toast.makeText(appContext, message, duration).show()
                }
            }
        } catch (e: Exception) {
            // On any exception, including a failed Toaster.init, the message still goes out
            // through the platform Toast if the application context exists.
            val appContext = AppContext.appContext
            if (appContext != null) {
                Toast.makeText(appContext, message, duration).show()
            }
        }
    }

    /**
     * 显示Toast提示
     * @param message 消息内容
     * @param duration 显示时长（Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG）
     */
    fun showToast(message: String?, duration: Int) {
        try {
            // Here the check is on the application context, not on a passed one; an empty message
            // shows nothing.
            if (AppContext.appContext == null || TextUtils.isEmpty(message)) {
                return
            }

            // Same consent-gated initialization as show3, so a toast before consent always uses
            // the platform Toast.
            if (!Toaster.isInit() && AppContext.application != null) {
                // 如果SDK未初始化，尝试手动初始化
                val isPrivacyAgreed = AppPrefs.getInstance().privacyProtocl
                if (isPrivacyAgreed) {
                    Toaster.init(AppContext.application)
                }
            }

            if (Toaster.isInit()) {
                // 设置位置为底部中央，距离底部300像素
                Toaster.setGravity(Gravity.BOTTOM, 0, 300)
                Toaster.show(message)
            } else {
                // 降级使用系统Toast
                val appContext = AppContext.appContext
                if (appContext != null) {
                    Toast.makeText(appContext, message, duration).show()
                }
            }
        } catch (e: Exception) {
            // 降级使用系统Toast
            val appContext = AppContext.appContext
            if (appContext != null) {
                Toast.makeText(appContext, message, duration).show()
            }
        }
    }

    /**
     * 显示Toast提示
     * @param message 消息内容
     * @param duration 显示时长（Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG）
     * @param context
     */
    fun showToastIn(message: String?, duration: Int, context: Context?) {
        try {
            // A null context or an empty message shows nothing. Otherwise this follows the same
            // steps as showToast.
            if (context == null || TextUtils.isEmpty(message)) {
                return
            }

            if (!Toaster.isInit() && AppContext.application != null) {
                // 如果SDK未初始化，尝试手动初始化
                val isPrivacyAgreed = AppPrefs.getInstance().privacyProtocl
                if (isPrivacyAgreed) {
                    Toaster.init(AppContext.application)
                }
            }

            if (Toaster.isInit()) {
                // 设置位置为底部中央，距离底部300像素
                Toaster.setGravity(Gravity.BOTTOM, 0, 300)
                Toaster.show(message)
            } else {
                // 降级使用系统Toast
                val appContext = AppContext.appContext
                if (appContext != null) {
                    Toast.makeText(appContext, message, duration).show()
                }
            }
        } catch (e: Exception) {
            // 降级使用系统Toast
            val appContext = AppContext.appContext
            if (appContext != null) {
                Toast.makeText(appContext, message, duration).show()
            }
        }
    }

    /**
     * 显示长时间Toast
     * @param message 消息内容
     */
    @JvmStatic
    fun showLong(message: String?) {
        // Delegates with LENGTH_LONG, which matters only on the platform Toast path.
        showToast(message, Toast.LENGTH_LONG)
    }

    /**
     * 显示长时间Toast
     * @param message 消息内容
     * @param context 所在页面的Context
     */
    @JvmStatic
    fun showLongIn(message: String?, context: Context?) {
        showToastIn(message, Toast.LENGTH_LONG, context)
    }

    /**
     * 显示短时间Toast
     * @param messageId 消息内容 StringRes
     */
    @JvmStatic
    fun showStringRes(@StringRes messageId: Int?) {
        // The message is resolved with the application context. A null id or a missing context
        // shows nothing.
        val appContext = AppContext.appContext
        if (appContext != null && null != messageId) {
            val message = appContext.getString(messageId)
            showToast(message, Toast.LENGTH_SHORT)
        }
    }


    /**
     * 显示短时间Toast
     * @param message 消息内容
     */
    @JvmStatic
    fun showShort(message: String?) {
        showToast(message, Toast.LENGTH_SHORT)
    }

    /**
     * 显示短时间Toast
     * @param message 消息内容
     */
    @JvmStatic
    fun showShortIn(message: String?, context: Context?) {
        showToastIn(message, Toast.LENGTH_SHORT, context)
    }

    /**
     * Same as showShort; like the aliases below, it adds no behavior of its own.
     */
    @JvmStatic
    fun show(message: String?) {
        showShort(message)
    }

    @JvmStatic
    fun toast(message: String?) {
        showShort(message)
    }

    @JvmStatic
    fun showToast(message: String?) {
        showShort(message)
    }

    /**
     * Long-duration alias of showLong, as is showLongMessage below.
     */
    @JvmStatic
    fun showLongToast(message: String?) {
        showLong(message)
    }

    @JvmStatic
    fun showLongMessage(message: String?) {
        showLong(message)
    }

    /**
     * Takes the context first and swaps the argument order for showShortIn.
     */
    @JvmStatic
    fun showMessage(context: Context?, message: String?) {
        showShortIn(message, context)
    }
}
