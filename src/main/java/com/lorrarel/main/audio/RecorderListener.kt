/*
 * AudioRecordManager's events: start, per-tick seconds, setup failure, and final result with path
 * and length.
 */
package com.lorrarel.main.audio

interface RecorderListener {
    fun onAudioFinish(success: Boolean, path: String?, counter: Int)

    fun onAudioInitFailed(errors: String)

    fun onAudioProgress(counter: Int)

    fun onAudioRecordStart()
}
