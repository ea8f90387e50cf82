/*
 * A gift send button that may first show a resource download prompt on a tap, then drives a two
 * second combo countdown and reports every tap through clickCallBack. The tap handler runs the
 * prompt checks unless isSkipTheTime is set. The prompt's callback sets that flag and calls
 * performClick, so the second pass goes straight to sending. startContinuousSend and
 * ContinuousSendTimer share isContinuousSend and the progress views: a tap during a running
 * countdown restarts it and raises continuousSendNum, and the timer's finish ends the combo.
 */
package com.lorrarel.main.view

import android.app.Activity
import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.AppInitDownloadResFeedbackHelper
import com.lorrarel.main.common.util.svg.down.GiftScaleVideoDownManager
import com.lorrarel.main.view.dialog.GiftContainerResDownloadPromptDialog
import com.lorrarel.main.view.shape.RoundTextView
import session.GlobalState
import java.lang.ref.SoftReference

class GiftSendControllerButton  : ConstraintLayout{
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    val mContext:Context get() = context
    private var continuousSendCoutdowTime: ContinuousSendTimer? =null
    /**
     * Setting a gid clears isSkipTheTime, so each newly chosen gift goes through the prompt checks
     * again.
     */
    var gid:Int=0
    set(value) {
        isSkipTheTime=false
        field = value
    }
    private var isContinuousSend=false
    var clickCallBack :((Boolean,Int)->Unit)? = null
    private var lastClickTime : Long = 0
    /**
     * Only ever incremented in this class, and nothing here sets it back to 1, so the count
     * carries over into later combos.
     */
    private var continuousSendNum=1
    private var isSkipTheTime=false
    constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
            super(mContext, attrs, defStyleAttr) {
        LayoutInflater.from(mContext).inflate(R.layout.layout_revelation_button_send_gift, this)
        continuousSendCoutdowTime=ContinuousSendTimer(SoftReference(this))
        setOnClickListener {
            // Checks apply only to a positive gid with a logged-in user. Any exception in them is
            // swallowed and the tap goes on to send.
            if(!isSkipTheTime) {
                try {
                    if (gid > 0) {
                        GlobalState.currentUser?.let {
                            if (AppPrefs.getInstance()
                                    .isGiftResDownloaded(it.uid) && !NineShowApplication.getInstance().giftResPromptRemembered
                            ) {
                                // The prompt shows only for a gift that is an MP4 gift and that
                                // GiftScaleVideoDownManager reports available. Otherwise the tap
                                // falls through to sending.
                                if(AppInitDownloadResFeedbackHelper.isMp4Gift("" + gid) && GiftScaleVideoDownManager.getInstance().isAvailable("" + gid) ){
                                    if (mContext != null) {
                                        // A finishing Activity gets no dialog, and the tap sends
                                        // nothing.
                                        if (mContext is Activity && (mContext as Activity).isFinishing) {
                                            return@setOnClickListener
                                        }
                                        if (mContext is Activity)
                                            // The callback stores its flag in isSkipTheTime and
                                            // re-issues the tap. When the flag is false, the
                                            // re-issued tap runs these checks again.
                                            GiftContainerResDownloadPromptDialog(mContext as Context) { isShow ->
                                                isSkipTheTime = isShow
                                                performClick()
                                            }.show()
                                        else
                                            GiftContainerResDownloadPromptDialog(mContext) { isShow ->
                                                isSkipTheTime = isShow
                                                performClick()
                                            }.show()
                                        return@setOnClickListener
                                    }
                                }
                            } else {
                                if (checkGiftEffectAvailable("" + gid, false))
                                    return@setOnClickListener

                            }
                        }
                    }
                } catch (e: Exception) {

                }
            }
            try {
                // Taps within 500 ms of the last accepted one leave the combo alone, and
                // lastClickTime moves only on accepted taps.
                if (System.currentTimeMillis()-lastClickTime>500) {
                    startContinuousSend()
                    lastClickTime = System.currentTimeMillis()
                }
            }catch (e : Exception){

            }
            // Runs even for debounced taps, reporting the unchanged combo state.
            clickCallBack?.invoke(isContinuousSend,continuousSendNum)
        }
    }

     private fun startContinuousSend(){
        // Trace: the first tap finds this false, starts the timer and reports (true, 1). A second
        // accepted tap within two seconds cancels the timer, sets count 2 and progress 50, and
        // restarts it.
        if(isContinuousSend){
            continuousSendCoutdowTime?.cancel()
            continuousSendNum++
            findViewById<ProgressBar>(R.id.contiuousProgress)?.setProgress(50)
            findViewById<TextView>(R.id.contiuousSendText)?.text = "连击  ${50}"
        }
        findViewById<Group>(R.id.progressGroup).setVisibleOrGone(true)
        continuousSendCoutdowTime?.start()
        isContinuousSend=true
    }

    fun cancelContinuousSend(){
        continuousSendCoutdowTime?.cancel()
        findViewById<Group>(R.id.progressGroup).setVisibleOrGone(false)
        isContinuousSend=false
    }

    /**
     * Resetting gid and the combo here means a reattached button starts with no skip flag and no
     * running countdown.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        isSkipTheTime=false
        gid=0
        cancelContinuousSend()
    }

    /**
     * Counts down 2000 ms in 40 ms ticks. The SoftReference keeps the timer from holding the
     * button strongly, and each update is skipped once get() returns null.
     */
    class ContinuousSendTimer(val buttonRef: SoftReference<GiftSendControllerButton>?) : CountDownTimer(
            2000L,40L){
        override fun onFinish() {
            buttonRef?.get()?.findViewById<Group>(R.id.progressGroup).setVisibleOrGone(false)
            buttonRef?.get()?.isContinuousSend=false
        }

        override fun onTick(millisUntilFinished: Long) {
            // Progress is the remaining time in 40 ms units, so it starts near 50 and reaches 0.
            // For example, 1200 ms left shows 30.
            buttonRef?.get()?.findViewById<ProgressBar>(R.id.contiuousProgress)?.setProgress((millisUntilFinished/40).toInt())
            buttonRef?.get()?.findViewById<TextView>(R.id.contiuousSendText)?.text = "连击  ${(millisUntilFinished/40).toInt()}"
        }
    }

    fun getSendTv(): TextView = findViewById<RoundTextView>(R.id.sendTv)
}
