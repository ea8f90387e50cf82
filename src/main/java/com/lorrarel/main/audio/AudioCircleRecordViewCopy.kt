/*
 * Circular-button voice recorder widget that moves through four states: idle, recording, recorded
 * and playing back. A tap on the status button goes to switchAudioStatus, which acts according to
 * the current status. The recorder callbacks in recordListener and the player callbacks in
 * onAudioPlayerListener report back through setStatus, which redraws the child views and notifies
 * onAudioStatusChanged. Three fields hold the shared state: status, audioRecordFilePath and
 * audioDuration. setActivity must be called before the first recording, and detaching from the
 * window deletes any held file and releases the recorder.
 */
package com.lorrarel.main.audio

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import com.lorrarel.main.R
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.tencent.qcloud.tim.uikit.utils.PermissionManager

/**
 * 环形按钮录音控件
 */
class AudioCircleRecordViewCopy @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val Tag = "AudioCircleRecordViewCopy >> " // 录音模块日志标签

        const val MAX_DURATION = 30 // 最大录音时长

        const val MIN_DURATION = 3 // 最小录音时长

        const val STATUS_INIT = 0 // 初始状态（未开始录音）

        const val STATUS_RECORDING = 1 // 录音中

        const val STATUS_END = 2 // 录音完成

        const val STATUS_LISTENING = 3 // 试听中
    }

    /**
     * Stays null until setActivity is called, and it must be a FragmentActivity or a record tap
     * only shows an error toast.
     */
    private var activity: Activity? = null // 放置录音控件的 activity

    internal var status = STATUS_INIT // 录音状态

    internal var audioRecordFilePath: String? = null // 录音文件路径

    /**
     * -1 means there is no usable recording, and confirm accepts only values above 0.
     */
    internal var audioDuration = -1 // 记录录音时长

    /**
     * Receives the file path and the duration that is shown in the time label with an "s" suffix.
     */
    var audioComplete: ((String, Int) -> Unit)? = null // 可向外暴露录音完成回调

    /**
     * Invoked on every setStatus call, even when the status does not change, and before any view
     * is updated.
     */
    var onAudioStatusChanged: ((Int) -> Unit)? = null

    /**
     * Final scale factor of the 500 ms grow animation on the recording centre image.
     */
    val scale = 2.2941177f

    private var waveScaleAnimation: ScaleAnimation? = null

    init {
        // The layout must be inflated first so that every later findViewById call finds its view.
        // The click lambdas use recordManager only when a tap happens, which is after construction
        // has finished, even though recordManager is declared below this block.
        LayoutInflater.from(context).inflate(R.layout.view_audio_privilege_record_copy, this)

        // 设置状态按钮（录音、停止录音按钮）
        findViewById<RelativeLayout>(R.id.audioRlStatusChange).setOnClickListener {
            switchAudioStatus()
        }

        // 取消按钮
        findViewById<ImageView>(R.id.audioIvCancel).setOnClickListener {
            // The value is copied to a local so the null check smart-casts it.
            val path = audioRecordFilePath
            if (null != path) {
                // Playback is released before the file is deleted.
                AudioRecordLastManager.release()
                recordManager.deleteFile(path)
            }
            setStatus(STATUS_INIT)
        }

        // 确认按钮
        findViewById<ImageView>(R.id.audioIvConfirm).setOnClickListener {
            LogUtil.logDebugWithTag(Tag, audioRecordFilePath ?: "file is null")
            // A path that is non-null but empty, or a duration of -1 or 0, is treated as a broken
            // recording.
            if (null != audioRecordFilePath && audioRecordFilePath.orEmpty().isNotEmpty() && 0 < audioDuration) {
                audioComplete?.invoke(audioRecordFilePath.orEmpty(), audioDuration)
            } else {
                ToastUtil.showLongMessage("录音文件出错")
            }
            // Playback is released on both branches, but the status and the file are left as they
            // are.
            AudioRecordLastManager.release()
        }
    }

    private val recordListener = object : RecorderListener {

        override fun onAudioInitFailed(msg: String) {
            setStatus(STATUS_INIT)
        }

        @SuppressLint("SetTextI18n")
        override fun onAudioProgress(seconds: Int) {
            // Ticks that arrive outside the recording state are ignored, so playback progress
            // shown later is not overwritten.
            if (status == STATUS_RECORDING) {
                findViewById<TextView>(R.id.audioTvTime).text = "${seconds}s"
            }
        }

        override fun onAudioFinish(isSuccess: Boolean, filePath: String?, duration: Int) {
            // Going back to idle also clears the path and the duration.
            if (!isSuccess) { // 录音了不够三秒
                setStatus(STATUS_INIT)
                ToastUtil.showLongMessage(context.getString(R.string.audio_record_time_short))
                return
            }

            audioDuration = duration
            audioRecordFilePath = filePath
            // Status stays RECORDING until the 500 ms animation ends, and only then do the
            // finished-state views appear.
            startIvScaleAnimation {
                // 更新控件
                setStatus(STATUS_END)
            }
        }

        override fun onAudioRecordStart() {
            // Only an idle widget moves to recording, so a start callback in any other state
            // changes nothing.
            if (status == STATUS_INIT) {
                setStatus(STATUS_RECORDING)
            }
        }
    }

    /**
     * Recordings are limited to between 3 and 30 seconds, and results arrive through
     * recordListener.
     */
    private val recordManager = AudioRecordManager(MIN_DURATION, MAX_DURATION, recordListener)

    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    fun setStatus(status: Int) {
        this.status = status
        this.onAudioStatusChanged?.invoke(status)
        when (status) {
            STATUS_INIT -> { // 这里是初始化（没有开始录音的状态）
                audioDuration = -1
                audioRecordFilePath = null

                findViewById<TextView>(R.id.audioTvInfoBot).text = "最长可录制30s语音消息"
                findViewById<TextView>(R.id.audioTvInfo).text = "点击录制"
                findViewById<TextView>(R.id.audioTvTime).text = "0s"

                findViewById<TextView>(R.id.audioTvTime).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.audioIvCancel).visibility = View.INVISIBLE // 确认和取消按钮
                findViewById<ImageView>(R.id.audioIvConfirm).visibility = View.INVISIBLE

                // Starts the idle pulse on the wave view again.
                startWaveAnimation(true)
                findViewById<RelativeLayout>(R.id.audioRlStatusNB).visibility = View.VISIBLE // 开始录音按钮
                findViewById<ImageView>(R.id.audioIvDot).visibility = View.VISIBLE // 开始录音中间按钮

                findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave).visibility = View.INVISIBLE // 试听声音波形
                findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave).stopWave()

                findViewById<RelativeLayout>(R.id.audioRlStatusRecording).visibility = View.INVISIBLE // 录音中的动画
                findViewById<AudioProgressView>(R.id.audioProgress).reset() // 录音中的进度条

            }
            STATUS_RECORDING -> { // 录音状态中
                startWaveAnimation(false)

                findViewById<RelativeLayout>(R.id.audioRlStatusNB).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.audioRlStatusRecording).visibility = View.VISIBLE
                findViewById<TextView>(R.id.audioTvInfo).text = "录制中..."
                findViewById<TextView>(R.id.audioTvTime).visibility = View.VISIBLE

                findViewById<AudioProgressView>(R.id.audioProgress).startAnimation()
            }
            STATUS_END -> { // 录音完成

                findViewById<TextView>(R.id.audioTvInfo).text = "已完成"
                findViewById<TextView>(R.id.audioTvInfoBot).text = "点击试听"
                findViewById<TextView>(R.id.audioTvTime).text = "${audioDuration}s"

                findViewById<ImageView>(R.id.audioIvCancel).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.audioIvConfirm).visibility = View.VISIBLE

                findViewById<RelativeLayout>(R.id.audioRlStatusNB).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.audioIvDot).visibility = View.INVISIBLE

                findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave).visibility = View.VISIBLE

                findViewById<RelativeLayout>(R.id.audioRlStatusRecording).visibility = View.INVISIBLE
                findViewById<AudioProgressView>(R.id.audioProgress).reset()

                // Stops the pulse and the playback wave while the widget waits for a tap to
                // listen.
                startWaveAnimation(false)
                findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave).stopWave()
            }
            STATUS_LISTENING -> { // 试听状态
                findViewById<TextView>(R.id.audioTvInfoBot).text = "试听中..."
                // The pulse and the voice wave run only while playback is going on.
                startWaveAnimation(true)
                findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave).startWave()
            }
        }
    }

    /**
     * Grows the centre image from 1.0 to scale around its centre over 500 ms. Because fillAfter is
     * false, the image snaps back to its size at the end. The optional callback runs before the
     * animation is cleared.
     */
    internal fun startIvScaleAnimation(callback: (() -> Unit)? = null) {
        val animation = ScaleAnimation(
                1.0f, scale, 1.0f, scale,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            duration = 500
            fillAfter = false
        }
        findViewById<ImageView>(R.id.audioIvRecordingCenter).startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {

            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationEnd(animation: Animation?) {
                callback?.invoke()
                findViewById<ImageView>(R.id.audioIvRecordingCenter).clearAnimation()
            }
        })
    }

    /**
     * A repeat count of -1 with REVERSE makes the view shrink to 0.8 over 1 s and grow back over 1
     * s, endlessly, until it is cleared. Each start builds a new animation that replaces the
     * previous one.
     */
    private fun startWaveAnimation(start: Boolean) {
        if (start) {
            waveScaleAnimation = ScaleAnimation(
                    1.0f, 0.8f, 1.0f, 0.8f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            waveScaleAnimation?.duration = 1000
            waveScaleAnimation?.fillAfter = false
            waveScaleAnimation?.repeatCount = -1
            waveScaleAnimation?.repeatMode = Animation.REVERSE
            findViewById<View>(R.id.audioViewWave).startAnimation(waveScaleAnimation)
        } else {
            findViewById<View>(R.id.audioViewWave).clearAnimation()
        }
    }

    /**
     * Playback state changes only through these callbacks: prepared moves to listening, and
     * completed moves back to finished.
     */
    private val onAudioPlayerListener = object : PlayerCallback {
        override fun onPrepared(path: String) {
            setStatus(STATUS_LISTENING)
        }

        @SuppressLint("SetTextI18n")
        override fun onCompleted(path: String, playErr: Boolean) {
            // On error a toast is shown, and the widget still returns to the finished state so the
            // user can retry or confirm.
            if (playErr) ToastUtil.showLongMessage(context.getString(R.string.audio_play_error))
            setStatus(STATUS_END)
        }

        override fun onProgress(path: String, progress: Int) {
            // 进度更新
            findViewById<TextView>(R.id.audioTvTime).text = "${progress}s"
        }

        // Does nothing, so a manual stop has to set the status itself.
        override fun onStopped(path: String, progress: Int) {

        }
    }

    /**
     * Handles a tap on the status button according to the current status.
     */
    private fun switchAudioStatus() {
        when (status) {
            STATUS_INIT -> {  // 初始阶段（没有录完）
                val activity = activity
                if (activity !is FragmentActivity) {
                    ToastUtil.showLongMessage(context.getString(R.string.audio_record_error))
                    return
                }

                PermissionManager.create().requestAudioRecording(activity as? FragmentActivity
                        ?: return, object : PermissionManager.AllGrantedCallBack {
                    override fun allGranted() {
                        // The status does not change here; it moves to recording only when
                        // onAudioRecordStart fires.
                        recordManager.restartRecording() // 点击录制
                    }
                })
            }
            STATUS_RECORDING -> { // 停止录制
                // The result comes back later through onAudioFinish.
                recordManager.stopRecording()
            }
            STATUS_END -> { // 试听录制结果
                // Listening begins only when onPrepared fires.
                audioRecordFilePath?.let { filePath ->
                    AudioRecordLastManager.play(filePath, audioDuration, onAudioPlayerListener)
                }
            }
            STATUS_LISTENING -> { // 停止试听
                AudioRecordLastManager.release()
                // Set directly because onStopped does nothing.
                setStatus(STATUS_END)
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the view releases the recorder and any held file, so nothing keeps running off
        // screen.
        releaseAudioRecorder()
    }

    /**
     * Deletes the file at audioRecordFilePath whenever it is non-null; confirm does not clear that
     * path. It then frees the recorder and resets the widget to idle.
     */
    fun releaseAudioRecorder() {
        val path = audioRecordFilePath
        if (null != path) {
            AudioRecordLastManager.release()
            recordManager.deleteFile(path)
        }
        recordManager.releaseRecorder()
        setStatus(STATUS_INIT)
    }

    /**
     * Must be given a FragmentActivity, because the record branch needs one to request the
     * microphone permission.
     */
    fun setActivity(activity: Activity) {
        this.activity = activity
    }
}
