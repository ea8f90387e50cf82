/*
 * A popup at the top of the screen for a private chat notice. It shows the sender's head image,
 * nickname and a greeting preview, plus a button that reports the click and sends the user toward
 * private chat. initView binds and fills the views, and setupListeners registers this class as the
 * show listener. onShow then vibrates, starts a looping nudge on the button, starts a five-second
 * auto-close timer and reports the display. onDismiss tears down both the animator and the timer,
 * so the two must be cleared together.
 */
package com.lorrarel.main.view

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.os.Vibrator
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.NoticeInfo
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.PkConfig
import com.lorrarel.main.manager.HostPrivateChatManager
import com.lorrarel.main.view.dialog.BaseDialog
import events.EventBus
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.MalformedURLException
import java.util.concurrent.TimeUnit

class CommonSimplePrivateChatPop(var mContext: Context, var mData: NoticeInfo) : BaseDialog(mContext), DialogInterface.OnShowListener {
    private var mDisposable: Disposable? = null
    private var rotationAnimator: ObjectAnimator? = null
    private var headIv: ImageView? = null
    private var nickNameTv: TextView? = null
    private var greetContentTv: TextView? = null
    private var watchTv: TextView? = null

    @Throws(MalformedURLException::class)
    override fun initView() {
        super.initView()

        setCancelable(true)

        headIv = findViewById<ImageView>(R.id.headIv)
        nickNameTv = findViewById<TextView>(R.id.nickNameTv)
        greetContentTv = findViewById<TextView>(R.id.greetContentTv)
        watchTv = findViewById<TextView>(R.id.watchTv)

        setPrivateChatData(mData)

    }

    override fun setupListeners() {
        super.setupListeners()
        // This registration is what makes onShow run when the dialog appears.
        setOnShowListener(this)
        watchTv?.setOnClickListener {
            // Reports code 2 for the click. With PkConfig.pkEnabled it posts an event to open
            // private chat; otherwise it asks, through a Bundle, for main tab position 1.
            HostPrivateChatManager.getInstance().sendActReport(2,mData.uid)
            if (PkConfig.pkEnabled) {
                EventBus.getInstance().post("action_show_privatechat")
            } else {
                val data = Bundle()
                data.putInt("position", 1)
                EventBus.getInstance().post("act_set_main_tab_position", data)
            }
            dismiss()
        }
    }

    /**
     * Can be called again on an open popup to swap in new content, and later reports then use the
     * new uid. runCatching swallows any failure from the image load or view updates. Before
     * initView runs the views are null, so the call only stores the data.
     */
    fun setPrivateChatData(data: NoticeInfo) {
        this.mData = data
        runCatching {
            ImageLoader.loadHeadImage(mContext, data.headImg, headIv)
            nickNameTv?.text = data.nickname
            val greetContent = greetContentTv
            greetContent?.run {
                // A sound message shows the "[语音]" placeholder instead of its content. Content
                // that is null, empty or the literal string "null" hides the preview line.
                if (TextUtils.equals(data.isSound,"1")) {
                    setVisibleOrGoneNullable(this, true)
                    this.text = "[语音]"
                } else {
                    if (data.content == null || TextUtils.isEmpty(data.content)  || TextUtils.equals(data.content,"null")) {
                        setVisibleOrGoneNullable(this, false)
                    } else {
                        setVisibleOrGoneNullable(this, true)
                        this.text = data.content
                    }
                }
            }
        }
    }


    private fun startTranslateAnim() {
        // Moves the button 20 px left and back, 200 ms each way, repeating until onDismiss cancels
        // it.
        rotationAnimator = ObjectAnimator.ofFloat(watchTv, "translationX", 0f, -20f)
        rotationAnimator?.repeatMode = ObjectAnimator.REVERSE
        rotationAnimator?.repeatCount = ObjectAnimator.INFINITE
        rotationAnimator?.duration = 200
        rotationAnimator?.start()
    }

    override fun getLayoutResourceId(): Int = R.layout.view_private_items_common_chat
    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        window?.setGravity(Gravity.TOP)
        window?.setWindowAnimations(R.style.upAnimation)
    }

    override fun setBackgroundDimAlpha(): Float = 0f

    override fun setOnBackgroundDismiss(): Boolean = true

    override fun onShow(di: DialogInterface?) {
        // Any exception, such as a missing vibrator service, is swallowed so that showing never
        // fails here. The steps after the failing one are skipped.
        try {
            (mContext.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).vibrate(50)
            startTranslateAnim()
            countDownShowTime()
            // Sends "0" when the uid is null.
            HostPrivateChatManager.getInstance().sendActReport(1,mData.uid ?: "0")
        } catch (e: Exception) {
        }
    }


    /**
     * 倒计时自动关闭弹窗
     */
    private fun countDownShowTime() {
        // Disposing any earlier timer first keeps a repeated show from stacking two auto-close
        // timers.
        closeTimer()
        // With no initial delay, interval ticks at 0 s through 5 s, and take(6) ends after the
        // sixth tick. onComplete, and so the dismissal, comes about five seconds after show. The
        // mapped values 5 down to 0 are ignored in onNext.
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(6)
            .map { 5 - it }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onError(throwable: Throwable) {}
                override fun onSubscribe(disposable: Disposable) {
                    // Kept so that closeTimer and onDismiss can cancel the timer early.
                    mDisposable = disposable
                }

                override fun onNext( t: Long) {
                }

                override fun onComplete() {
                    // Goes through the guarded dismiss, so the popup stays if the Activity is
                    // finishing, but the timer is still released.
                    dismiss()
                    closeTimer()
                }
            })
    }

    /**
     * 关闭定时
     */
    fun closeTimer() {
        if (mDisposable != null) {
            mDisposable?.dispose()
            mDisposable = null
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        // Clearing the animator and the timer on every dismissal stops the button loop and keeps a
        // pending timer from calling dismiss again.
        if (rotationAnimator != null) {
            rotationAnimator?.cancel()
            rotationAnimator?.end()
            rotationAnimator = null
        }
        closeTimer()
    }

    /**
     * Uses the same guard as show, so for any context that is not a live Activity the call is
     * ignored.
     */
    override fun dismiss() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.dismiss()
        }
    }

    override fun show() {
        if (mContext is Activity && !(mContext as Activity).isFinishing && !(mContext as Activity).isDestroyed) {
            super.show()
        }
    }

}
