/*
 * Records microphone audio to a timestamped AAC file and reports the elapsed time to a
 * RecorderListener. startRecording configures and starts a MediaRecorder. startTiming then reads
 * the wall clock every half second and stops the recording automatically at maxDuration.
 * stopRecording is debounced and releases the recorder. It then checks the recorded length against
 * minDuration and maxDuration and reports either success with the file path or failure after
 * deleting the file.
 */
package com.lorrarel.main.audio

import android.media.MediaRecorder
import com.lorrarel.base.utils.NineShowFilePathManager
import com.lorrarel.main.common.util.LogUtil
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.util.concurrent.TimeUnit
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable

class AudioRecordManager(
    private val minDuration: Int = 0,
    private val maxDuration: Int = 60,
    val listener: RecorderListener? = null
) {
    companion object {
        /** log TAG */
        internal const val TAG = "AudioRecordLastManager >> "
    }
    /**
     * Stop requests that come closer together than this many milliseconds are ignored.
     */
    private val minStopIntervalMs = 1000

    private var recorder: MediaRecorder? = null
    private var outputFile: File? = null
    private val disposables = CompositeDisposable()
    private var lastStopTime = 0L
    private val saveDir: String = NineShowFilePathManager.getInstanceLazy().resolvePath("audio_record/")

    var elapsedSeconds = 0
    /**
     * 开始计时
     */
    fun startTiming() {
        listener?.onAudioRecordStart()
        val startTime = System.currentTimeMillis()
        disposables.add(Observable.interval(500L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // Elapsed time comes from the wall clock rather than from counting ticks, so a
                // delayed tick does not make it drift; for example, 61.4 s after start gives 61.
                elapsedSeconds = ((System.currentTimeMillis() - startTime) / 1000).toInt()
                listener?.onAudioProgress(elapsedSeconds)
                // Reaching maxDuration stops the recording from the timer; with the default of 60,
                // the tick at 60 s reports 60 and that stop falls within range.
                if (elapsedSeconds >= maxDuration) {
                    stopRecording()
                }
            }
        )
    }

    /**
     * 删除文件
     */
    fun deleteFile(filePath : String) {
        val file = File(filePath)
        if (file.exists() && file.isFile){
            LogUtil.logDebugWithTag(TAG, "删除成功...")
            file.delete()
        }
    }

    /**
     * 释放系统资源
     */
    fun releaseRecorder() {
        recorder?.release()
        recorder = null
        disposables.clear()
    }

    /**
     * 开始录制
     */
    fun startRecording() {
        recorder = MediaRecorder()
        // The file name is the current time in milliseconds, so each start, including
        // restartRecording, writes a new file.
        outputFile = File("$saveDir${File.separator}${System.currentTimeMillis()}.m4a")
        //这句代码一定要加上,大意是录音音频保存路径文件夹目录若不存在,你就需要新建个文件
        outputFile?.parentFile?.mkdirs()
        try {
            //audio file
            outputFile?.createNewFile()
            recorder?.apply {
                /**
                 * 准备录制音频
                 * mediaRecorder按照如下步骤调用才起作用:
                 * 1.mediaRecorder.setAudioSource();
                 * 2.mediaRecorder.setOutputFormat();
                 * 3.mediaRecorder.setAudioEncoder();
                 * 4.mediaRecorder.setOutputFile();
                 * 5.mediaRecorder.prepare();
                 * 6.mediaRecorder.start();
                 * 7.mediaRecorder.stop();
                 * 8.mediaRecorder.reset();
                 * 9.mediaRecorder.release();
                 */
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS)
                setAudioSamplingRate(44100)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                setAudioEncodingBitRate(96000)
                setOutputFile(outputFile?.absolutePath)
                //prepare before start
                prepare()
                start()
                // Timing starts only after start() succeeds, so a failed setup sends
                // onAudioInitFailed without onAudioRecordStart.
                startTiming()
            }
        } catch (e: Exception) {
            LogUtil.logDebugWithTag(TAG, e.message)
            // On any setup failure the recorder and timer are released before the listener is
            // told.
            releaseRecorder()
            listener?.onAudioInitFailed(e.message?:"error")
        }
    }

    /**
     * 重启录制
     */
    fun restartRecording() {
        releaseRecorder()
        startRecording()
    }

    /**
     * 停止录制
     */
    fun stopRecording() {
        val now = System.currentTimeMillis()
        // The first stop always passes because lastStopTime starts at 0.
        if (now - lastStopTime > minStopIntervalMs) {
            lastStopTime = now
            //如果 在 1 秒内在去点击了,直接给 return 了,就是不让你点击了
            releaseRecorder()


            if (elapsedSeconds < minDuration) {
                listener?.onAudioFinish(false, null, -1)
                outputFile?.absolutePath?.let { deleteFile(it) }
            } else if(elapsedSeconds > maxDuration + 1) {
                listener?.onAudioFinish(false, null, -1)
                outputFile?.absolutePath?.let { deleteFile(it) }
            } else {
                listener?.onAudioFinish(true, outputFile?.absolutePath, elapsedSeconds)
            }
            // Setting -1 after each accepted stop means a stop that comes before the next timer
            // tick falls below any minDuration of 0 or more and is reported as a failure.
            elapsedSeconds = -1
        }
    }
}
