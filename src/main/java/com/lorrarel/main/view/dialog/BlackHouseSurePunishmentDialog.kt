/*
 * Shows a countdown dialog for a PKBlackHouse record, plus a progress bar and label that compare
 * paycoin with a fixed 20000 target. The countdown runs until endtime, updates once per second and
 * dismisses the dialog when it reaches zero. initializeData creates and starts the timer, and
 * onDismiss cancels it. show and dismiss only act while the context is an Activity that is not
 * finishing. The salvation button closes the dialog and posts an event string on EventBus.
 */
package com.lorrarel.main.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.lorrarel.main.R
import com.lorrarel.main.bean.PKBlackHouse
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.view.dpIntToPx
import events.EventBus
import java.lang.ref.SoftReference
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.MultiTransformation

class BlackHouseSurePunishmentDialog(val mContext: Context,val blackHouse:PKBlackHouse?)  :
    BaseDialog(mContext) {

    /**
     * Holds the dialog only through a SoftReference, so a running timer does not strongly keep it
     * alive, and each callback does nothing once the reference is cleared.
     */
    class DialogCountDownTimer(millisInFuture: Long, dialog: BlackHouseSurePunishmentDialog) :
        CountDownTimer(millisInFuture, 1000){
        var dialogRef: SoftReference<BlackHouseSurePunishmentDialog>? = null

        init{
            dialogRef = SoftReference<BlackHouseSurePunishmentDialog>(dialog)
        }

        /**
         * Runs when the remaining time reaches zero and dismisses the dialog only if it is still
         * showing.
         */
        override fun onFinish() {
            this.cancel()
            if (dialogRef?.get() != null){
                if (dialogRef?.get()?.isShowing == true){
                    dialogRef?.get()?.dismiss()
                }
            }
        }

        /**
         * Shows whole seconds left: 125400 ms becomes 125, which CommonUtils.formatDuration turns
         * into the label text.
         */
        override fun onTick(millisUntilFinished: Long) {
            if (dialogRef?.get() != null){
                dialogRef?.get()?.findViewById<TextView>(R.id.remainingTime)
                    ?.text = "剩余时间："+CommonUtils.formatDuration((millisUntilFinished/1000).toInt())
            }

        }
    }
    var countDownTimer : DialogCountDownTimer? = null

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        countDownTimer?.cancel()
    }
    /**
     * Calls to show or dismiss are silently ignored unless the context is an Activity that is not
     * finishing.
     */
    override fun dismiss() {
        if (mContext !is Activity) {
            return
        }

        if (mContext.isFinishing){
            return
        }

        super.dismiss()
    }

    override fun show() {
        if (mContext !is Activity) {
            return
        }

        if (mContext.isFinishing){
            return
        }

        super.show()
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.dialog_house_nearby_punishment_black
    }

    override fun widthIsWrapContent(): Boolean {
        return true
    }

    override fun isCenter(): Boolean {
        return true
    }

    override fun initView() {
        super.initView()
        val options = RequestOptions().transform(MultiTransformation(CenterCrop(),
            RoundedCornersTransformation(mContext.dpIntToPx(10), 0)))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(mContext).load(R.drawable.black_house_process_yxdp).apply(options)
            .into(findViewById<ImageView>(R.id.process))
    }

    override fun initializeData() {
        super.initializeData()
        // endtime is in seconds, so it is turned into milliseconds before the current time is
        // subtracted; a null record counts as 0, and a past end time gives a non-positive length,
        // for which CountDownTimer finishes right away.
        countDownTimer = DialogCountDownTimer((blackHouse?.endtime?:0L)*1000-System.currentTimeMillis(),this)
        countDownTimer?.start()
        val processTv: TextView = findViewById(R.id.processTv)
        processTv.text = "${blackHouse?.paycoin}/20000拯救值"
        blackHouse?.let {
            try {
                var  lianxu:Float =it.paycoin.toFloat()/20000
                // Small non-zero amounts are raised to a tenth so the bar stays visible: paycoin
                // 1000 gives 0.05, shown as 0.1, while 0 stays 0; any exception leaves the bar as
                // laid out.
                if (lianxu < 0.1 && lianxu>0){
                    lianxu = 0.1f
                }
                setProcess(lianxu)
            }catch (e:Throwable){ }
        }
    }

    fun setProcess(f:Float){
        // Copies the constraints of processLayout, changes only the percent width of the process
        // view and applies them back, so f is the fill fraction of the bar.
        val constraintSet = ConstraintSet()
        constraintSet.clone(findViewById<ConstraintLayout>(R.id.processLayout))
        constraintSet.constrainPercentWidth(R.id.process, f)
        constraintSet.applyTo(findViewById(R.id.processLayout))
    }

    fun setSalvationView(res:Int){
        // res is used as a View visibility value.
        findViewById<ImageView>(R.id.salvationBt)?.visibility = res
    }

    override fun setupListeners() {
        super.setupListeners()
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
        findViewById<ImageView>(R.id.salvationBt).setOnClickListener {
            dismiss()
            EventBus.getInstance().post("action_live_show_gift_pop")
        }
    }
}
