/*
 * Holds process-wide state and callbacks for an event flow as a singleton. Callers read and set
 * its flags and register `chatCallback` and `endCallback`. `sendUrlMessage` queues a URL on a
 * main-looper-style `Handler`. When that message is handled, the URL is wrapped in a `ChatMessage`
 * and handed to `chatCallback`. `cancelPending` drops queued URLs that have not been delivered
 * yet.
 */
package com.lorrarel.main.common.wish

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import com.lorrarel.main.bean.ChatMessage

object OldUserManager {
    const val TAG = "OldUser"

    const val MSG_REFRESH = 1001

    const val EVENT_KEY = "2023old5"

    var count = 0
    var active = true
    var busy = false
    var chatEnabled = false

    fun isBusy(): Boolean = busy

    fun isChatEnabled(): Boolean = chatEnabled

    var chatCallback: ((ChatMessage) -> Unit)? = null
    var endCallback: (() -> Unit)? = null

    /**
     * `Handler()` binds to the Looper of whichever thread first touches `OldUserManager`. That
     * thread must have one, or construction throws.
     */
    private val messageHandler = OldUserHandler()


    fun sendUrlMessage(url: String) {
        val message = Message()
        message.what = MSG_REFRESH
        message.obj = url
        messageHandler.sendMessage(message)
    }

    /**
     * Runs `block` only when `gameName` equals one of the six listed names. All six branches
     * behave the same, and any other name does nothing.
     */
    fun runForGame(gameName: String, block: () -> Unit) {
        when (gameName) {
            "周卡月卡" -> {
                block()
            }
            "夏日活动" -> {
                block()
            }
            "自定义礼包弹窗" -> {
                block()
            }
            "红包雨" -> {
                block()
            }
            "7天观看活动" -> {
                block()
            }
            "惊喜礼包" -> {
                block()
            }
        }
    }

    /**
     * Does nothing while `active` is false, leaving `busy` unchanged. Otherwise the end callback
     * runs before `busy` is cleared.
     */
    fun finishEvent() {
        if (!active) return
        endCallback?.invoke()
        busy = false
    }

    fun cancelPending() {
        messageHandler.removeMessages(MSG_REFRESH)
    }

    @SuppressLint("HandlerLeak")
    private class OldUserHandler : Handler() {
        /**
         * If no `chatCallback` is set, the message is built and discarded.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == MSG_REFRESH) {
                val chatMessage = ChatMessage()
                chatMessage.msgId = -536
                chatMessage.url = msg.obj as String
                chatCallback?.invoke(chatMessage)
            }
        }
    }
}
