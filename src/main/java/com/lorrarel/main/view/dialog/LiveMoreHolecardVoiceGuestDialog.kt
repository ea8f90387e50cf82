/*
 * Shows a bottom dialog for a room's VIP seat, filled from a VoiceTokenResult passed to setInfo.
 * When the current user holds the seat, initData hides the claim button and starts a
 * once-per-second RxJava countdown that writes the time left through prepareTimer and closes the
 * dialog at the end. Otherwise it shows the seat holder and a colored hint about the money needed.
 * The claim button posts the room id and closes the dialog whatever the reply. codeCountDownSub
 * and countDownObserver track the running countdown: reloadGetSecurity disposes it and clears
 * both, and onStart restarts it only while codeCountDownSub is null, so initData and onStart do
 * not stack a second interval on a running one.
 */
package com.lorrarel.main.view.dialog

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.lorrarel.main.R
import com.lorrarel.main.bean.RoomInfo
import com.lorrarel.main.bean.VoiceMicListBean
import com.lorrarel.main.bean.VoiceTokenResult
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.view.UnreadCircleImageFrameView

import java.util.concurrent.TimeUnit

import events.EventBus
import session.GlobalState
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class LiveMoreHolecardVoiceGuestDialog(
        context: Context,
        private var roomInfo: RoomInfo
) : BaseDialog(context) {
    /**
     * Holder data, null until setInfo supplies it, so the initData call made from initView runs
     * before any holder is known.
     */
    private var vipInfoBean: VoiceTokenResult? = null
    private var mNoConnectMacTitleTv: TextView? = null
    private var tvNoHeadphonesTitle: TextView? = null
    private var mNoHeadphonesTimeTv: TextView? = null
    private var userEmptyIv: ImageView? = null
    private var userIconIv: UnreadCircleImageFrameView? = null
    private var bomNameTv:TextView? = null
    /**
     * Set in onSubscribe when a countdown starts and cleared by reloadGetSecurity; onStart treats
     * null as no countdown running.
     */
    private var codeCountDownSub: Disposable? = null
    private var countDownObserver: Observer<Long>? = null
    private var mContext: Context? = null
    private var btnLianmaiPost:Button? = null
    /**
     * Subtracted from the seconds left in takePopuWindow; nothing shown here changes it from 0.
     */
    private var mTime = 0

    init {
        mContext = context
        LogUtil.logDebugWithTag(TAG, roomInfo.toString())
    }

    override fun getLayoutResourceId(): Int = R.layout.pw_lianmai_guest_voice_reward

    override fun initView() {
        super.initView()

        btnLianmaiPost = findViewById<Button>(R.id.btn_lianmai_post)
        mNoConnectMacTitleTv = findViewById(R.id.tv_no_lian_mai_title)
        mNoHeadphonesTimeTv = findViewById(R.id.tv_no_headphones_time)
        bomNameTv = findViewById(R.id.tv_bom_name)
        bomNameTv?.isSelected = true
        userEmptyIv = findViewById(R.id.user_empty_icon)
        userIconIv = findViewById(R.id.iv_user_icon)
        tvNoHeadphonesTitle = findViewById(R.id.tv_no_headphones_title)


        btnLianmaiPost?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Without a logged-in user the click does nothing and no request is sent.
                if (GlobalState.currentUser==null){
                    return
                }
                LogUtil.logWarnWithTag(TAG, "POST_SET_VIP_SEAT  ${roomInfo}")
                val params = NSRequestParams()
                params.put("rid", roomInfo?.rid)
                HttpClient.getInstance().postParams("https://api.live.example/live/audoconnectV2/setVipSeat", params, object : JsonHttpResponseHandler<VoiceMicListBean>() {
                    override fun onSuccess(statusCode: Int, msg: String?, rawJsonResponse: String?, response: VoiceMicListBean?) {
                        // Closes the dialog and stops the countdown first, so the toasts below
                        // appear after it is gone, whatever the reply holds.
                        security()
                        if (!TextUtils.isEmpty(rawJsonResponse)) {
                            ToastUtil.showLongToast(rawJsonResponse)

                            //送礼价值不足时 弹出礼物面板
                            if (TextUtils.equals(rawJsonResponse, "您本场送出的礼物价值还没有达到20000喵金豆哦")) {
                                EventBus.getInstance().post("show_gift_dialog")
                            }

                        }
                        // A parsed reply with a code other than 200 also shows its message, after
                        // the raw text toast above.
                        if (response != null && response.code != 200) {
                            ToastUtil.showLongToast(response.message)
                        }
                    }

                    override fun onFailure(statusCode: Int, errorResponse: String?) {
                        LogUtil.logVerboseWithTag(TAG, "onFailure " + statusCode + "  " + errorResponse)
                        // A failure reported with status 200 also opens the gift panel; every
                        // failure closes the dialog.
                        if (statusCode == 200) {
                            EventBus.getInstance().post("show_gift_dialog")
                        }
                        security()
                    }

                })
            }
        })
        initData()
    }




    /**
     * Rebuilds the texts and visibility for the current vipInfoBean; it runs from initView and
     * again from every setInfo.
     */
    private fun initData() {
        btnLianmaiPost?.setVisibility(View.VISIBLE)

        if (!TextUtils.isEmpty(vipInfoBean?.data?.nickname)) {
            // With isStealth 0 the holder's nickname and headimage are shown; any other value
            // shows the mystery avatar and a fixed name. Empty or missing nickname falls to the
            // fixed seat label below.
            if (vipInfoBean?.data != null && vipInfoBean?.data?.isStealth == 0) {
                bomNameTv?.setText(vipInfoBean?.data?.nickname)
                // Image loading errors are caught and ignored, leaving the avatar as it was.
                try {
                    if (context!=null){
                        ImageLoader.loadImage(context, vipInfoBean?.data?.headimage, userIconIv, R.drawable.icon_vippostion_pop_apk)
                    }
                }catch (e:Exception){

                }


            } else {
                userIconIv?.setImageResource(R.drawable.sendgift_mystery_psw_head_icon_new)
                bomNameTv?.setText("神秘人")
            }
        } else {
            bomNameTv?.setText("贵宾位")
        }
        // The holder check compares both uids as strings, so their numeric types need not match.
        if (GlobalState.currentUser != null && TextUtils.equals(vipInfoBean?.data?.vipUid.toString(), GlobalState.currentUser?.uid.toString())) {
            tvNoHeadphonesTitle?.setVisibility(View.GONE)
            mNoHeadphonesTimeTv?.setVisibility(View.VISIBLE)
            mNoConnectMacTitleTv?.setVisibility(View.VISIBLE)
            LogUtil.logDebugWithTag(TAG, "您的贵宾位还剩余    ${vipInfoBean}")
            // Disposing first means a repeated initData, for example from a second setInfo,
            // replaces the old interval instead of running beside it.
            reloadGetSecurity()
            takePopuWindow(vipInfoBean?.data?.endTime?:0)

            btnLianmaiPost?.setVisibility(View.GONE)

        } else {
            tvNoHeadphonesTitle?.setVisibility(View.VISIBLE)
            mNoHeadphonesTimeTv?.setVisibility(View.GONE)
            mNoConnectMacTitleTv?.setVisibility(View.GONE)

            if (mContext != null) {

                //提示最少多少喵币 才能夺取
                val builder = if (vipInfoBean?.data?.myMoney!! >= vipInfoBean?.data?.vipMoney!!) {
                    SpannableStringBuilder("现在您已具备贵宾资格，欢迎您上位")
                } else if (vipInfoBean?.data?.myMoney!! > 0 && !TextUtils.isEmpty(vipInfoBean?.data?.nickname)) {

                    val diff = vipInfoBean?.data?.vipMoney!! - vipInfoBean?.data?.myMoney!!
                    var tips = mContext!!.getString(R.string.popu_tips_guest_money)
                    tips = String.format(tips, diff)
                    val builder = SpannableStringBuilder(tips)
                    val kindColor = mContext!!.getResources().getColor(R.color.c_ff3d55)
                    // Colors from index 2 over the shortfall's digits plus two more characters; a
                    // diff of 500 has 3 digits and gives span 2 to 7. The offsets depend on the
                    // layout of the formatted string resource.
                    builder.setSpan(ForegroundColorSpan(kindColor), 2, 2 + diff.toString().length + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    builder
                } else {
                    //所需喵币
                    var tips = mContext!!.getString(R.string.popu_tips_guest)
                    tips = String.format(tips, vipInfoBean?.data?.vipMoney)
                    val builder = SpannableStringBuilder(tips)
                    val kindColor = mContext!!.getResources().getColor(R.color.c_ff3d55)
                    // Same scheme starting at index 7; a vipMoney of 20000 has 5 digits and gives
                    // span 7 to 14.
                    builder.setSpan(ForegroundColorSpan(kindColor), 7, 2 + vipInfoBean?.data?.vipMoney.toString().length + 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    builder
                }

                tvNoHeadphonesTitle?.text = builder
            }

        }
    }

    fun takePopuWindow(endTime: Int) {
        // A past or zero endTime makes end zero or negative, so the check below starts no
        // countdown and the time text is never written.
        val end = endTime - (System.currentTimeMillis() / 1000).toInt()
        LogUtil.logDebugWithTag(TAG, "-----take----${endTime}")
        // Seconds left on the seat, since endTime is in epoch seconds. For example, endTime of
        // now+125 gives end 125. While mTime is 0, secondsLeft equals end.
        val secondsLeft = if (mTime == 0) end else end - mTime
        if (end > 0 && secondsLeft > 0) {
            countDownObserver = object : Observer<Long> {
                override fun onError(e: Throwable) {
                    e.printStackTrace()
                    // On error the dialog closes and the subscription is released.
                    dismiss()
                    reloadGetSecurity()
                }

                override fun onSubscribe(d: Disposable) {
                    codeCountDownSub = d
                }

                override fun onComplete() {

                    // Completion follows the last tick; with mTime 0 that tick already called
                    // security, so this only covers other cases.
                    reloadGetSecurity()
                }

                override fun onNext(value: Long) {
                    prepareTimer(secondsLeft - value.toInt())
                    if (secondsLeft - value == 1L) {
                        security()
                    }
                }

            }
            // interval emits 0, 1, 2… each second and take(end) stops after end ticks. For end
            // 125, onNext shows 125 down to 1, and at value 124 (secondsLeft - value == 1) the dialog
            // closes. observeOn keeps the view updates on the main thread.
            Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).take(end.toLong()).subscribe(countDownObserver!!)
        }
    }

    override fun onStart() {
        super.onStart()
        // Resumes the holder's countdown when the dialog is shown again.
        if (codeCountDownSub == null && GlobalState.currentUser != null && TextUtils.equals(vipInfoBean?.data?.vipUid.toString(), GlobalState.currentUser?.uid.toString())) {
            // Since onSubscribe sets codeCountDownSub during subscribe, a countdown begun by
            // setInfo before the dialog shows is not started a second time here.
            takePopuWindow(vipInfoBean?.data?.endTime ?: 0)
        }
    }

    override fun onStop() {
        // The timer stops whenever the dialog closes, however it was closed.
        reloadGetSecurity()
        super.onStop()
    }

    override fun onConfigureWindow(window: Window?) {
        super.onConfigureWindow(window)
        window?.setGravity(Gravity.BOTTOM)
    }

    override fun setupListeners() {
        super.setupListeners()
        //点击外边是否可以取消
        setCanceledOnTouchOutside(true)
        //点击Back键是否可以取消
        setCancelable(true)


    }

    /**
     * Writes the remaining time as minutes and zero-padded seconds inside brackets, coloring the
     * time part.
     */
    fun prepareTimer(countDown: Int) {
        LogUtil.logDebugWithTag(TAG, "您的贵宾位还剩余$countDown")

        // For 125 seconds this gives 2分05秒; the branch below adds the leading zero when the
        // seconds are under 10.
        var timeLeft = "${countDown / 60}分${countDown % 60}秒"
        if (countDown % 60 < 10) {
            timeLeft = "${countDown / 60}分0${countDown % 60}秒"
        }

        LogUtil.logDebugWithTag(TAG, "您的贵宾位还剩余${timeLeft}")


        val tips = "(您的贵宾位还剩余$timeLeft)"
        val builder = SpannableStringBuilder(tips)
        if (mContext != null) {
            if (tips.length > 9) {
                // The bracket plus the 8-character lead text fill indexes 0 to 8, so the span
                // starts at the time and ends before the closing bracket; for 125 the text has 15
                // characters and the span is 9 to 14.
                builder.setSpan(ForegroundColorSpan(mContext!!.getResources().getColor(R.color.c_ff3d55)), 9, tips.length - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        mNoHeadphonesTimeTv?.setText(builder)
    }

    /**
     * Replaces room and holder data and refreshes the view; for the holder this also restarts the
     * countdown.
     */
    fun setInfo(roomInfo: RoomInfo,response: VoiceTokenResult){
        this.roomInfo = roomInfo
        this.vipInfoBean = response
        initData()
    }


    /**
     * If the dialog is showing, dismiss leads to onStop, whose reloadGetSecurity call then finds
     * nothing left to release.
     */
    fun security() {
        reloadGetSecurity()
        dismiss()
    }

    fun reloadGetSecurity() {
        // Does nothing unless both are set, so the repeated calls from security, onStop and the
        // observer have no further effect.
        if (codeCountDownSub != null && countDownObserver != null) {
            codeCountDownSub?.dispose()
            codeCountDownSub = null
            countDownObserver = null

        }
    }

    companion object {
        private val TAG = LiveMoreHolecardVoiceGuestDialog::class.java.simpleName

    }
}
