/*
 * Shows a transparent, full-width popup at the top of the screen with a title and a button that
 * opens UserGetMedalActionDialog. toggleShow sets the shared medalPopupShowing flag and, after
 * half a second, starts an RxJava countdown and shows the window. Countdown completion, the button
 * or a second toggleShow each lead to dismissAndCleanup. That method clears the flag only when the
 * current user has no medals queued. It releases the handler and posts the upgrade event directly
 * when no timer is live, or through the timer's doFinally otherwise.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.NewUserPaySuccessBean
import com.lorrarel.main.view.dialog.UserGetMedalActionDialog
import events.EventBus
import io.reactivex.disposables.Disposable
import session.AppContext
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Action

class NewUserMedalPopup(private var context: Context) : PopupWindow() {

    private var titleView: TextView? = null

    private var goButton: View? = null

    private var paySuccessBean: NewUserPaySuccessBean? = null

    /**
     * Held so cleanup can cancel the countdown. It is nulled before disposal, so the doFinally
     * re-entry takes the final branch.
     */
    private var timerDisposable: Disposable? = null

    /**
     * Delays the show. Cleanup nulls it, so later toggleShow calls post nothing.
     */
    private var handler: Handler? = Handler()

    init {
        val root = LayoutInflater.from(context).inflate(R.layout.view_new_user_umeng_medal, null)
        this.context = context
        bindViews(root)
        bindClick()
        contentView = root
        // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout values: full width, and the
        // height of the content.
        width = -1
        height = -2
        isFocusable = true
        isOutsideTouchable = false
        update()
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        animationStyle = R.style.AnimationPreview
    }

    private fun bindViews(root: View) {
        titleView = root.findViewById(R.id.tv_user_medal_title)
        goButton = root.findViewById(R.id.rtv_go_user_medal)
    }

    fun dismissAndCleanup() {
        try {
            // With no current user the key is the string "null", because toString on a null value
            // returns it.
            val list = NineShowApplication.userMedalList[AppContext.currentUser?.uid.toString()]
            if (list == null || list.size == 0) {
                NineShowApplication.medalPopupShowing = false
            }
            dismiss()
            timerDisposable?.let {
                timerDisposable = null
                if (!it.isDisposed) {
                    // Disposing runs the doFinally action, which performs the remaining steps.
                    it.dispose()
                    return
                }
            }
            handler?.removeCallbacksAndMessages(null)
            handler = null
            reportUpgradeAction()
        } catch (e: Exception) {
        }
    }

    fun setData(popupData: NewUserPaySuccessBean?) {
        titleView?.text = popupData?.content
        paySuccessBean = popupData
    }

    // Closes the popup automatically after an eight-second countdown
    private fun startCountdown() {
        // Emits ticks 0 through 7 one second apart, the first at once, then completes, and
        // doFinally runs cleanup.
        timerDisposable = Observable.intervalRange(0L, 8L, 0L, 1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(IgnoreLongConsumer)
            .doFinally(Action { dismissAndCleanup() })
            .doOnError(object : Consumer<Any> {
                fun onError(error: Throwable?) {
                    dismissAndCleanup()
                }

                override fun accept(error: Any) {
                    onError(error as Throwable)
                }
            })
            .subscribe()
    }

    fun toggleShow() {
        if (!isShowing) {
            NineShowApplication.medalPopupShowing = true
            handler?.postDelayed({
                val ctx = context
                // A show needs a live Activity. Otherwise neither the countdown nor the window
                // starts.
                if (ctx is Activity && !ctx.isFinishing) {
                    // The countdown starts first, so it still closes and cleans up even if
                    // showAtLocation throws.
                    startCountdown()
                    try {
                        if (!isShowing) {
                            showAtLocation(contentView, Gravity.TOP or Gravity.CENTER_HORIZONTAL, 0, 0)
                        }
                    } catch (e: Exception) {
                    }
                }
            }, 500)
        } else {
            dismiss()
            dismissAndCleanup()
        }
    }

    private fun bindClick() {
        goButton?.setOnClickListener {
            // Cleanup runs before the dialog opens, so the popup is closed and the timer disposed
            // first.
            dismissAndCleanup()
            context?.let { ctx ->
                UserGetMedalActionDialog(ctx).show(paySuccessBean)
            }
        }
    }

    private fun reportUpgradeAction() {
        // Runs only on a cleanup pass that finds no live timer.
        EventBus.getInstance().post("action_user_medal_upgrade", 1048581, null)
    }

    object IgnoreLongConsumer : Consumer<Any> {
        fun onTick(tick: Long?) {
        }

        override fun accept(tick: Any) {
            // as? turns a non-Long tick into null, and the tick is otherwise unused.
            onTick(tick as? Long)
        }
    }
}
