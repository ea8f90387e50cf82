/*
 * Shows the result of a three-against-three match: which side won, each side's total, and three
 * avatars per side. It then plays an entrance animation and closes itself after a countdown.
 * setData drives it: it shows the window (dismissing it first if it is already showing), starts
 * the animation chain, then fills the views from the data bean. The chain slides the two side
 * panels in, then the title, then reveals the confirm button and starts an RxJava countdown whose
 * completion dismisses the dialog. The disposable field holds that countdown so a restart or a
 * listener change can cancel it.
 */
package com.lorrarel.main.view.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.lorrarel.main.R
import com.lorrarel.main.bean.MBLive3V3DataBean
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.view.setVisibleOrInvisible
import com.lorrarel.main.view.shape.RoundTextView
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

/**
 * 功能说明：mb_3v3  PK结果 展示对应的动画
 * */
class Pk3v3SelectableResultDialog(val mContext: Context) : Dialog(mContext) {
    /**
     * Subscription of the running countdown, set in onSubscribe. It is null when no countdown has
     * started or after one is cancelled.
     */
    private var disposable: Disposable? = null
    /**
     * Countdown start value in seconds. The button shows every value from here down to 0.
     */
    private var time = 10

    /**
     * The left views always show red's result and the right views blue's: badges, totals, and
     * avatars from list index 0 and 1 respectively.
     */
    private fun initDialogData(liveBean: MBLive3V3DataBean) {
        val teamName = liveBean.getSuccTeamName()

        // TextUtils.equals accepts null, so a null or unrecognised team name falls through to the
        // draw branch, where both sides get the same badge.
        if (TextUtils.equals("red", teamName)) { //红方胜
            val leftIv: ImageView? = findViewById<ImageView?>(R.id.pk_result_rank_left_iv)
            leftIv?.setImageResource(R.drawable.icon_pk_result_win_city)
            val rightIv: ImageView? =
                findViewById<ImageView?>(R.id.pk_result_rank_right_iv)
            rightIv?.setImageResource(R.drawable.icon_pk_result_fail_hall)
        } else if (TextUtils.equals("blue", teamName)) { //蓝方胜
            val leftIv: ImageView? = findViewById<ImageView?>(R.id.pk_result_rank_left_iv)
            leftIv?.setImageResource(R.drawable.icon_pk_result_fail_hall)
            val rightIv: ImageView? = findViewById<ImageView?>(
                R.id.pk_result_rank_right_iv
            )
            rightIv?.setImageResource(R.drawable.icon_pk_result_win_city)
        } else {  //平局
            val leftIv: ImageView? = findViewById<ImageView?>(R.id.pk_result_rank_left_iv)
            leftIv?.setImageResource(R.drawable.icon_pk_result_wealth_ok)
            val rightIv: ImageView? = findViewById<ImageView?>(
                R.id.pk_result_rank_right_iv
            )
            rightIv?.setImageResource(R.drawable.icon_pk_result_wealth_ok)
        }

        //总价钱
        val leftPriceTv: TextView? = findViewById<TextView?>(R.id.pk_result_rank_left_tv)
        leftPriceTv?.setText(liveBean.getRedTotalPrice().toString())

        val rightPriceTv: TextView? = findViewById<TextView?>(R.id.pk_result_rank_right_tv)
        rightPriceTv?.setText(liveBean.getBlueTotalPrice().toString())

        // Avatars are set only when both team lists exist, and only for a side with at least three
        // members. A side with fewer keeps whatever its views already showed, and members past the
        // third are never shown.
        if ((liveBean.getTeamList() != null) && (liveBean.getTeamList()!!.size >= 2)) {
            if (liveBean.getTeamList()!!.get(0).size >= 3) {
                ImageLoader.loadHeadImage(
                    mContext, liveBean.getTeamList()!!.get(0).get(0).headimage,
                    findViewById<RoundedImageView?>(R.id.pk_result_left_head_iv1)
                )
                ImageLoader.loadHeadImage(
                    mContext, liveBean.getTeamList()!!.get(0).get(1).headimage,
                    findViewById<RoundedImageView?>(R.id.pk_result_left_head_iv2)
                )
                ImageLoader.loadHeadImage(
                    mContext, liveBean.getTeamList()!!.get(0).get(2).headimage,
                    findViewById<RoundedImageView?>(R.id.pk_result_left_head_iv3)
                )
            }
            if (liveBean.getTeamList()!!.get(1).size >= 3) {
                ImageLoader.loadHeadImage(
                    mContext, liveBean.getTeamList()!!.get(1).get(0).headimage,
                    findViewById<RoundedImageView?>(R.id.pk_result_right_head_iv_1)
                )
                ImageLoader.loadHeadImage(
                    mContext, liveBean.getTeamList()!!.get(1).get(1).headimage,
                    findViewById<RoundedImageView?>(R.id.pk_result_right_head_iv_2)
                )
                ImageLoader.loadHeadImage(
                    mContext, liveBean.getTeamList()!!.get(1).get(2).headimage,
                    findViewById<RoundedImageView?>(R.id.pk_result_right_head_iv_3)
                )
            }
        }
    }

    //开启倒计时
    private fun startDownTimer() {
        // Cancels a countdown that is still running, so two timers never write to the button at
        // once.
        if (disposable != null) {
            if (!disposable!!.isDisposed()) {
                if (disposable != null) {
                    disposable!!.dispose()
                }
            }
            disposable = null
        }

        // Emits 0 through time, the first immediately and then once per second, which is 11 values
        // for time 10. map turns them into 10, 9, ... 0, so the button reads 10s first and 0s
        // about ten seconds later. After that, onComplete closes the dialog.
        Observable.intervalRange(
            0, (time + 1).toLong(), 0, 1,
            TimeUnit.SECONDS
        )
            .subscribeOn(Schedulers.io())
            .map { tick: Long ->
                time - tick.toInt()
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Int> {
                override fun onSubscribe(d: Disposable) {
                    disposable = d
                }

                override fun onNext(t: Int) {
                    showCountdown(t)
                }

                // An error ends the dialog the same way completion does.
                override fun onError(e: Throwable) {
                    dismiss()
                }

                override fun onComplete() {
                    dismiss()
                }

                private fun showCountdown(time: Int) {
                    val button = findViewById<RoundTextView>(R.id.pk_result_i_know_tv)
                    // A missing button is skipped, so a tick that finds no view changes nothing.
                    if (button != null) {
                        button.setText("我知道了(" + time + "s)")
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confession_result_pk_3v3)

        // 设置Window背景透明
        val window = this.window
        if (window != null) {
            // A transparent background lets the layout draw its own shape. The window fills the
            // screen width and wraps its content height.
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dm = DisplayMetrics()
            val wm = window.windowManager
            wm.defaultDisplay.getMetrics(dm)
            val attributes = window.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // With TOP gravity, a verticalMargin of 0.2 pushes the window down by a fifth of the
            // available height, and a dimAmount of 0.6 darkens what lies behind it.
            attributes.verticalMargin = 0.2f
            attributes.alpha = 1f
            attributes.dimAmount = 0.6f
            window.attributes = attributes
            window.setGravity(Gravity.TOP)

            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }

        initView()
        initEvents()
    }

    /**
     * Null data still shows and animates the dialog but leaves every view as the layout defines
     * it. With data, a dialog already on screen is dismissed and shown again so the animation
     * restarts. The views are filled after the animation starts, while the panels are still
     * sliding in.
     */
    fun setData(data: MBLive3V3DataBean?) {
        if (data != null) {
            LogUtil.logDebug("chatmessage   show pk3v3ResultDialog teamName " + data.getSuccTeamName())
            if (isShowing()) {
                dismiss()
            }
            super.show()

            startAnimation()
            initDialogData(data)
        } else {
            super.show()

            startAnimation()
        }
    }

    /**
     * Setting any dismiss listener also cancels a running countdown first, using the same steps as
     * startDownTimer.
     */
    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        if (disposable != null) {
            if (!disposable!!.isDisposed()) {
                if (disposable != null) {
                    disposable!!.dispose()
                }
            }
            disposable = null
        }
        super.setOnDismissListener(listener)
    }

    /**
     * Hides the title and the confirm button so they appear in sequence. The panels slide in from
     * opposite edges for 500 ms, then the title rises for another 500 ms. Only then does the
     * button appear and the countdown begin, about one second after this call.
     */
    fun startAnimation() {
        //设置不可见
        val ivById =
            findViewById<ImageView>(R.id.pk_result_title_iv)
        setVisibleOrInvisible(ivById, false)
        setVisibleOrInvisible(
            findViewById<RoundTextView>(R.id.pk_result_i_know_tv),
            false
        )

        // Starts half the view's own height below its place and moves up into it.
        val animation0 = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        animation0.setDuration(500)

        // Starts one full view width to the left. animation2 mirrors this from the right.
        val animation1 = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            -1f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        animation1.setDuration(500)

        val animation2 = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f
        )
        animation2.setDuration(500)

        findViewById<ConstraintLayout>(R.id.pk_result_left_layout).startAnimation(animation1)
        findViewById<ConstraintLayout>(R.id.pk_result_right_layout)
            .startAnimation(animation2)

        // Only the right panel's animation drives the next step. Both panels use the same
        // duration, so they finish together.
        animation2.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                setVisibleOrInvisible(
                    findViewById<ImageView>(R.id.pk_result_title_iv),
                    true
                )

                findViewById<ImageView>(R.id.pk_result_title_iv)
                    .startAnimation(animation0)
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })

        animation0.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
            }

            override fun onAnimationEnd(animation: Animation?) {
                setVisibleOrInvisible(
                    findViewById<RoundTextView>(R.id.pk_result_i_know_tv),
                    true
                )
                // The countdown, and with it the automatic close, starts only here, once the title
                // has finished moving in.
                startDownTimer()
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }
        })
    }

    fun initEvents() {
        val tvIKnow = findViewById<RoundTextView?>(R.id.pk_result_i_know_tv)
        // Tapping the confirm button closes the dialog at once instead of waiting for the
        // countdown.
        tvIKnow?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        })
    }

    fun initView() {
        val tvIKnow = findViewById<RoundTextView>(R.id.pk_result_i_know_tv)
        tvIKnow.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (isShowing()) {
                    dismiss()
                }
            }
        })
    }
}
