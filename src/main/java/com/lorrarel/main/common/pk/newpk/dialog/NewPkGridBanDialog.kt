/*
 * Shows why grid PK is banned and, when the ban has an end time, counts down to it and closes
 * itself when the count ends. setBlackInfo fills in the remarks text and starts the countdown
 * through CommonUtil.startCountdown. It keeps the Disposable so that a new BlackInfo or a dismiss
 * stops the old count. show and dismiss only act on the window when the context is a live
 * Activity, and initView applies the BlackInfo given at construction.
 */
package com.lorrarel.main.common.pk.newpk.dialog

import android.app.Activity
import android.content.Context
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.BlackInfo
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.view.shape.RoundTextView
import com.lorrarel.main.view.dialog.BaseDialog
import com.tencent.qcloud.tim.uikit.utils.TimeCompatUtils
import io.reactivex.disposables.Disposable
import io.reactivex.Observer

// 宫格PK禁用说明弹窗
class NewPkGridBanDialog(mContext: Context, mBlackInfo: BlackInfo) :
    BaseDialog(mContext) {

    var mContext: Context = mContext
    var mBlackInfo: BlackInfo = mBlackInfo
    private var disposable: Disposable? = null

    /**
     * Dismisses only for a live Activity context. With any other context the dialog stays open,
     * but the countdown stops either way.
     */
    override fun dismiss() {
        if (mContext is Activity) {
            val activity = mContext as Activity
            if (!activity.isFinishing && !activity.isDestroyed) {
                super.dismiss()
            }
        }
        // Stops the countdown so it no longer writes to the dialog's views or holds the dialog.
        disposable?.dispose()
        disposable = null
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun setOnKeyDown(): Boolean {
        return true
    }

    override fun setOnBackgroundDismiss(): Boolean {
        return false
    }

    override fun initView() {
        super.initView()
        // Runs after the layout is set up, so setBlackInfo can find its views from this point on.
        setBlackInfo(mBlackInfo)
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<RoundTextView>(R.id.tvConfirm)?.setOnClickListener { dismiss() }
    }

    override fun show() {
        // With a non-Activity context, show does nothing.
        if (mContext is Activity) {
            val activity = mContext as Activity
            if (!activity.isFinishing && !activity.isDestroyed) {
                super.show()
            }
        }
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_new_album_pk_ban
    }

    fun setBlackInfo(blackInfo: BlackInfo) {
        mBlackInfo = blackInfo
        // The remarks text always refreshes. With an endTime of zero or below, no new countdown
        // starts and any earlier one is left as it is.
        findViewById<TextView>(R.id.blackInfoTips)?.setText(blackInfo.remarks)
        val endTime = blackInfo.endTime
        if (endTime > 0) {
            // Stops the previous countdown before starting another, so an old count stops writing
            // into banCountDown.
            disposable?.dispose()
            CommonUtil.startCountdown(endTime, object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    // Keeps the subscription so that dismiss and the next setBlackInfo can stop
                    // it.
                    disposable = d
                }

                override fun onNext(secondsLeft: Long) {
                    // Each emitted value is formatted by TimeCompatUtils.getHms2 and inserted into
                    // the count-down string resource.
                    updateCountDown(secondsLeft)
                }

                override fun onError(e: Throwable) {}

                fun updateCountDown(diffTime: Long) {
                    findViewById<TextView>(R.id.banCountDown).setText(
                        context.getString(
                            R.string.new_pk_ban_dialog_count_down,
                            TimeCompatUtils.getHms2(diffTime, true)
                        )
                    )
                }

                override fun onComplete() {
                    // post runs the close on the view's UI thread after the count completes.
                    findViewById<TextView>(R.id.banCountDown)?.post {
                        disposable?.dispose()
                        dismiss()
                    }
                }
            })
        }
    }
}
