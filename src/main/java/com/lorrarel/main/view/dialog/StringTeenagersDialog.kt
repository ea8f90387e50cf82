/*
 * Shows a message dialog whose confirm button can count down from five seconds and then close it,
 * and every dismissal ends by calling dismissClick. initializeData starts a
 * TeenagersCountDownTimer. Its tick callback rewrites the button label with the remaining seconds,
 * and its finish callback resets the label and dismisses. dismiss cancels and drops the timer so
 * it stops ticking once the dialog closes. setMsg fills the texts after creation.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil

class StringTeenagersDialog(val mContext: Context,
                            val isShowCountDown:Boolean,
                            val dismissClick:()->Unit): BaseDialog(mContext) {
    override fun getLayoutResourceId(): Int = R.layout.dialog_hot_teenagers

    private var timer : TeenagersCountDownTimer? = null

    override fun dismiss() {
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.dismiss()
        }
        // The timer is cancelled even when the Activity check blocks super.dismiss, so a finishing
        // or destroyed screen gets no further label updates.
        timer?.cancel()
        timer = null
    }

    override fun initializeData() {
        super.initializeData()
        if (isShowCountDown) {
            findViewById<TextView>(R.id.dialog_tourists_commit).text = "确定（5）"
            timer = TeenagersCountDownTimer(5 * 1000,1000,{
                findViewById<TextView>(R.id.dialog_tourists_commit).text = "确定"
                dismiss()
            },{
                findViewById<TextView>(R.id.dialog_tourists_commit).text = "确定（$it）"
            })
            timer?.start()
        }
        findViewById<TextView>(R.id.dialog_tourists_commit).setOnClickListener {
            dismiss()
        }
    }

    override fun show() {
        if (mContext is Activity && !mContext.isFinishing && !mContext.isDestroyed) {
            super.show()
        }
    }

    /**
     * message is always written, so null clears it. A null or empty title keeps the layout's
     * title. A buttonText set during a countdown is replaced on the next tick.
     */
    fun setMsg(title: String?, message: String?, buttonText:String? = null) {
        findViewById<TextView>(R.id.tv_dialog_message).text = message
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_dialog_title).text = title
        }
        if (buttonText != null) {
            findViewById<TextView>(R.id.dialog_tourists_commit).text = buttonText
        }
    }

    class TeenagersCountDownTimer(millis:Long,
                                  countDownInterval:Long,
                                  val onFinish:()->Unit,
                                  val onTickClick:(millisUntilFinished: Long)->Unit) : CountDownTimer(millis,countDownInterval) {
        override fun onFinish() {
            LogUtil.logWarnWithTag("TouristsAndTeenagers", "onFinish")
            onFinish.invoke()
        }

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the value: with 4990 ms left the label shows 4.
            val seconds = millisUntilFinished / 1000
            LogUtil.logWarnWithTag("TouristsAndTeenagers", "onTick:$seconds")
            onTickClick(seconds)
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        //关闭弹窗后处理的逻辑
        dismissClick()
    }
}
