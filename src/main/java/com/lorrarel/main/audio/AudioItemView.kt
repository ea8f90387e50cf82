/*
 * Shows one recorded voice clip with its length in seconds, a play area and a delete button.
 * Styled attributes set the tip and delete visibility, the gradient colours and the corner radius.
 * setAudioItemSource stores the path and duration. Playing and deleting do nothing until it has
 * been called, because both need a non-null path. Playback runs through AudioRecordLastManager
 * with a callback that drives the wave animation and the time and prompt texts.
 */
package com.lorrarel.main.audio

import analytics.EventTracker
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.lorrarel.main.R
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.dpIntToPx
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundConstraintLayout

/**
 * 语音消息展示界面
 */
@SuppressLint("Recycle")
class AudioItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    companion object {
        const val Tag = "AudioItemView >>"
    }

    var audioPlayStatus: ((Boolean) -> Unit)? = null

    private var duration = 0
    var onAudioDel: (() -> Unit)? = null
    var onStartPlayClick: (() -> Unit)? = null
    private var path: String? = null
    var isDynamic = true

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_upload_item_audio, this)

        // Each index is a position in the AudioItemView styleable array. The default applies when
        // that attribute is absent from the XML.
        val array = context.obtainStyledAttributes(attrs, R.styleable.AudioItemView)
        val isShowTip = array.getBoolean(3, true)
        val isShowDel = array.getBoolean(2, true)
        val audioBgStartColor = array.getColor(
            1,
            ContextCompat.getColor(context, R.color.color_ff7c89)
        )
        val audioBgEndColor = array.getColor(
            0,
            ContextCompat.getColor(context, R.color.color_ff7c89)
        )
        val audioRoundRadius =
            array.getDimensionPixelSize(4, context.dpIntToPx(23))
        array.recycle()
        findViewById<TextView>(R.id.tvAudioListen).setVisibleOrGoneNullable(isShowTip)
        findViewById<ImageView>(R.id.ivAudioDel).setVisibleOrGoneNullable(isShowDel)
        // Only three corners are rounded here, so the top-right corner keeps the delegate's own
        // radius.
        findViewById<RoundConstraintLayout>(R.id.itemAudioContainer).delegate.apply {
            setTopLeftRadius(audioRoundRadius.toFloat())
            setBottomLeftRadius(audioRoundRadius.toFloat())
            setBottomRightRadius(audioRoundRadius.toFloat())
            setGradientColors(audioBgStartColor, audioBgEndColor)
        }
        findViewById<RoundConstraintLayout>(R.id.itemAudioContainer).setOnClickListener {
            // When onStartPlayClick is set, invoke returns Unit (non-null) and startPlay is
            // skipped. Only a null callback makes the elvis fall through to built-in playback.
            onStartPlayClick?.invoke() ?: run {
                startPlay()
            }
        }
        findViewById<ImageView>(R.id.ivAudioDel).setOnClickListener {
            // The local state is cleared before onAudioDel runs, so the callback already sees no
            // path and a zero duration.
            deleteAudio()
            onAudioDel?.invoke()
        }
    }

    /**
     * Duration is zeroed even with no path. The shared player is released and the file deleted
     * only when a path was set.
     */
    fun deleteAudio() {
        duration = 0
        path?.let {
            AudioRecordLastManager.release()
            audioRecordManager.deleteFile(it)
        }
        path = null
    }

    /**
     * Stops the wave and restores the stored length, e.g. duration 12 shows 12". The prompt text
     * is left unchanged.
     */
    fun reset() {
        findViewById<AudioVoiceWaveView>(R.id.audioWaveView).stopWave()
        findViewById<TextView>(R.id.tvAudioTime).text = "$duration\""
    }


    @SuppressLint("SetTextI18n")
    fun setAudioItemSource(path: String, duration: Int) {
        this.duration = duration
        findViewById<TextView>(R.id.tvAudioTime).text = "$duration\""
        this.path = path
    }

    fun setIsDynamic(isDynamic: Boolean) {
        this.isDynamic = isDynamic
    }

    /**
     * onPrepared and onCompleted report true and then false through audioPlayStatus, so callers
     * can track whether the clip is playing.
     */
    private val onAudioPlayerListener = object : PlayerCallback {
        override fun onPrepared(path: String) {
            audioPlayStatus?.invoke(true)
            findViewById<AudioVoiceWaveView>(R.id.audioWaveView).startWave()
        }

        override fun onStopped(path: String, duration: Int) {
        }

        @SuppressLint("SetTextI18n")
        override fun onCompleted(path: String, isError: Boolean) {
            audioPlayStatus?.invoke(false)
            if (isError) {
                ToastUtil.showLongMessage(context.getString(R.string.audio_play_error))
            }
            findViewById<AudioVoiceWaveView>(R.id.audioWaveView).stopWave()
            // Restores the full clip length and the idle prompt after a progress update has
            // overwritten them.
            findViewById<TextView>(R.id.tvAudioTime).text = "$duration\""
            findViewById<TextView>(R.id.tvAudioListen).text = "点击试听"
        }

        override fun onProgress(path: String, progress: Int) {
            // Each progress tick replaces the time text with the progress value, using the same
            // quote suffix.
            findViewById<TextView>(R.id.tvAudioTime).text = "$progress\""
            findViewById<TextView>(R.id.tvAudioListen).text = "正在试听"
        }
    }

    fun startPlay() {
        // Does nothing without a path. Otherwise it records the analytics event on each tap, then
        // hands path, duration and listener to the shared manager.
        path?.let {
            // 埋点：999102
            EventTracker.onEvent(
                "999102"
            )
            AudioRecordLastManager.togglePlay(it, duration, onAudioPlayerListener)
        }
    }

    private val audioRecordManager = AudioRecordManager()
}
