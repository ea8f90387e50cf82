/*
 * Plays one audio path at a time through a single shared MediaPlayer and reports to a
 * PlayerCallback: onPrepared, seconds left via onProgress, and onCompleted on end, on error or
 * when replaced. path marks what is playing. play() releases the previous player first, so the old
 * path gets onCompleted(false), while togglePlay() stops a path that is already playing.
 */
package com.lorrarel.main.audio

import android.media.MediaPlayer
import android.text.TextUtils
import com.lorrarel.main.common.util.LogUtil
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

object AudioRecordLastManager {

    private var player: MediaPlayer? = null

    // 当前播放的文件路径
    private var path: String? = null

    private var playMode: Int = 0

    // 回调方法
    private var callback: PlayerCallback? = null

    // 负责释放定时器
    private val disposables = CompositeDisposable()

    /**
     * playMode arrives here as a count of seconds. Every 500 ms the timer subtracts 500 and
     * reports whole seconds left: for 3 it sends 2, 2, 1, 1, 0, 0, then goes silent, and it keeps
     * ticking until release() clears disposables.
     */
    private fun startCountdown(second: Int) {
        // 每 500ms 回调一次剩余秒数
        if (second <= 0) {
            return
        }
        var interval = second * 1000L
        val disposable = Observable.interval(500, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Long> {
                interval -= 500
                if (interval >= 0) {
                    path?.apply {
                        callback?.onProgress(this, (interval / 1000).toInt())
                    }
                }
            })
        disposables.add(disposable)
    }

    private fun finishPlayback(isError: Boolean) {
        path?.apply {
            callback?.onCompleted(this, isError)
        }
        // path is cleared before release() so release does not send a second onCompleted(false)
        // for the same file.
        path = null
        release()
    }

    fun release() {
        path?.apply {
            callback?.onCompleted(this, false)
        }
        path = null
        callback = null
        // Listeners are detached first so stopping or releasing cannot re-enter finishPlayback.
        player?.setOnCompletionListener(null)
        player?.setOnErrorListener(null)
        // stop() throws IllegalStateException when the player was never prepared, such as a
        // release during prepareAsync; the exception is logged and release carries on.
        try {
            player?.stop()
        } catch (e: IllegalStateException) {
            LogUtil.logDebugWithTag("AudioRecordLastManager >> ", e.message)
        }
        player?.release()
        player = null
        disposables.clear()
    }

    fun togglePlay(path: String, playMode: Int, callback: PlayerCallback? = null) {
        if (TextUtils.equals(this.path, path)) {
            release()
        } else {
            play(path, playMode, callback)
        }
    }

    fun play(path: String, playMode: Int, callback: PlayerCallback? = null) {
        if (TextUtils.equals(this.path, path)) {
            return
        }
        try {
            release()
            this.path = path
            this.playMode = playMode
            this.callback = callback
            player = MediaPlayer()
            player?.setDataSource(path)
            player?.apply {
                setOnCompletionListener {
                    finishPlayback(false)
                }
                setOnErrorListener { mediaPlayer, what, extra ->
                    LogUtil.logDebugWithTag("AudioRecordLastManager >> ", "error : $what , $extra")
                    finishPlayback(true)
                    // Returning true marks the error as handled, so MediaPlayer does not also fire
                    // the completion listener.
                    true
                }
                setVolume(1f, 1f)
                isLooping = false
                setOnPreparedListener {
                    this@AudioRecordLastManager.path?.apply {
                        callback?.onPrepared(this)
                    }
                    startCountdown(playMode)
                    player?.start()
                    events.EventBus.getInstance().post("action_audio_play_start")
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            LogUtil.logDebugWithTag("AudioRecordLastManager >> ", e.message)
            finishPlayback(true)
        }
    }

}
