/*
 * Sends a periodic device heartbeat for the current user from one shared instance.
 * startMicHeartBeat replaces any running timer with one that calls sendHeartBeat at once and then
 * every minute. A 401 response, or a call to stopMicHeartBeat, cancels the timer.
 */
package com.lorrarel.main.common.util

import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import session.AppContext

class MicHeartBeatManager {
    companion object{
        private var instance: MicHeartBeatManager? = null
        @Synchronized
        fun getOrCreateInstance(): MicHeartBeatManager {
            if (instance == null) {
                instance = MicHeartBeatManager()
            }
            return instance!!
        }
    }

    private var heartBeatTimer: java.util.Timer? = null

    private var heartBeatTask: java.util.TimerTask? = null

    /**
     * The timer and task are cancelled and then cleared, so a later start begins from nothing and
     * repeated stops do nothing.
     */
    fun stopMicHeartBeat(){
        LogUtil.logWarnWithTag("startMicHeartBeat", "-stopMicHeart-------")
        heartBeatTimer?.cancel()
        heartBeatTask?.cancel()
        heartBeatTimer = null
        heartBeatTask = null
    }

    fun startMicHeartBeat(){
        // The old timer is stopped first, so no more than one heartbeat timer from this instance
        // runs at a time.
        stopMicHeartBeat()
        heartBeatTask = object : java.util.TimerTask() {
            override fun run() {
                sendHeartBeat()
            }
        }
        heartBeatTimer = java.util.Timer()
        // The delay of 0 sends the first beat immediately, and later beats follow every 60 × 1000
        // = 60000 ms on the Timer's own thread.
        heartBeatTimer?.schedule(heartBeatTask, 0, 60 * 1000)
    }

    fun sendHeartBeat(){
        // No beat is sent while there is no current user, but the timer keeps running.
        AppContext.currentUser ?: return
        val client = HttpClient.getInstance()
        val params = NSRequestParams()
        params.put("uid", AppContext.currentUser?.uid)
        // actType is 2 while the app is in the foreground and 1 otherwise.
        params.put("actType", if (NineShowApplication.appInForeground) 2 else 1)
        client.getPlain(
            "https://api.liveapp.example/api/deviceInfo/long",
            params,
            object : JsonHttpResponseHandler<BaseResultInfo?>() {
                override fun onSuccess(
                    status_code: Int,
                    message: String?,
                    next_page: String?,
                    baseResultInfo: BaseResultInfo?
                ) {
                    // A 401 ends the heartbeat until startMicHeartBeat is called again; other
                    // failures keep the timer running.
                    if (status_code == 401) {
                        stopMicHeartBeat()
                    }
                }

                override fun onFailure(status_code: Int, message: String?) {
                }
            })
    }
}
