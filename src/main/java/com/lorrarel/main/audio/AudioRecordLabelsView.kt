/*
 * A ConstraintLayout that inflates view_audio_record_bar and drives a voice-clip widget through
 * four states held in status: idle, recording, finished and previewing. Taps on the central button
 * go to switchAudioStatus, which starts or stops recording through recordManager or starts or
 * stops playback through AudioRecordLastManager. The state changes come back asynchronously
 * through recordListener and onAudioPlayerListener, and both call setStatus. setStatus is the one
 * place that rewrites the views and reports the new state to onAudioStatusChanged.
 * audioRecordFilePath and audioDuration hold the current clip, and rightClickTag, leftClickTag and
 * endFlag pick which buttons and hints the finished state shows. setActivity must be called before
 * the first tap, or recording cannot start.
 */
package com.lorrarel.main.audio

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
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
import com.lorrarel.main.common.util.manager.PermissionRequester
import com.lorrarel.main.view.setVisibleOrGone

/**
 * 录制语音条
 */
class AudioRecordLabelsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * The STATUS_* values are the ones stored in status and passed to onAudioStatusChanged.
     */
    companion object {
        /**
         * Prefix for the debug log written when the confirm button is tapped.
         */
        const val Tag = "AudioRecordLabelsView >> "

        // 音频不能超过60秒
        const val MAX_DURATION = 60

        // 音频不低于3秒
        const val MIN_DURATION = 3

        // 录制状态：未录制
        const val STATUS_INIT = 0

        // 录制状态：录制中
        const val STATUS_RECORDING = 1

        // 录制状态：结束,可试听
        const val STATUS_END = 2

        // 录制状态：试听中
        const val STATUS_LISTENING = 3
    }

    /**
     * Chooses how the finished and preview states look: true shows the play icon in the dot slot,
     * false shows the voice wave view instead. Only setStatus(STATUS_INIT) clears it, so a caller
     * that wants true must set it again after each reset.
     */
    var endFlag = false

    /**
     * Needed to ask for the record-audio permission. If it is null or not a FragmentActivity,
     * tapping in the idle state only shows an error toast.
     */
    private var activity: Activity? = null

    // 录制状态，取值见 STATUS_*
    private var status = STATUS_INIT

    private var isFormHttp = false

    /**
     * When it is 1, the finished state shows the "retry" hint, and the idle state hides it again.
     */
    var leftClickTag = 0
    /**
     * Mode of the confirm button. 0 means one tap delivers the clip and resets the widget. 1 means
     * the first tap delivers the clip and switches to 2. In mode 2 the next tap calls
     * audioDeleteClick and the widget keeps its delivered look.
     */
    var rightClickTag = 0
    /**
     * Image resource stored by setRightImageSrc. It is shown on the confirm button only after
     * delivery in mode 1 or 2, and only if it is greater than 0.
     */
    private var rightRes = 0

    /**
     * Grows the center image to scale times its size around its own center (pivot type 1 is
     * relative to self, 0.5 is the middle) over 500 ms. With fillAfter false it snaps back
     * afterwards. onEnd runs when the animation finishes, which is how a finished recording waits
     * for the animation before entering STATUS_END.
     */
    fun startIvScaleAnimation(onEnd: (() -> Unit)? = null) {
        // 设置动画参数
        var animation = ScaleAnimation(
            1.0f, scale, 1.0f, scale, 1, 0.5f, 1, 0.5f
        )
        animation.duration = 500
        animation.fillAfter = false
        // 开始动画
        findViewById<ImageView>(R.id.audioIvRecordingCenter).startAnimation(animation)
        // 监听动画
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) = Unit

            override fun onAnimationStart(animation: Animation?) = Unit

            // onEnd runs before the animation is cleared, so any view changes that onEnd makes
            // through setStatus are applied first.
            override fun onAnimationEnd(animation: Animation?) {
                onEnd?.invoke()
                findViewById<ImageView>(R.id.audioIvRecordingCenter).clearAnimation()
            }
        })
    }

    private var waveScaleAnimation: ScaleAnimation? = null
    /**
     * true creates a new endless pulse on audioViewWave: it shrinks to 80% over one second and
     * reverses back. false clears whatever animation that view has. Each start replaces the stored
     * animation object.
     */
    private fun startWaveAnimation(start: Boolean) {
        if (start) {
            waveScaleAnimation = ScaleAnimation(
                1.0f, 0.8f, 1.0f, 0.8f, 1, 0.5f, 1, 0.5f
            )
            waveScaleAnimation?.apply {
                duration = 1000
                fillAfter = false
                // 设置重复次数和重复模式
                repeatCount = Animation.INFINITE  // 无限重复
                repeatMode = Animation.REVERSE    // 反向动画
            }
            findViewById<View>(R.id.audioViewWave).startAnimation(waveScaleAnimation)
        } else {
            findViewById<View>(R.id.audioViewWave).clearAnimation()
        }
    }

    /**
     * Stops only the voice wave view and leaves status and the pulse as they are.
     */
    fun stopWave() {
        this.findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave).stopWave()
    }

    // 切换录制状态
    private fun switchAudioStatus() {
        // Each branch only starts an action. Apart from the preview branch, the status itself
        // changes later through the recorder and player callbacks.
        when (status) {
            STATUS_INIT -> {
                val activity = activity
                if (activity is FragmentActivity) {
                    // Recording starts only after every requested permission is granted. status
                    // stays STATUS_INIT until onAudioRecordStart arrives.
                    PermissionRequester.getInstance().requestRecordAudio(
                        activity,
                        object : PermissionRequester.AllGrantedCallback {
                            override fun allGranted() {
                                recordManager.restartRecording()
                            }
                        })
                } else {
                    ToastUtil.showLongMessage(context.getString(R.string.audio_record_error))
                }
            }

            // The result of stopping arrives through onAudioFinish, which decides between the
            // finished and idle states.
            STATUS_RECORDING -> {
                // 录制中，重复点击->停止录制
                recordManager.stopRecording()
            }

            // The status stays STATUS_END until the player calls onPrepared, so a failed start
            // leaves the widget as it is.
            STATUS_END -> {
                // 录制结束，功能->试听录音
                if (audioRecordFilePath != null) {
                    AudioRecordLastManager.play(
                        audioRecordFilePath!!, audioDuration, onAudioPlayerListener
                    )
                }
            }

            // Stops playback here and sets the finished state directly, without waiting for a
            // player callback.
            STATUS_LISTENING -> {
                // 试听中，重复点击->停止试听
                AudioRecordLastManager.release()
                setStatus(STATUS_END)
            }
        }
    }

    /**
     * 录制监听回调事件
     */
    private val recordListener = object : RecorderListener {
        // 音频初始化失败
        override fun onAudioInitFailed(msg: String) {
            // Any init failure resets the widget to idle, which also clears the stored path and
            // duration.
            setStatus(STATUS_INIT)
        }

        //执行录音动作
        override fun onAudioRecordStart() {
            // The guard ignores a start signal unless the widget is idle, so a late callback
            // cannot pull a finished or previewing widget back into recording.
            if (status == STATUS_INIT) {
                setStatus(STATUS_RECORDING)
            }
        }

        //录音中
        @SuppressLint("SetTextI18n")
        override fun onAudioProgress(seconds: Int) {
            // Progress is ignored once the widget has left the recording state, so late ticks do
            // not overwrite the finished duration.
            if (status == STATUS_RECORDING) {
                this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvTime).text =
                    "${seconds}s"
            }
        }

        // 录音结束
        override fun onAudioFinish(isSuccess: Boolean, path: String?, duration: Int) {
            // isSuccess 有效音频  path 文件路径  duration 时长
            if (isSuccess) {
                // 录制成功，文件可试听
                audioDuration = duration
                // Path and duration are stored before the 500 ms animation runs, so
                // setStatus(STATUS_END) can show the duration when the animation ends.
                audioRecordFilePath = path
                // 放大动画结束后进入可试听状态
                startIvScaleAnimation(onEnd = {
                    setStatus(STATUS_END)
                })
            } else {
                // setStatus(STATUS_INIT) just below sets the path to null and the duration to -1
                // again.
                audioDuration = 0
                audioRecordFilePath = ""
                setStatus(STATUS_INIT)
                // The recorder is built with MIN_DURATION 3 and MAX_DURATION 60. A failed finish
                // is reported to the user as a recording that was too short.
                ToastUtil.showLongMessage(context.getString(R.string.audio_record_time_short))
            }
        }
    }

    /**
     * 试听播放回调
     */
    private val onAudioPlayerListener = object : PlayerCallback {
        // Shows the playback position in seconds in the same text view that shows the recording
        // time.
        override fun onProgress(path: String, progress: Int) {
            findViewById<TextView>(R.id.audioTvTime).text = "${progress}s"
        }

        // The widget returns to STATUS_END whether playback ends normally or with an error. An
        // error only adds a toast first.
        override fun onCompleted(path: String, error: Boolean) {
            if (error) {
                ToastUtil.showLongMessage(context.getString(R.string.audio_play_error))
            }
            // 重置为录制结束(可试听)状态
            setStatus(STATUS_END)
        }

        // Stops are ignored here. The preview branch of switchAudioStatus sets STATUS_END itself.
        override fun onStopped(path: String, progress: Int) {}

        // The widget enters STATUS_LISTENING only once playback is ready, which also starts the
        // pulse and the voice wave.
        override fun onPrepared(path: String) {
            // 播放开始出现波纹动画
            setStatus(STATUS_LISTENING)
        }
    }

    /**
     * 录制管理
     */
    private val recordManager =
        AudioRecordManager(MIN_DURATION, MAX_DURATION, listener = recordListener)

    /**
     * A null value means there is no clip. Cancel, delete, release and the confirm button all
     * check it before they release or delete anything.
     */
    private var audioRecordFilePath: String? = null

    /**
     * 设置音频播放地址
     */
    fun setAudioRecordFilePath(audioRecordFilePath: String, audioDuration: String?) {
        // The path and duration are stored but status is not changed. The widget keeps its current
        // look until the caller calls setStatus.
        isFormHttp = true
        this.audioRecordFilePath = audioRecordFilePath

        // A null or empty duration keeps the previous value. Text that is not a whole number makes
        // toInt throw NumberFormatException.
        if (audioDuration != null && !TextUtils.isEmpty(audioDuration)) {
            this.audioDuration = audioDuration.toInt()
        }
    }

    /**
     * -1 means there is no clip duration. The confirm button treats any value of 0 or less as a
     * broken recording.
     */
    private var audioDuration = -1

    /**
     * 设置左侧图片src
     */
    fun setLeftImageSrc(imgRes: Int) {
        this.findViewById<ImageView>(R.id.audioIvCancel).setImageResource(imgRes)
    }

    /**
     * The image is only stored here and is applied later, see rightRes.
     */
    fun setRightImageSrc(imgRes: Int) {
        this.rightRes = imgRes
    }

    /**
     * 删除当前音频录制文件
     */
    fun deleteAudioRecord() {
        // Playback is released before the file is deleted, so the preview player is stopped first.
        if (audioRecordFilePath != null) {
            AudioRecordLastManager.release()
            recordManager.deleteFile(audioRecordFilePath!!)
        }
        this.findViewById<ImageView>(R.id.audioIvConfirm)
            .setImageResource(R.drawable.ic_fly_audio_confirm)
        // After a delete, the confirm button goes back to the two-tap mode with its default icon.
        rightClickTag = 1
        setStatus(0)
    }

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    fun setStatus(status: Int) {
        // The new status is stored and reported to onAudioStatusChanged before any view changes,
        // so a listener that reads views sees the old state.
        this.status = status
        onAudioStatusChanged?.invoke(status)
        when (this.status) {
            // 未录制
            STATUS_INIT -> {
                // Resetting to idle drops the path without deleting the file. Every caller that
                // owns a file deletes it before calling setStatus(STATUS_INIT).
                endFlag = false
                this@AudioRecordLabelsView.audioDuration = -1
                audioRecordFilePath = null
                this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvInfo).text =
                    "点击按钮即可录制语音，每次不超过60s"
                this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvTime).text = "0s"
                this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvInfo)
                    .setBackground(null)
                this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvTime).visibility =
                    INVISIBLE
                this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvCancel).visibility =
                    INVISIBLE
                this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvConfirm).visibility =
                    INVISIBLE
                // The hints are hidden only in the modes that show them, so layouts that never use
                // them keep their own visibility.
                if (leftClickTag == 1) {
                    this@AudioRecordLabelsView.findViewById<TextView>(R.id.audio_record_retry_tv)
                        .setVisibleOrGone(false)
                }
                if (rightClickTag == 1) {
                    this@AudioRecordLabelsView.findViewById<TextView>(R.id.audio_record_send_tv)
                        .setVisibleOrGone(false)
                }
                // In idle, the pulse invites a tap and the voice wave is stopped and hidden.
                startWaveAnimation(true)

                this@AudioRecordLabelsView.findViewById<View>(R.id.audioRlStatusNB).visibility =
                    View.VISIBLE
                this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvDot)
                    .setImageResource(R.drawable.ic_jump_audio_dot)
                this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvDot).visibility =
                    View.VISIBLE
                this@AudioRecordLabelsView.findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave).visibility =
                    INVISIBLE
                this@AudioRecordLabelsView.findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave)
                    .stopWave()
                this@AudioRecordLabelsView.findViewById<View>(R.id.audioRlStatusRecording).visibility =
                    INVISIBLE
                this@AudioRecordLabelsView.findViewById<AudioProgressView>(R.id.audioProgress).reset()
            }

            STATUS_RECORDING -> {
                // While recording, the idle pulse stops and the progress view runs its own
                // animation.
                startWaveAnimation(false)

                this@AudioRecordLabelsView.findViewById<View>(R.id.audioRlStatusNB).visibility =
                    INVISIBLE
                this@AudioRecordLabelsView.findViewById<View>(R.id.audioRlStatusRecording).visibility =
                    View.VISIBLE
                this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvInfo).text = "录音中"
                this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvInfo)
                    .setBackground(resources.getDrawable(R.drawable.shape_audio_f2f2f2))
                this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvTime).visibility =
                    View.VISIBLE
                //开始录音动画
                this@AudioRecordLabelsView.findViewById<AudioProgressView>(R.id.audioProgress).startAnimation()
            }

            STATUS_END -> {
                // Example: with endFlag true the dot shows the play icon and the wave view is
                // hidden. With endFlag false the wave view is shown in place of the dot.
                if (endFlag) {
                    this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvInfo).text =
                        "点击试听"
                    this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvDot)
                        .setImageResource(R.drawable.icon_audio_qqzone_sign_play)
                    this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvDot).visibility =
                        View.VISIBLE
                    this@AudioRecordLabelsView.findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave).visibility =
                        INVISIBLE
                } else {
                    this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvInfo).text =
                        "已完成，点击试听"
                    this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvDot)
                        .setImageResource(R.drawable.ic_jump_audio_dot)
                    this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvDot).visibility =
                        INVISIBLE
                    this@AudioRecordLabelsView.findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave).visibility =
                        View.VISIBLE
                }
                //设置结束录音动画状态
                this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvTime).text =
                    "${this@AudioRecordLabelsView.audioDuration}s"
                this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvInfo)
                    .setBackground(resources.getDrawable(R.drawable.shape_audio_f2f2f2))
                this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvCancel).visibility =
                    View.VISIBLE
                this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvConfirm).visibility =
                    View.VISIBLE
                // The retry and send hints are shown only in mode 1. Mode 2 hides both, hides the
                // cancel button and puts rightRes on the confirm button.
                if (leftClickTag == 1) {
                    this@AudioRecordLabelsView.findViewById<TextView>(R.id.audio_record_retry_tv).text =
                        "点击重录"
                    this@AudioRecordLabelsView.findViewById<TextView>(R.id.audio_record_retry_tv)
                        .setVisibleOrGone(true)
                }
                if (rightClickTag == 1) {
                    this@AudioRecordLabelsView.findViewById<TextView>(R.id.audio_record_send_tv).text =
                        "点击即可发布哦～"
                    this@AudioRecordLabelsView.findViewById<TextView>(R.id.audio_record_send_tv)
                        .setVisibleOrGone(true)
                }
                if (rightClickTag == 2) {
                    this@AudioRecordLabelsView.findViewById<TextView>(R.id.audio_record_retry_tv)
                        .setVisibleOrGone(false)
                    this@AudioRecordLabelsView.findViewById<TextView>(R.id.audio_record_send_tv)
                        .setVisibleOrGone(false)
                    this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvCancel)
                        .setVisibleOrGone(false)
                    if (rightRes > 0) {
                        this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvConfirm)
                            .setImageResource(rightRes)
                    }
                }
                this@AudioRecordLabelsView.findViewById<View>(R.id.audioRlStatusNB).visibility =
                    View.VISIBLE
                this@AudioRecordLabelsView.findViewById<View>(R.id.audioRlStatusRecording).visibility =
                    INVISIBLE

                // The progress ring is reset and both the pulse and the voice wave stop, so the
                // finished state shows no motion.
                this@AudioRecordLabelsView.findViewById<AudioProgressView>(R.id.audioProgress).reset()

                startWaveAnimation(false)
                this@AudioRecordLabelsView.findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave)
                    .stopWave()
            }

            STATUS_LISTENING -> {
                // The dot and wave swap happens only with endFlag. Without it, the finished state
                // already shows the wave view.
                this@AudioRecordLabelsView.findViewById<TextView>(R.id.audioTvInfo).text = "试听中"
                if (endFlag) {
                    this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvDot).visibility =
                        INVISIBLE
                    this@AudioRecordLabelsView.findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave).visibility =
                        View.VISIBLE
                }
                startWaveAnimation(true)
                this@AudioRecordLabelsView.findViewById<AudioVoiceWaveView>(R.id.audioVoiceWave).startWave()
            }
        }
    }

    /**
     * The size factor that startIvScaleAnimation grows the center image to.
     */
    val scale = 1.882353f

    // Listeners
    var audioDeleteClick: (() -> Unit)? = null

    // 录制完成，点击确定按钮回调
    var audioComplete: ((String, Int) -> Unit)? = null

    // 监听录制状态，处理页面逻辑
    var onAudioStatusChanged: ((status: Int) -> Unit)? = null

    /**
     * 页面销毁，释放资源
     */
    override fun onDetachedFromWindow() {
        // Detaching from the window releases the recorder and deletes any file whose path is still
        // held, so a caller must take the clip before the view leaves the window.
        super.onDetachedFromWindow()
        releaseAudioRecorder()
    }

    /**
     * 主动控制录制功能释放资源
     */
    fun releaseAudioRecorder() {
        // The file is deleted before setStatus(0) sets the path to null. Reversing the order would
        // leave the file on disk.
        if (audioRecordFilePath != null) {
            AudioRecordLastManager.release()
            recordManager.deleteFile(audioRecordFilePath!!)
        }

        recordManager.releaseRecorder()
        // 0 is STATUS_INIT.
        setStatus(0)
    }

    fun setActivity(activity: Activity) {
        this.activity = activity
    }

    init {
        // The layout must be inflated before the listeners below can find their views. This block
        // comes after all property initializers, so recordManager and the listeners already exist
        // when it runs.
        LayoutInflater.from(context).inflate(R.layout.view_audio_record_bar, this)
        this.findViewById<RelativeLayout>(R.id.audioRlStatusChange).setOnClickListener(object :
            OnClickListener {
            override fun onClick(view: View) {
                switchAudioStatus()
            }
        })
        // The cancel button throws away the clip: it stops any preview, deletes the file and goes
        // back to idle.
        this.findViewById<ImageView>(R.id.audioIvCancel).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                if (audioRecordFilePath != null) {
                    AudioRecordLastManager.release()
                    recordManager.deleteFile(audioRecordFilePath!!)
                }
                setStatus(STATUS_INIT)
            }
        })
        this.findViewById<ImageView>(R.id.audioIvConfirm).setOnClickListener(object : OnClickListener {
            override fun onClick(view: View) {
                LogUtil.logDebugWithTag(Tag, if (audioRecordFilePath == null) "file is null" else audioRecordFilePath!!)

                // Example in mode 1 with a valid 12-second clip: the first tap sets the tag to 2,
                // calls audioComplete with the path and 12, and swaps the confirm icon. The next
                // tap calls audioDeleteClick.
                when (rightClickTag) {
                    0 -> {
                        // In mode 0 the widget is reset after the tap whether the clip was
                        // delivered or rejected, which also drops the path.
                        if (audioRecordFilePath.isNullOrEmpty() || audioDuration <= 0) {
                            ToastUtil.showLongMessage("录音文件出错")
                        } else {
                            if (audioRecordFilePath != null) {
                                audioComplete?.invoke(audioRecordFilePath!!, audioDuration)
                            }
                        }
                        AudioRecordLastManager.release()
                        setStatus(0)
                    }

                    1 -> {
                        if (audioRecordFilePath.isNullOrEmpty() || audioDuration <= 0) {
                            ToastUtil.showLongMessage("录音文件出错")
                            AudioRecordLastManager.release()
                            setStatus(0)
                        } else {
                            var isDoubleClicked = false
                            if (audioRecordFilePath != null) {
                                //如果是录音完成，点击发送后采取二次点击的方案，所以此处将状态改为2，外接判断状态就可以知道第几次点击
                                rightClickTag = 2
                                audioComplete?.let {
                                    isDoubleClicked = true
                                    it(audioRecordFilePath!!, audioDuration)
                                }
                            }
                            // If no audioComplete is set, the clip is not delivered. The tag goes
                            // back to 1 and the widget resets to idle.
                            if (isDoubleClicked.not()) {
                                rightClickTag = 1
                                AudioRecordLastManager.release()
                                setStatus(0)
                            }

                            // These changes run in both branches above, so after a reset without a
                            // callback the idle widget still has the new confirm icon and hidden
                            // hints.
                            if (rightRes > 0) {
                                this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvConfirm)
                                    .setImageResource(rightRes)
                            }
                            this@AudioRecordLabelsView.findViewById<ImageView>(R.id.audioIvCancel).visibility =
                                INVISIBLE
                            this@AudioRecordLabelsView.findViewById<TextView>(R.id.audio_record_retry_tv)
                                .setVisibleOrGone(false)
                            this@AudioRecordLabelsView.findViewById<TextView>(R.id.audio_record_send_tv)
                                .setVisibleOrGone(false)
                        }
                    }

                    2 -> {
                        // The second tap only reports the request. Resetting the widget and
                        // deleting the file are left to the caller, for example through
                        // deleteAudioRecord.
                        audioDeleteClick?.invoke()
                    }
                }
            }
        })
    }
}
