/*
 * AudioPlayer's events for a path: prepared, remaining-second progress, stopped with full
 * duration, completed.
 */
package com.lorrarel.main.audio

interface PlayerCallback {
    fun onPrepared(path: String)

    fun onCompleted(path: String, error: Boolean)

    fun onStopped(path: String, duration: Int)

    fun onProgress(path: String, duration: Int)
}
