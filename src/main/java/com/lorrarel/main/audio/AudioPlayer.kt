/*
 * Plays one audio source through a MediaPlayer and reports its progress to a PlayerCallback. play
 * builds the player and prepares it asynchronously. Once it is prepared, playback starts along
 * with an Rx countdown that reports the remaining seconds every half second. pause, resume and
 * togglePlay start or stop the player and the countdown together, and elapsedSeconds carries the
 * remaining count between them. Completion, player errors and exceptions in togglePlay all go
 * through onPlaybackFinished, which resets state and notifies the listener.
 */
package com.lorrarel.main.audio

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import androidx.activity.ComponentActivity
import com.lorrarel.main.common.util.LogUtil
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

class AudioPlayer {

    private var listener : PlayerCallback? = null

    private var player : MediaPlayer? = null

    private var paused = false
    /**
     * Despite its name this holds the remaining whole seconds last reported by the countdown, not
     * the time played; 0 means none are left or no countdown has run.
     */
    private var elapsedSeconds = 0
    private var path: String? = null
    private var durationSeconds = 0
    private val disposables = CompositeDisposable()
    private var pausePosition = -1 //ms

    /**
     * 播放
     */
    fun play(context: ComponentActivity?, path: String, durationSeconds: Int, listener: PlayerCallback? = null) {
        // A null context returns before any field changes, so the previous path and listener stay
        // in place.
        if (context == null) {
            return
        }

        this.path = path
        this.durationSeconds = durationSeconds
        this.listener = listener

        player = MediaPlayer()
        player?.reset()

        //设置声音效果
        player?.setAudioStreamType(AudioManager.STREAM_MUSIC)
        //设置播放的数据源
        player?.setDataSource(context, Uri.parse(path))
        //播放完成回调
        player?.setOnCompletionListener { onPlaybackFinished(false) }
        //播放失败回调
        player?.setOnErrorListener { _, what, extra ->
            LogUtil.logDebugWithTag(AudioRecordManager.TAG, "error : $what , $extra")
            onPlaybackFinished(true)
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener and onCompleted fires once.
            true
        }
        player?.setVolume(1.0f,1.0f)

        player?.setLooping(false)
        player?.setOnPreparedListener {
            LogUtil.logDebug("setOnPreparedListener position ${player?.duration}")
            this@AudioPlayer.path?.let { listener?.onPrepared(it) }
            // The countdown starts here, not in play, so the remaining seconds are counted from
            // the actual start rather than from the request.
            startCountdown(durationSeconds)
            paused = false
            AudioRecordLastManager.release()
            player?.start()
        }

        player?.prepareAsync()
    }

    /**
     * 释放播放器资源
     */
    fun release() {
        player?.let {
            if (it.isLooping) {
                it.stop()
            }
            it.release()
        }
        disposables.clear()
        player = null
    }

    /**
     * 暂停播放
     */
    fun pause() {
        if (player != null && player!!.isPlaying()) {
            paused = true
            pausePosition = player?.currentPosition?: -1
            player?.pause()
        }
        // The countdown is cleared even when nothing was playing.
        disposables.clear()
    }

    /**
     * 恢复播放
     */
    fun resume() {
        AudioRecordLastManager.release()
        paused = false
        val player = player
        // The countdown continues from the remaining seconds; with none left it stays stopped
        // while the player still starts.
        if (player != null && elapsedSeconds > 0) {
            startCountdown(elapsedSeconds)
        }
        player?.start()
    }

    private fun startCountdown(seconds: Int) {
        if (seconds <= 0) return
        // Worked example: seconds = 3 gives 3000 ms. The ticks leave 2500, 2000, 1500, 1000, 500
        // and 0, reported as 2, 2, 1, 1, 0, 0. Once duration is negative the ticks report nothing,
        // but the interval runs until disposables is cleared.
        var duration = seconds * 1000L
        disposables.add(Observable.interval(500L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                duration -= 500L
                if (duration >= 0) {
                    val path = this@AudioPlayer.path
                    if (path != null) {
                        elapsedSeconds = (duration / 1000).toInt()
                        listener?.onProgress(path, elapsedSeconds)
                    }
                }
            }
        )
    }

    private fun onPlaybackFinished(error: Boolean) {
        // Without a path nothing was played, so no stop or completion callbacks are sent.
        val path = path ?: return
        stopPlayback()
        listener?.onCompleted(path, error)
    }

    /**
     * 停止播放
     */
    fun stopPlayback() {
        // Only the countdown and pause bookkeeping are reset, and onStopped is sent with the full
        // durationSeconds; the MediaPlayer itself is not called here.
        disposables.clear()
        paused = false
        elapsedSeconds = 0
        pausePosition = -1
        path?.let { listener?.onStopped(it, durationSeconds) }
        paused = false
    }

    /**
     * 播放 or 暂停
     */
    fun togglePlay() {
        try {
            if (player?.isPlaying() == true) {
                paused = true
                player?.pause()
                disposables.clear()
            } else {
                AudioRecordLastManager.release()
                disposables.clear()
                player?.start()
                // After a pause this continues from the last reported remaining seconds, otherwise from the full durationSeconds.
                startCountdown(if (paused && elapsedSeconds > 0) elapsedSeconds else durationSeconds)
            }
        } catch (e: Exception) {
            // Any exception from pause or start, such as one thrown in an invalid player state, is
            // reported as a finished playback with error = true.
            onPlaybackFinished(true)
        }
    }

    fun isPlaying() : Boolean{
        return player?.isPlaying() == true
    }

    fun isPaused() : Boolean {
        return paused
    }
}
