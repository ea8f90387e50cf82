/*
 * Writes debug messages through LogUtil.logDebugWithTag under one fixed tag and holds no state.
 */
package com.lorrarel.main.audio

import com.lorrarel.main.common.util.LogUtil

internal object VoiceOptimizeLogger {

    private const val LOG_TAG = "FloderVoice425Optimize : "

    fun logMessage(message: String) {
        LogUtil.logDebugWithTag(LOG_TAG, message)
    }
}
