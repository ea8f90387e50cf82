/*
 * Counts visibility events per key in a map shared through the companion, and uploads the whole
 * map as JSON every 30 seconds. Creating the lazy singleton starts that timer. The map is emptied
 * only by FlowCardUploadCallback after a successful upload, so counts keep growing across rounds
 * until one succeeds.
 */
package com.lorrarel.main.common.util

import android.os.Handler
import android.os.Message
import com.google.gson.Gson
import com.lorrarel.main.common.net.HttpClient

class VisibilityStatisticsUtils {
    companion object {
        const val TAG = "VisibilityStatisticsLeftUtils"

        // Created on first access
        @get:JvmName("instanceOrCreate")
        @set:JvmName("replaceInstance")
        var instance: VisibilityStatisticsUtils? = null
            get() {
                if (field == null) {
                    field = VisibilityStatisticsUtils()
                }
                return field
            }

        fun getInstance(): VisibilityStatisticsUtils = requireInstance()

        fun requireInstance(): VisibilityStatisticsUtils {
            return instance!!
        }

        var visibilityDataMap: MutableMap<String, VisibilityData> = HashMap()
            private set
        const val shortIntervalMs = 2000L // 2秒

        val reportIntervalMs = 30000L // 30秒
    }

    /**
     * Handler() binds to the looper of the thread that constructs it, so the first access to
     * instance must happen on a thread that has one.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == 0) {
                uploadVisibilityData()
                // Dropping pending what-0 messages before rescheduling keeps a single timer chain
                // alive. The loop continues even when nothing was uploaded.
                removeMessages(0)
                sendEmptyMessageDelayed(0, reportIntervalMs)
            }
        }
    }

    init {
        handler.sendEmptyMessageDelayed(0, reportIntervalMs)
    }

    fun recordVisibility(
        currentCategory: String?,
        tabId: String,
        source: String?,
        roomId: String?,
        groupId: Int
    ) {
        if (currentCategory == null || currentCategory.isBlank()) {
            return
        }
        // groupId is not part of the key. With category hot, tab 3, null source and room 88, the
        // key is hot&3&null&88. A later call with another groupId only raises that entry's count,
        // and the entry keeps the first groupId.
        val mapKey = "$currentCategory&$tabId&$source&$roomId"
        LogUtil.logWarnWithTag(TAG, "mapKey $mapKey -->${visibilityDataMap.size}")
        if (visibilityDataMap == null) {
            visibilityDataMap = HashMap()
        }

        var data: VisibilityData? = null
        if (visibilityDataMap.containsKey(mapKey)) {
            data = visibilityDataMap[mapKey]
            data?.let {
                var newCount = it.count
                newCount++
                it.count = newCount
            }
        }
        if (data == null) {
            data = VisibilityData(currentCategory, tabId, roomId, source, 1, groupId)
        }
        visibilityDataMap[mapKey] = data
    }

    fun uploadVisibilityData() {
        if (visibilityDataMap.isEmpty()) {
            return
        }

        // Serializes the values as a JSON array and sends it as the form field flowCardData.
        val json = Gson().toJson(visibilityDataMap.values)
        LogUtil.logWarnWithTag(TAG, "-->$json")

        val params = HashMap<String, String>()
        params["flowCardData"] = json
        HttpClient.getInstance().postForm(
            "https://app.example/user/setFlowCardNum",
            params,
            FlowCardUploadCallback()
        )
    }
}
