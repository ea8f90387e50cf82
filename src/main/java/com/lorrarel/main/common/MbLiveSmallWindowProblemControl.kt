/*
 * Shows a floating small window over a live room that plays queued promotional items one at a
 * time, either as a muted video through the player or as a static banner image. Callers add items
 * with enqueueStreams, and playVideo takes the head of the queue. For each item it posts a hide
 * timer of video_time seconds and, if the item has one, a safe-time timer that withholds the close
 * button and stops the queue from advancing. Both timers are posted on ivVideoBorder, so
 * playNextStream and release remove them there. The player's prepared and error callbacks reveal
 * the window or skip to the next item, and release must be called when the host goes away.
 */
package com.lorrarel.main.common

import android.annotation.SuppressLint
import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.aliyun.player.IPlayer
import com.aliyun.player.bean.ErrorInfo
import com.lorrarel.main.R
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.StreamRes
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.LiveRoomStateHolder
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.alivideoview.NineShowLableVideoView
import com.lorrarel.main.view.clickWithTrigger
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.setVisibleOrInvisible
import constants.EnterFromConstants
import io.reactivex.disposables.Disposable
import session.GlobalState
import java.util.ArrayDeque
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The class is itself the player's error and prepared listener; context is nullable because
 * release clears it, so the instance is not reusable afterwards.
 */
@SuppressLint("SetTextI18n")
class MbLiveSmallWindowProblemControl(var context: Activity?, val rootView: View?) :
    IPlayer.OnErrorListener, IPlayer.OnPreparedListener {

    val tag = "SmallWindowControl"

    var videoView: NineShowLableVideoView? = null
    private var countdownDisposable: Disposable? = null
    private lateinit var ivClose: ImageView
    private lateinit var ivCover: ImageView
    private lateinit var tvCountDownText: TextView
    private lateinit var tvCountDown: TextView
    private lateinit var videoParent: CardView
    private lateinit var ivVideoBorder: ImageView
    private lateinit var videoRoot: View
    /**
     * True while an item is on screen: playVideo sets it when it gets an item, and close, error or
     * an empty queue clear it.
     */
    private var isPlaying = false
    /**
     * Reset for every item by playVideo; while true, playNextIfReady never advances, though the
     * hide timer still can.
     */
    private var isSafeTimeActive = true

    /**
     * Posted once per item for video_time seconds, and ends the item even if safe time is still
     * running.
     */
    val hideRunnable = Runnable {
        playNextStream()
    }

    /**
     * Ends the safe time, reveals the close button and switches at once if another item is already
     * waiting.
     */
    private val safeTimeRunnable = Runnable {
        setVisibleOrInvisible(ivClose, true)
        isSafeTimeActive = false
        playNextIfReady()
    }

    /**
     * FIFO of pending items; the item on screen has already been polled off.
     */
    private val mStreamRes: ArrayDeque<StreamRes> by lazy {
        ArrayDeque()
    }

    init {
        initVideoView()
        initViews()
    }

    /**
     * Example: idle with an empty queue, enqueue [A, B]: A is shown and B waits. If something is
     * already playing, the new items are appended and may cut the current one short once its safe
     * time is over.
     */
    fun enqueueStreams(streamList: List<StreamRes>?) {
        streamList?.forEach { mStreamRes.addLast(it) }
        LogUtil.logWarnWithTag(tag, "isPlay$isPlaying")
        // A null or empty call while an item plays and nothing waits ends that item;
        // playVideo(null) then clears isPlaying, so the branch below only hides the window again.
        if (streamList.isNullOrEmpty() && mStreamRes.isEmpty() && isPlaying) playNextStream()
        if (!isPlaying) {
            playVideo(mStreamRes.pollFirst())
        } else {
            playNextIfReady()
        }
    }

    /**
     * Switches only once safe time is over and at least one item waits; otherwise the current item
     * runs until its hide timer fires.
     */
    private fun playNextIfReady() {
        if (!isSafeTimeActive && mStreamRes.size > 0) {
            playNextStream()
        }
    }

    /**
     * Both pending timers are cancelled first so a stale runnable cannot end the next item early;
     * the window stays hidden until the next item is prepared or its image is shown.
     */
    private fun playNextStream() {
        ivVideoBorder.removeCallbacks(hideRunnable)
        ivVideoBorder.removeCallbacks(safeTimeRunnable)
        if (videoView?.isPlayingVideo == true) {
            videoView?.stop()
        }
        setVisibleOrInvisible(ivClose, false)
        setVisibleOrGoneNullable(videoRoot, false)
        playVideo(mStreamRes.pollFirst())
    }

    /**
     * A null item means the queue is empty. Example: safe_time 5, video_time 15: the close button
     * stays hidden for 5 s, then the item switches if another waits, else it hides at 15 s.
     */
    private fun playVideo(streamRes: StreamRes?) {
        if (streamRes == null) setVisibleOrGoneNullable(videoRoot, false)
        isPlaying = streamRes != null
        streamRes?.let {
            var enterFrom = ""
            // Zero or negative safe_time means no safe time.
            val safeTimeSeconds = if (it.safe_time > 0) it.safe_time else 0
            val shouldDelay = safeTimeSeconds > 0
            isSafeTimeActive = shouldDelay

            if (shouldDelay) {
                // The close button is shown and the queue may advance only after the safe time
                ivVideoBorder.postDelayed(safeTimeRunnable, safeTimeSeconds * 1000L)
            }

            // Types 2 and 3 pick the frame image, width, top margin and entry source; any other
            // type keeps the previous layout values and an empty enterFrom.
            when (it.type) {
                2 -> {
                    (videoParent.layoutParams as ConstraintLayout.LayoutParams).topMargin = context.dpIntToPx(6)
                    enterFrom = EnterFromConstants.ENTER_ROOM_TYPE_SELECTED_BY_THE_TOP_BRAS
                    ivVideoBorder.setImageResource(R.drawable.ic_small_window_bg1)
                    ivVideoBorder.layoutParams.width = context.dpIntToPx(87)
                }
                3 -> {
                    (videoParent.layoutParams as ConstraintLayout.LayoutParams).topMargin = context.dpIntToPx(2)
                    enterFrom = EnterFromConstants.ENTER_ROOM_TYPE_SUMMER_HIGHLIGHTS
                    ivVideoBorder.setImageResource(R.drawable.ic_small_window_bg2)
                    ivVideoBorder.layoutParams.width = context.dpIntToPx(81)
                }
                else -> {

                }
            }

            setVisibleOrInvisible(ivClose, safeTimeSeconds <= 0)
            // Image items show the cover and hide the video frame; invisible keeps the frame's
            // space in the layout.
            setVisibleOrGoneNullable(ivCover, it.isVideo != 1)
            setVisibleOrInvisible(videoParent, it.isVideo == 1)

            // Video items stay hidden until onPrepared reveals videoRoot, while images are shown
            // at once.
            if (it.isVideo == 1) {
                videoView?.setVideoPath(it.video_flv)
                videoView?.prepare()
                videoView?.setScaleModel(IPlayer.ScaleMode.SCALE_ASPECT_FILL)
            } else {
                setVisibleOrGoneNullable(videoRoot, true)
                ImageLoader.loadImageCacheData(context, it.banner, ivCover)
            }

            // The listener is replaced for each item so it captures that item's rid and enterFrom;
            // clicks on the room already open do nothing, and anchors get a toast instead of
            // leaving.
            ivVideoBorder.clickWithTrigger { _ ->
                if (TextUtils.equals(LiveRoomStateHolder.liveRoomId, it.rid.toString())) {
                    return@clickWithTrigger
                }
                if (GlobalState.currentUser?.is_anchor == 1) {
                    ToastUtil.showLongMessage("主播不可点击")
                    return@clickWithTrigger
                }
                val anchorInfo = AnchorInfo()
                anchorInfo.rid = it.rid.toString()
                anchorInfo.enterFrom = enterFrom
                CommonUtils.openAnchorRoom(context, anchorInfo)
            }

            // The hide timer counts from now, not from when the video becomes prepared.
            ivVideoBorder.postDelayed(hideRunnable,it.video_time * 1000L)
            if (!shouldDelay) playNextIfReady()
        }
    }

    private fun initVideoView() {
        // The player fills its frame, and the class registers for its error and prepared events.
        videoView = NineShowLableVideoView(context)
        videoView?.apply {
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setDisplayMode(1, false)
            setOnErrorListener(this@MbLiveSmallWindowProblemControl)
            setOnPreparedListener(this@MbLiveSmallWindowProblemControl)
        }
    }

    private fun initViews() {
        // Inflated without a parent, so layout params are set here by hand; the window starts
        // hidden.
        videoRoot = LayoutInflater.from(context).inflate(R.layout.layout_mb_time_video_small_live, null)
        setVisibleOrGoneNullable(videoRoot, false)
        ivClose = videoRoot.findViewById(R.id.iv_party_video_close)
        ivCover = videoRoot.findViewById(R.id.ivCover)
        tvCountDownText = videoRoot.findViewById(R.id.tv_party_countdown_text)
        tvCountDown = videoRoot.findViewById(R.id.tv_party_countdown)
        videoParent = videoRoot.findViewById(R.id.live_play_frame_layout)
        ivVideoBorder = videoRoot.findViewById(R.id.ivVideoBorder)
        // The close button ends the current item early and moves on in the queue.
        ivClose.setOnClickListener {
            isPlaying = false
            cancelCountdown()
            playNextStream()
        }
        videoParent.addView(videoView)
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.addRule(RelativeLayout.BELOW, R.id.ll_mblive_head)
        params.marginStart = context.dpIntToPx(12)
        videoRoot.layoutParams = params
        // ViewGroup.addView throws if the index exceeds the child count, so rootView must already
        // hold at least 30 children; the BELOW rule only takes effect inside a RelativeLayout.
        if (rootView is ViewGroup) {
            (rootView as ViewGroup).addView(videoRoot, 30)
        }
    }

    /**
     * Emits countdownTime down to 0, one value per second with the first immediately; for 3 the
     * text reads 3s, 2s, 1s, 0s, then onCountdownEnd runs on the main thread. Any running
     * countdown is cancelled first.
     */
    fun startCountdown(countdownTime: Int, onCountdownEnd: (() -> Unit)?) {
        cancelCountdown()
        Observable.interval(0, 1, TimeUnit.SECONDS)
            .take(countdownTime + 1.toLong())
            .map { aLong -> countdownTime - aLong }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<Long> {
                override fun onSubscribe(d: Disposable) {
                    countdownDisposable = d
                }

                override fun onNext(t: Long) {
                    tvCountDown.text = "$t" + "s"
                }

                // An error ends the countdown the same way as completion, so the callback still
                // runs.
                override fun onError(t: Throwable) {
                    cancelCountdown()
                    onCountdownEnd?.invoke()
                }

                override fun onComplete() {
                    cancelCountdown()
                    onCountdownEnd?.invoke()
                }
            })
    }

    /**
     * Safe to call repeatedly; the disposable is nulled after dispose.
     */
    private fun cancelCountdown() {
        countdownDisposable?.let {
            it.dispose()
            countdownDisposable = null
        }
    }

    /**
     * A failing video is skipped just like a closed one.
     */
    override fun onError(errorInfo: ErrorInfo?) {
        isPlaying = false
        cancelCountdown()
        playNextStream()
    }

    /**
     * The window is revealed only once the stream is ready, and playback is always muted.
     */
    override fun onPrepared() {
        LogUtil.logWarnWithTag(tag, "onPrepared")
        setVisibleOrGoneNullable(videoRoot, true)
        videoView?.start()
        videoView?.setMute(true)
        isPlaying = true
    }

    /**
     * Listeners are detached before the player is released so no callback re-enters; timers are
     * removed, the view is taken off rootView, and videoView and context become null.
     */
    fun release() {
        videoView?.setOnPreparedListener(null)
        videoView?.setOnErrorListener(null)
        ivVideoBorder.removeCallbacks(hideRunnable)
        ivVideoBorder.removeCallbacks(safeTimeRunnable)
        videoView?.release()
        videoView = null
        videoParent.removeAllViews()
        if (rootView is ViewGroup) {
            (rootView as ViewGroup).removeView(videoRoot)
        }
        context = null
        cancelCountdown()
    }

}
