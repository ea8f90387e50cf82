/*
 * Top-level entry points for live-room features. Some start an activity directly: adverts,
 * profiles and chat. Some host a fragment in a floating window. Others post a named action with a
 * `Bundle` on `EventBus`, so their effect depends on whatever subscribes to that name. Adding a
 * calendar reminder first asks for calendar permission and does the insert inside the grant
 * callback. `LiveRoomRouter` exposes each function as a `@JvmStatic` member, and some of them
 * under extra alias names.
 */
package com.lorrarel.main.common.util

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import chat.ChatIntentKeys
import com.lorrarel.main.R
import com.lorrarel.main.activity.AdvertiseActivity
import com.lorrarel.main.activity.ConversationActivity
import com.lorrarel.main.activity.FloatWindowActivity
import com.lorrarel.main.activity.PersonalInforActivity
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.CalendarEvent
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.CalendarEventHelper
import com.lorrarel.main.common.util.manager.PermissionRequester
import com.lorrarel.main.fragment.tencentim.TencentChatFragment
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.utils.ToastGeneralUtil
import events.EventBus
import session.AppContext

/**
 * Passes no callback, so the caller gets only the value that `addCalendarEventWithCallback`
 * returns.
 */
fun addCalendarEvent(
    context: FragmentActivity?, title: String, startMillis: Long,
    executeCount: Int
): Long {
    return addCalendarEventWithCallback(context, title, startMillis, executeCount, null)
}

fun addCalendarEventWithCallback(
    activity: FragmentActivity?,
    title: String,
    startMillis: Long,
    executeCount: Int,
    callback: ((Long) -> Unit)?
): Long {
    // Returned just after the `Runnable` is handed off. It holds the inserted id only if the
    // permission callback has already run by then. Otherwise it is still -1, so callers that need
    // the real id should pass `callback`.
    var eventId = -1L
    val fullTitle = "【${activity?.getString(R.string.app_name)}】$title"
    // With a null activity nothing is scheduled, and the function returns -1.
    activity?.runOnUiThread(object : Runnable {
        override fun run() {
                       PermissionRequester.getInstance().requestCalendar(
                                activity,  // 权限请求目标组件
                                object : PermissionRequester.AllGrantedCallback {  // 一个回调接口
                                    override fun allGranted() {
                                         // The end time is the start plus 30*60*1000 = 1,800,000
                                         // ms. For example, a start of 1,000,000 gives an end of
                                         // 2,800,000. The rule string is an iCalendar daily
                                         // recurrence.
                                         val event = CalendarEvent(
                                             fullTitle, "", "", startMillis, (startMillis + (30 * 60 * 1000)),
                                             0, "FREQ=DAILY", executeCount
                                         )
                                         eventId = CalendarEventHelper.insertEvent(activity, event)
                                         val reminderFlowData = Bundle()
                                         // The posted bundle carries whatever id the insert
                                         // returned, failure codes included, and the title without
                                         // the bracketed app-name prefix.
                                         reminderFlowData.putLong("eventId", eventId)
                                         reminderFlowData.putString("title", title)
                                         EventBus.getInstance().post(
                                             "action_insert_schedule", reminderFlowData
                                         )
                                         // Runs before the toast, and for failure codes as well as
                                         // real ids.
                                         callback?.invoke(eventId)
                                            LogUtil.logWarnWithTag("addTheSchedule", "eventId3:$eventId")
                                         // -1 shows a failure toast and -2 a no-permission toast.
                                         // Both 0 and any other value show a success toast; the
                                         // two differ only in a trailing character.
                                         when (eventId) {
                                             0L -> {
                                                 ToastGeneralUtil.showShort("插入日历成功")
                                             }

                                             -1L -> {
                                                 ToastGeneralUtil.showShort("插入日历失败")
                                             }

                                             -2L -> {
                                                 ToastGeneralUtil.showShort("没有获取日历权限")
                                             }

                                             else -> {
                                                 ToastGeneralUtil.showShort("插入日历成功～")
                                             }
                                         }
                                    }
                                })
        }
    })
    return eventId
}

/**
 * The title goes in under two keys. `FLAG_ACTIVITY_NEW_TASK` lets this start from a context that
 * is not an activity.
 */
fun openAdvertise(context: Context?, url: String?, title: String?) {
    val intent = Intent(context, AdvertiseActivity::class.java)
    intent.putExtra("title", title)
    intent.putExtra("advertiseMentTitle", title)
    intent.putExtra("url", url)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
    context?.startActivity(intent)
}

/**
 * Builds an `AnchorInfo` with only the rid set, and opens it with the application context rather
 * than a caller's context.
 */
fun openAnchorRoom(rid: String) {
    val anchorInfo = AnchorInfo()
    anchorInfo.setRid(rid)
    CommonUtil.openAnchorRoom(AppContext.appContext, anchorInfo)
}

fun openGameRoom(gameId: String) {
    // Rapid repeated calls are dropped by the double-click guard. The action is posted only when
    // `getUrlGameName()` returns 0.
    if (!CommonUtils2.isFastDoubleClick()) {
        val appPrefs = AppPrefs.getInstance()
        if (appPrefs.getUrlGameName() == 0) {
            val reminderFlowData = Bundle()
            reminderFlowData.putString("gameId", gameId)
            EventBus.getInstance().post("action_open_live_room_game", reminderFlowData)
        }
    }
}

fun openLiveRoomWeb(url: String?, title: String? = "", showType: Int = 1) {
    // A null url posts nothing. If left out, the title is "" and the show type is 1.
    if (url != null) {
        val reminderFlowData = Bundle()
        reminderFlowData.putString("url", url)
        reminderFlowData.putString("title", title)
        reminderFlowData.putInt("show_type", showType)
        EventBus.getInstance().post("action_open_live_room_web", reminderFlowData)
    }
}

fun openLiveRoomWebWithExtra(
    url: String?,
    title: String? = "",
    showType: Int = 1,
    extraData: String?
) {
    if (url != null) {
        val reminderFlowData = Bundle()
        reminderFlowData.putString("url", url)
        reminderFlowData.putString("title", title)
        reminderFlowData.putString("extraData", extraData)
        reminderFlowData.putInt("show_type", showType)

        // Uses the same action name as `openLiveRoomWeb`, so the same subscribers receive it, with
        // `extraData` as an extra key.
        EventBus.getInstance().post("action_open_live_room_web", reminderFlowData)
    }
}

fun openUserProfile(context: Context?, type: Int, uid: Long, rid: String) {
    // Type 1 opens the anchor room by rid and ignores uid and context. Any other type opens the
    // personal info page by uid and ignores rid.
    if (type == 1) {
        // 监听到选中主播
        openAnchorRoom(rid)
    } else {
        PersonalInforActivity.start(context, uid)
    }
}

fun openChatConversation(uid: String, context: Context?, chatMessage: String?) {
    // A one-to-one conversation keyed by uid. The optional message is passed under "text_chat_msg"
    // for the chat screen to pick up.
    val chatInfo = ChatInfo()
    chatInfo.setType(V2TIMConversation.V2TIM_C2C)
    chatInfo.setId(uid)
    val intent = Intent(context, ConversationActivity::class.java)
    intent.putExtra(ChatIntentKeys.chatInfoKey, chatInfo)
    intent.putExtra(ChatIntentKeys.typeKey, 0)
    intent.putExtra("text_chat_msg", chatMessage)
    context?.startActivity(intent)
}

fun openChatConversationFromLive(
    uid: String,
    context: Context?,
    chatMessage: String?,
    nickName: String
) {
    val chatInfo = ChatInfo()
    chatInfo.setType(V2TIMConversation.V2TIM_C2C)
    chatInfo.setId(uid)
    // This is the only difference from `openChatConversation`: it marks the conversation's origin
    // with a fixed label.
    chatInfo.setFrom("开播提醒")
    val intent = Intent(context, ConversationActivity::class.java)
    intent.putExtra(ChatIntentKeys.chatInfoKey, chatInfo)
    intent.putExtra(ChatIntentKeys.typeKey, 0)
    intent.putExtra("text_chat_msg", chatMessage)
    context?.startActivity(intent)
}

/**
 * Hosts `TencentChatFragment` in `FloatWindowActivity` instead of starting `ConversationActivity`.
 * It sends the same keys in a `Bundle`, plus `type` 1.
 */
fun openFloatChat(uid: String, context: Context?, chatMessage: String?) {
    val bundle = Bundle()
    val chatInfo = ChatInfo()
    chatInfo.setType(V2TIMConversation.V2TIM_C2C)
    chatInfo.setId(uid)
    bundle.putSerializable(ChatIntentKeys.chatInfoKey, chatInfo)
    bundle.putInt(ChatIntentKeys.typeKey, 0)
    bundle.putString("text_chat_msg", chatMessage)
    bundle.putInt("type", 1)
    // This is the inverse of the PK switch. For example, `pkEnabled` true sends false.
    bundle.putBoolean("isFromPlayLive", !PkConfig.pkEnabled)
    FloatWindowActivity.start(context, bundle, TencentChatFragment::class.java)
}

fun closeLiveRoom(close: Boolean) {
    // Passing false does nothing. Passing true posts with status 1 and the numeric argument
    // exactly as given.
    if (close) {
        val reminderFlowData = Bundle()
        reminderFlowData.putInt("status", 1)
        EventBus.getInstance().post("action_gotoclose_liveroom", 1048581, reminderFlowData)
    }
}

fun openLiveRoomMore() {
    // Posts the action name alone, with no payload.
    EventBus.getInstance().post("action_open_live_room_than_more")
}

/**
 * The functions above under the name the callers reach them by, from Java and Kotlin alike.
 */
object LiveRoomRouter {
    /**
     * Every member that shares its name with a top-level function calls it fully qualified. An
     * unqualified call inside this object would resolve to the member itself and recurse forever.
     */
    @JvmStatic
    fun addCalendarEvent(context: FragmentActivity?, title: String, startMillis: Long, executeCount: Int): Long =
        com.lorrarel.main.common.util.addCalendarEvent(context, title, startMillis, executeCount)

    @JvmStatic
    fun openAdvertise(context: Context?, url: String?, title: String?) =
        com.lorrarel.main.common.util.openAdvertise(context, url, title)

    @JvmStatic
    fun openGameRoom(gameId: String) = com.lorrarel.main.common.util.openGameRoom(gameId)

    @JvmStatic
    @JvmOverloads
    fun openLiveRoomWeb(url: String?, title: String? = "", showType: Int = 1) =
        com.lorrarel.main.common.util.openLiveRoomWeb(url, title, showType)

    @JvmStatic
    fun openLink(url: String?, title: String?, showType: Int) = openLiveRoomWeb(url, title, showType)

    @JvmStatic
    fun openWebPage(url: String?, title: String?) = openLiveRoomWeb(url, title)

    @JvmStatic
    fun openUrl(url: String?) = openLiveRoomWeb(url)

    @JvmStatic
    fun openLiveRoomWebWithExtra(url: String?, title: String?, showType: Int, extraData: String?) =
        com.lorrarel.main.common.util.openLiveRoomWebWithExtra(url, title, showType, extraData)

    @JvmStatic
    fun openWebView(url: String?, title: String?, showType: Int, extraData: String?) =
        openLiveRoomWebWithExtra(url, title, showType, extraData)

    @JvmStatic
    fun openUserProfile(context: Context?, type: Int, uid: Long, rid: String) =
        com.lorrarel.main.common.util.openUserProfile(context, type, uid, rid)

    @JvmStatic
    fun openChatWindow(uid: String, context: Context?, chatMessage: String?) =
        openChatConversation(uid, context, chatMessage)

    @JvmStatic
    fun openChatConversationFromLive(uid: String, context: Context?, chatMessage: String?, nickName: String) =
        com.lorrarel.main.common.util.openChatConversationFromLive(uid, context, chatMessage, nickName)

    @JvmStatic
    fun openFloatChat(uid: String, context: Context?, chatMessage: String?) =
        com.lorrarel.main.common.util.openFloatChat(uid, context, chatMessage)

    @JvmStatic
    fun openUserCard(uid: String, context: Context?, chatMessage: String?) = openFloatChat(uid, context, chatMessage)

    @JvmStatic
    fun closeLiveRoom(close: Boolean) = com.lorrarel.main.common.util.closeLiveRoom(close)

    /**
     * Same as `closeLiveRoom`, so false does nothing here either.
     */
    @JvmStatic
    fun exitRoom(close: Boolean) = closeLiveRoom(close)

    @JvmStatic
    fun openLiveRoomMore() = com.lorrarel.main.common.util.openLiveRoomMore()
}
