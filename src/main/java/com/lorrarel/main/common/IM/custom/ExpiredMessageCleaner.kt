/*
 * Scans the newest page of one-to-one history with user "400000" for custom messages and deletes
 * two groups of them. cleanExpiredMessages starts the SDK fetch and gives HistoryMessageCallback a
 * fresh list. On success, the callback parses each custom message's JSON. It puts those older than
 * 24 hours into one list and unexpired ones matching the given uid into the shared list. It then
 * makes a separate delete call for each non-empty list. The fetch and the deletes are
 * asynchronous, so cleanExpiredMessages returns before anything is removed.
 */
package com.lorrarel.main.common.IM.custom

import android.text.TextUtils
import com.lorrarel.main.common.util.LogUtil
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import org.json.JSONObject

object ExpiredMessageCleaner {

    fun cleanExpiredMessages(uid: String?) {

        // 获取400000号的单聊消息，每页100条消息

        val selected: MutableList<V2TIMMessage> = ArrayList()
        // A null last message makes the SDK start from the newest message, so only the latest 100
        // are examined; no further page is requested.
        V2TIMManager.getMessageManager()
            .getC2CHistoryMessageList("400000", 100, null, HistoryMessageCallback(uid, selected))
    }



    class HistoryMessageCallback(
        private val uid: String?,
        private val selected: MutableList<V2TIMMessage>
    ) :
        V2TIMValueCallback<List<V2TIMMessage>> {
        override fun onSuccess(v2TIMMessages: List<V2TIMMessage>) {
            LogUtil.logDebug("MessageListAnchor onSuccess ")
            val selected2: MutableList<V2TIMMessage> = ArrayList()
            val len = v2TIMMessages.size
            var i = 0
            while (i < len) {
                if (v2TIMMessages
                    [i].elemType == 2
                ) {     // 自定义消息
                    val customElem = v2TIMMessages[i].customElem
                    try {
                        val data = customElem.data
                        val dataString = String(data, Charsets.UTF_8)
                        val customObject = JSONObject(dataString)
                        val extraObject = customObject.optJSONObject("extra")
                        if (extraObject != null) {
                            val time = extraObject.optString("time")
                            val currenTime = System.currentTimeMillis()
                            // time is in seconds and is scaled to milliseconds before it is
                            // compared with 86,400,000 ms: with now at 1,700,100,000,000 and time
                            // "1700000000" the gap is 100,000,000 ms, so the message counts as
                            // expired. An empty or non-numeric time throws in toLong, and the
                            // catch skips that message.
                            if (currenTime - time.toLong() * 1000 > 24 * 3600 * 1000) {     // 消息时间超过24小时
                                // Runs once per expired message, resetting the unread count of
                                // conversation c2c_400000 each time.
                                V2TIMManager.getConversationManager()
                                    .cleanConversationUnreadMessageCount(
                                        "c2c_400000",
                                        0, 0, null
                                    )
                                selected2.add(
                                    v2TIMMessages
                                        [i]
                                )
                            } else {
                                val uid = extraObject.optString("uid")
                                // TextUtils.equals treats two nulls as equal. A missing extra.uid
                                // reads as "" through optString, so it matches only a uid of "". A
                                // uid of "-1" takes every unexpired message.
                                if (TextUtils.equals(uid, this.uid) || TextUtils.equals(
                                        "-1",
                                        this.uid
                                    )
                                ) {
                                    selected.add(
                                        v2TIMMessages
                                            [i]
                                    )
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                i++
            }
            // The two lists go to separate delete calls, so one failing does not stop the other;
            // both callbacks only log.
            if (selected2.isNotEmpty()) {
                V2TIMManager.getMessageManager().deleteMessages(
                    selected2,
                    ExpiredDeleteCallback()
                )
            }
            if (selected.isNotEmpty()) {
                V2TIMManager.getMessageManager().deleteMessages(
                    selected,
                    OwnDeleteCallback()
                )
            }
        }

        override fun onError(code: Int, desc: String) {
            LogUtil.logDebug("MessageListAnchor onerror $code")
        }

        class ExpiredDeleteCallback : V2TIMCallback {
            override fun onError(code: Int, desc: String) {
                LogUtil.logDebug("deleteItem      onError ======= $code$desc")
            }

            override fun onSuccess() {
                LogUtil.logDebug("deleteItem      onSuccess 刪除开播提醒成功=======")
            }
        }

        class OwnDeleteCallback : V2TIMCallback {
            override fun onError(code: Int, desc: String) {
                LogUtil.logDebug("deleteItem      onError ======= $code$desc")
            }

            override fun onSuccess() {
                LogUtil.logDebug("deleteItem      onSuccess 刪除开播提醒成功=======")
            }
        }
    }

}
