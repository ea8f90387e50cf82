/*
 * Callback contract for player events: rendering start, video size changes, errors and info
 * notifications.
 */
package com.lorrarel.main.common

import com.aliyun.player.bean.ErrorInfo
import com.aliyun.player.bean.InfoBean

interface PlayerEventListener {
    fun onRenderingStart()
    fun onVideoSizeChanged(width: Int, height: Int)
    fun onError(errorInfo: ErrorInfo)
    fun onInfo(infoBean: InfoBean)
}
