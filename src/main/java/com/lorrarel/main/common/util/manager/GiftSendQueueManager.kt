/*
 * Queues gift-send request parameters and sends them to the gift endpoint. Results go out through
 * resultCallback and the soft-referenced listener. enqueue appends an entry and drains once. Each
 * response then posts message 1 to GiftSendHandler, which drains the next entry. All queue access
 * locks the manager instance.
 */
package com.lorrarel.main.common.util.manager

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.UrlConstants
import org.json.JSONObject
import java.lang.ref.SoftReference
import java.util.LinkedList

class GiftSendQueueManager {
    companion object {
        private var instance: GiftSendQueueManager? = null
        fun getInstance(): GiftSendQueueManager {
            return ensureInstance()
        }
        private fun ensureInstance(): GiftSendQueueManager {
            if (instance == null) {
                instance = GiftSendQueueManager()
            }

            return instance!!
        }
    }

    private val logTag = "MoreVoiceSendPathGiftManager"
    private val pendingRequests: LinkedList<NSRequestParams> = LinkedList<NSRequestParams>()
    /**
     * Handler() with no Looper argument binds to the Looper of the thread that constructs the
     * manager, which is the first caller of getInstance. That thread needs a Looper, and every
     * drain triggered by a response runs on it.
     */
    private var handler = GiftSendHandler(this)
    /**
     * Held softly, so the collector may clear the listener under memory pressure; the success path
     * then skips it without notice.
     */
    private var listenerRef: SoftReference<GiftSendListener>? = null
    private var lastTimeKey = ""
    /**
     * Receives 1 with the raw JSON when the response code is 200, otherwise 0 with the raw JSON or
     * the failure message.
     */
    var resultCallback: ((code: Int, msg: String?) -> (Unit))? = null

    fun enqueue(entry: NSRequestParams) {
        synchronized(this) {
            pendingRequests.add(entry)
            // Each enqueue sends at most one request: the oldest pending entry, which is not
            // necessarily the one just added.
            drainQueue()
        }
    }

    fun drainQueue() {
        var requestParams: NSRequestParams? = null
        synchronized(this) {
            if (pendingRequests.size > 0) {
                requestParams = pendingRequests.pollFirst()
                requestParams?.let {
                    sendGiftRequest(it)
                }
            } else {
                return
            }
        }
    }

    fun sendGiftRequest(entry: NSRequestParams?) {
        lastTimeKey = entry?.getValue("time_key").toString()
        val mClient: HttpClient = HttpClient.getInstance()
        mClient.getPlain(UrlConstants.SendGiftUrl, entry, object :
                JsonHttpResponseHandler<BaseResultInfo>() {
            @SuppressLint("LongLogTag")
            override fun onFailure(statusCode: Int, errorMsg: String?) {
                LogUtil.logWarnWithTag(logTag, "onFailure    statusCode = $statusCode         errorMsg  = $errorMsg")
                resultCallback?.invoke(0, errorMsg)
                handler.sendEmptyMessage(1)
            }

            override fun onSuccess(statusCode: Int, rawJsonResponse: String?, rawJsonData: String?, response: BaseResultInfo?) {
                if (null != rawJsonResponse) {
                    LogUtil.logWarnWithTag(logTag, "onSuccess      statusCode = $statusCode         rawJsonResponse  = $rawJsonResponse")
                    listenerRef?.get()?.onSuccess(rawJsonResponse)
                    try {
                        val rJson = JSONObject(rawJsonResponse)
                        val code = rJson.optInt("code")
                        if (code == 200) {
                            resultCallback?.invoke(1, rawJsonResponse)
                        } else {
                            resultCallback?.invoke(0, rawJsonResponse)
                        }
                        // Codes 4203 and 4001 post no drain message, so pending entries wait until
                        // the next enqueue starts a drain.
                        if (code != 4203 && code != 4001) {
                            handler.sendEmptyMessage(1)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        handler.sendEmptyMessage(1)
                    }

                } else {
                    handler.sendEmptyMessage(1)
                }
            }
        })
    }

    class GiftSendHandler(var owner: GiftSendQueueManager) : Handler() {
        override fun handleMessage(msg: Message) {
            val what: Int = msg.what
            if (what == 1) {
                // Takes the same reentrant lock as enqueue and drainQueue, so queue reads stay
                // serialized with additions.
                synchronized(owner!!) {
                    owner?.drainQueue()
                }
            }
        }
    }

    fun setOnSendGiftListener(onSendGiftInterface: GiftSendListener) {
        this.listenerRef = SoftReference<GiftSendListener>(onSendGiftInterface)
    }

    fun hasNoListener(): Boolean {
        // True only if no listener was ever set; a listener whose soft reference was cleared still
        // counts as present.
        return listenerRef == null
    }

    interface GiftSendListener {
        fun onSuccess(rawJsonResponse: String)
    }

    /** The listener under the name the gift panel uses. */
    interface Callback : GiftSendListener

    /** Same as [setOnSendGiftListener]. */
    fun setCallback(callback: Callback) = setOnSendGiftListener(callback)
}
