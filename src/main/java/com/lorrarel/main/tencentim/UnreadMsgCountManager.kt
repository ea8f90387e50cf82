package com.lorrarel.main.tencentim

import android.content.Context
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.bean.IMSystemMessage
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.LogUtil
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit
import events.EventBus
import session.AppContext

/**
 * The unread counts of the messages tab: private chats (IM), the dynamic notices conversation,
 * system pushes, greetings and party notices. A change is announced on the local bus so the tab's
 * badge and the live room's chat button refresh.
 */
class UnreadMsgCountManager private constructor() {

    companion object {
        private const val TAG = "UnreadMsg"
        /** The IM conversation that carries the dynamic (feed) notices. */
        private const val DYNAMIC_CONVERSATION_ID = "c2c_500000"
        private const val PREFS = "unread_msg_count"
        private const val KEY_LAST_READ_PUSH = "last_read_push_tm_id"

        private val sInstance: UnreadMsgCountManager by lazy { UnreadMsgCountManager() }

        @JvmStatic
        fun getInstance(): UnreadMsgCountManager = sInstance

        @JvmStatic
        fun getInstanceLazy(): UnreadMsgCountManager = sInstance
    }

    /** Greetings from anchors not yet read; HostPrivateChatManager sets it from the server. */
    var greetMsgUnreadCount: Int = 0

    private var msgUnreadCount = 0
    private var dynamicUnreadCount = 0
    private var systemMsgUnreadCount = 0
    private var partyMsgUnreadCount = 0
    private var listenersAdded = false

    private val unreadWatcher = object : ListConversationManagerKit.MessageUnreadWatcher {
        override fun updateUnread(count: Int) {
            msgUnreadCount = count
            EventBus.getInstance().post("action_chat_message_unread")
            refreshDynamicUnread()
        }
    }

    /**
     * Starts following the IM unread total (once) and reads the other counts.
     */
    fun initUnreadListeners() {
        if (!listenersAdded) {
            ListConversationManagerKit.getInstance().addUnreadWatcher(unreadWatcher)
            listenersAdded = true
        }
        msgUnreadCount = ListConversationManagerKit.getInstance().unreadTotal
        refreshDynamicUnread()
        fetchLastSystemPushMessage()
    }

    private fun refreshDynamicUnread() {
        V2TIMManager.getConversationManager().getConversation(DYNAMIC_CONVERSATION_ID, object : V2TIMValueCallback<V2TIMConversation> {
            override fun onSuccess(conversation: V2TIMConversation?) {
                val count = getDynamicMessageUnreadNum(conversation)
                if (count != dynamicUnreadCount) {
                    dynamicUnreadCount = count
                    EventBus.getInstance().post("action_dynamic_message_unread")
                }
            }

            override fun onError(code: Int, desc: String?) {
                LogUtil.logWarnWithTag(TAG, "dynamic conversation $code $desc")
            }
        })
    }

    /**
     * The unread notices of the dynamic conversation (0 without one).
     */
    fun getDynamicMessageUnreadNum(conversation: V2TIMConversation?): Int = conversation?.unreadCount ?: 0

    fun getDynamicMessageUnreadNum(): Int = dynamicUnreadCount

    fun getMsgUnreadCount(): Int = msgUnreadCount

    fun getSystemMsgUnreadCount(): Int = systemMsgUnreadCount

    fun getPartyMsgUnreadCount(): Int = partyMsgUnreadCount

    /**
     * Everything the messages tab counts.
     */
    fun getMessageCenterUnReadCount(): Int =
        msgUnreadCount + dynamicUnreadCount + systemMsgUnreadCount + greetMsgUnreadCount + partyMsgUnreadCount

    /**
     * What the live room's chat button counts: private chats and greetings.
     */
    fun getMessageLiveroomUnReadCount(): Int = msgUnreadCount + greetMsgUnreadCount

    /**
     * Party notices are read once the messages tab opens.
     */
    fun clearPartyDynamicMessages() {
        if (partyMsgUnreadCount != 0) {
            partyMsgUnreadCount = 0
            EventBus.getInstance().post("action_dynamic_message_unread")
        }
    }

    /**
     * Counts the system pushes newer than the last one read.
     */
    fun fetchLastSystemPushMessage() {
        if (AppContext.currentUser == null) {
            return
        }
        val params = NSRequestParams()
        params.put("msgtype", "1")
        params.put("limit", "20")
        params.put("page", 1)
        HttpClient.getInstance().getPlain("https://api.app.example/tcmsg/tim/getPushMessageList", params,
            object : JsonHttpResponseHandler<IMSystemMessage>() {
                override fun onSuccess(statusCode: Int, rawJsonData: String?, message: String?, response: IMSystemMessage?) {
                    val list = response?.data?.list
                    if (response == null || response.code != 200 || list == null) {
                        return
                    }
                    val lastRead = prefs().getLong(KEY_LAST_READ_PUSH, 0L)
                    systemMsgUnreadCount = list.count { it.tm_id > lastRead }
                    MainTabActivity.systemMessageUnReadCount = systemMsgUnreadCount
                    if (systemMsgUnreadCount > 0) {
                        EventBus.getInstance().post("action_unread_systemmsg")
                    }
                }

                override fun onFailure(statusCode: Int, message: String?) {
                    LogUtil.logWarnWithTag(TAG, "getPushMessageList $statusCode $message")
                }
            })
    }

    /**
     * The system list was shown up to this (newest) push.
     */
    fun markPushMessageRead(tmId: String?) {
        val id = tmId?.toLongOrNull() ?: return
        if (id > prefs().getLong(KEY_LAST_READ_PUSH, 0L)) {
            prefs().edit().putLong(KEY_LAST_READ_PUSH, id).apply()
        }
        systemMsgUnreadCount = 0
        MainTabActivity.systemMessageUnReadCount = 0
        EventBus.getInstance().post("action_read_systemmsg")
    }

    private fun prefs() = AppContext.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
}
