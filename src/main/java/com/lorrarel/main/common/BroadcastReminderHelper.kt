/*
 * Keeps broadcast-start reminders as JSON text in BroadcastReminderSpHelper and offers counting,
 * read-marking and merging over them. Every reader goes through loadNotifications, which turns a
 * parse failure into null. Every writer replaces the whole stored text through saveNotifications,
 * so each change is load, modify, then save. A separate JSON uid list marks reminders already
 * shown in the message list (isInMessageList = 1). setLiveRemind posts the on/off switch to the
 * server and reports back through SetLiveRemindCallback.
 */
package com.lorrarel.main.common

import android.text.TextUtils
import com.lorrarel.main.bean.AnchorNotification
import com.lorrarel.main.bean.BroadcastReminderMessage
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.net.req.JsonResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.req.NetRequestClient
import com.lorrarel.main.common.observer.UnPeekLiveData
import com.lorrarel.main.common.util.GsonIteratorUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import events.EventBus
import session.AppContext

object BroadcastReminderHelper {
    var refreshIntervalMs = 800L
    val reminderLiveData = UnPeekLiveData<BroadcastReminderMessage>()

    private const val TAG = "BCHelper"
    var badgeCount: Int = 0
    fun clearReminders() {
        BroadcastReminderSpHelper.setReminderText("")
        LogUtil.logWarnWithTag(TAG, "clear")
    }

    fun setLiveRemind(
        isOpen: Boolean,
        uid: String?,
        onSuccess: () -> Unit,
    ) {
        val netRequestClient = NetRequestClient.getInstance()
        val requestParams = NSRequestParams()
        requestParams.put("uid", uid)
        // isOpen true is sent as 0 and false as 1.
        requestParams.put("is_open_live", if (isOpen) 0 else 1)
        netRequestClient.postParams(
            "https://api.remindapp.example/api/hotRemindMessage/setLiveRemind",
            requestParams,
            SetLiveRemindCallback(onSuccess, isOpen)
        )
    }

    fun getUnreadCount(): Int {
        // Anchors get no broadcast reminders
        if (AppContext.currentUser?.is_anchor == 1) {
            return 0
        }
        var count = 0
        // Counts stored entries with isReadReminder == 0, and a missing or unparsable store counts
        // as 0.
        loadNotifications()?.forEach {
            if (it.isReadReminder == 0) count++
        }
        return count
    }

    fun getUnlistedNotifications(): List<AnchorNotification>? {
        return try {
            val notifications = loadNotifications()
            val unlistedNotifications = mutableListOf<AnchorNotification>()
            notifications?.forEach {
                if (it.isInMessageList == 0) {
                    unlistedNotifications.add(it)
                }
            }
            // Returns null rather than an empty list when the store could not be loaded, so
            // callers can tell missing data from no matches.
            if (notifications != null) unlistedNotifications else null
        } catch (e: Exception) {
            null
        }
    }

    fun getUnreadBadgeCount(): Int {
        // This is all unread entries minus the unread entries not in the message list, which
        // leaves the unread entries that are listed. For example, 5 unread with 2 of them unlisted
        // gives 3. The result is clamped at 0.
        val badgeCount = getUnreadCount() - countUnlistedUnread()
        return if (badgeCount <= 0) 0 else badgeCount
    }

    fun countUnlistedUnread(): Int {
        var count = 0
        getUnlistedNotifications()?.forEach {
            if (it.isReadReminder == 0) count++
        }
        return count
    }

    fun markAllRead() {
        markListRead(loadNotifications())
        EventBus.getInstance().post("action_broadcast_reminder")
    }

    /**
     * The given list is written back as the whole store, so passing a subset drops every entry not
     * in it. A null list writes nothing.
     */
    fun markListRead(list: List<AnchorNotification>?) {
        if (list != null) {
            list.forEach { it.isReadReminder = 1 }
            saveNotifications(list)
        }
    }

    fun saveUidList(uidList: List<String>) {
        BroadcastReminderSpHelper.setUidList(GsonIteratorUtil.toJson(uidList))
    }

    /**
     * Updates every entry with a matching uid and then saves. If the store cannot be loaded,
     * nothing is written.
     */
    fun setReadStatus(uid: String, isReadReminder: Int) {
        loadNotifications()?.let { notifications ->
            notifications.forEach {
                if (TextUtils.equals(it.uid, uid)) {
                    it.isReadReminder = isReadReminder
                }
            }
            saveNotifications(notifications)
        }
    }

    /**
     * Incoming notifications replace the stored ones, each taking the read flag of a stored entry
     * with the same uid. The saved uid list then flags entries as in the message list. For
     * example, stored [A read, B unread] and incoming [A unread, C unread] give [A read, C
     * unread], and B is dropped. An empty incoming list leaves the store untouched.
     */
    fun mergeNotifications(anchorNotificationList: List<AnchorNotification>): List<AnchorNotification>? {
        var serverListTip = loadNotifications()
        if (anchorNotificationList.isNotEmpty()) {
            if (serverListTip.isNullOrEmpty()) {
                serverListTip = mutableListOf()
            }
            // resultTip and serverListTip are the same list object, so the filter in the return
            // sees the merged entries.
            val resultTip: MutableList<AnchorNotification> = serverListTip
            if (resultTip.isEmpty()) {
                resultTip.addAll(anchorNotificationList)
            } else {
                // Keep the read state of notifications that were already stored
                anchorNotificationList.forEach { newItem ->
                    val oldStatus = resultTip.find { it.uid == newItem.uid }
                    oldStatus?.let { newItem.isReadReminder = it.isReadReminder }
                    LogUtil.logWarnWithTag(TAG, "uid:${newItem.uid}   isRead:${newItem.isReadReminder}")
                }
                resultTip.clear()
                resultTip.addAll(anchorNotificationList)
            }
            loadUidList()?.forEach { uid ->
                resultTip.find { it.uid == uid }?.isInMessageList = 1
            }
            saveNotifications(resultTip)
        }
        // Returns only entries not yet in the message list. It returns null only when the store
        // was missing and nothing came in.
        return serverListTip?.filter { it.isInMessageList == 0 }
    }

    fun findUnreadNotification(
        uid: String,
        onSuccess: (AnchorNotification) -> Unit,
    ) {
        // Checks the first stored entry with this uid and calls onSuccess only when it is unread.
        // No match or a read entry does nothing.
        loadNotifications()?.let { list ->
            list.find { uid == it.uid }?.let {
                if (it.isReadReminder == 0) {
                    onSuccess.invoke(it)
                    LogUtil.logWarnWithTag(TAG, "更新1111  uid:${it.uid}   isRead:${it.isReadReminder}")
                }
            }
        }
    }

    fun loadNotifications(): MutableList<AnchorNotification>? {
        return try {
            GsonIteratorUtil.fromJsonList(
                BroadcastReminderSpHelper.getReminderText(),
                AnchorNotification::class.java
            )
        } catch (e: Exception) {
            null
        }
    }

    fun loadUidList(): List<String>? {
        return try {
            GsonIteratorUtil.fromJsonList(
                BroadcastReminderSpHelper.getUidList(),
                String::class.java
            )
        } catch (e: Exception) {
            null
        }
    }

    fun saveNotifications(list: List<AnchorNotification>?) {
        BroadcastReminderSpHelper.setReminderText(GsonIteratorUtil.toJson(list))
    }

    private class SetLiveRemindCallback(
        private val onSuccess: () -> Unit,
        private val isOpen: Boolean = false,
    ) :
        JsonResponseHandler<BaseResultInfo>() {
        override fun onSuccess(
            responseCode: Int,
            content: String,
            msg: String,
            result: BaseResultInfo?
        ) {
            // Only code 200 shows one of two long toasts, chosen by isOpen, and runs onSuccess.
            // Any other code shows the server message. onFailure is empty, so a transport failure
            // calls nothing.
            if (responseCode == 200) {
                ToastUtil.showLongMessage(if (isOpen) "开播提醒已开启" else "开播提醒已关闭")
                onSuccess.invoke()
            } else {
                ToastUtil.showToastMessage(AppContext.appContext, msg)
            }
        }

        override fun onFailure(statusCode: Int, msg: String) {}
    }
}
