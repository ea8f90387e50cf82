package com.lorrarel.main.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.lorrarel.main.activity.MBLiveRoomActivity
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.NoticeInfo
import com.lorrarel.main.bean.UserChatMessageInfo
import com.lorrarel.main.bean.UserChatNoticeInfo
import com.lorrarel.main.bean.UserMessage
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.tencentim.UnreadMsgCountManager
import com.lorrarel.main.view.CommonSimplePrivateChatPop
import events.EventBus
import io.reactivex.disposables.Disposable
import java.util.LinkedList
import java.util.concurrent.TimeUnit
import session.AppContext
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observer
import io.reactivex.Observable
import io.reactivex.functions.Function

/**
 * 私聊弹窗消息管理
 * 非主播端：倒计时结束后弹出消息通知
 */
class HostPrivateChatManager {

    companion object {
        /**
         * There is one shared instance, so the flags, queue and timer are kept across activities.
         */
        val INSTANCE: HostPrivateChatManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            HostPrivateChatManager()
        }

        fun getInstance(): HostPrivateChatManager = INSTANCE
    }

    var popup: CommonSimplePrivateChatPop? = null
        private set
    private val maxCountdownSeconds = 10
    var messageListener: ((list: List<UserMessage>?) -> Unit)? = null

    var mainTabChatShown = false
    var liveRoomChatShown = false

    fun canShowPopup(context: Context): Boolean {
        // && binds tighter than ||. In MainTabActivity the popup needs tab 0 and no earlier popup
        // there. In MBLiveRoomActivity it only needs no earlier popup there.
        return context is MainTabActivity && !mainTabChatShown && context.getCurrentTabIndex() == 0 || context is MBLiveRoomActivity && !liveRoomChatShown
    }

    private val noticeQueue = LinkedList<NoticeInfo>()
    private var timerDisposable: Disposable? = null

    fun disposeTimer() {
        timerDisposable?.let {
            it.dispose()
            timerDisposable = null
        }
    }

    /**
     * The notice endpoint is only called when the queue is empty. Otherwise the next queued notice
     * is shown.
     */
    private fun refreshNotices(context: Context) {
        if (noticeQueue.size <= 0) {
            fetchNoticeInit(context)
        } else {
            showNextNotice(context)
        }
    }

    private fun fetchNoticeInit(context: Context) {
        val params = NSRequestParams()
        HttpClient.getInstance().getPlain("https://api.host.example/userRegistChat/getUserNoticeInit", params, object : JsonHttpResponseHandler<UserChatNoticeInfo>() {
            override fun onSuccess(statusCode: Int, msg: String?, rawBody: String?, result: UserChatNoticeInfo?) {
                if (statusCode == 200 && null != result && null != result.data) {
                    val data = result.data
                    noticeQueue.add(data)
                    // 消息计数
                    UnreadMsgCountManager.getInstance().greetMsgUnreadCount = data.newMsgNum
                    if (UnreadMsgCountManager.getInstance().greetMsgUnreadCount > 0) {
                        //处理未读消息数显示
                        EventBus.getInstance().post("action_chat_greet_message_unread")
                    }
                    //消息弹窗
                    EventBus.getInstance().post("action_chat_greet_message_notif")
                    showNextNotice(context)
                } else if (statusCode == 201) {
                    if (context is MainTabActivity) {
                        mainTabChatShown = true
                    } else if (context is MBLiveRoomActivity) {
                        liveRoomChatShown = true
                    }
                }
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {

            }
        })
    }

    fun fetchChatList() {
        val params = NSRequestParams()
        HttpClient.getInstance().getPlain("https://api.host.example/userRegistChat/getUserChatList", params, object : JsonHttpResponseHandler<UserChatMessageInfo>() {
            override fun onSuccess(statusCode: Int, msg: String?, rawBody: String?, result: UserChatMessageInfo?) {
                if (statusCode == 200 && null != result && null != result.data) {
                    val msgs = result.data.messageList
                    // 消息计数
                    UnreadMsgCountManager.getInstance().greetMsgUnreadCount = result.data.totalNewMsgNum
                    if (UnreadMsgCountManager.getInstance().greetMsgUnreadCount > 0) {
                        //处理未读消息数显示
                        EventBus.getInstance().post("action_chat_greet_message_unread")
                    }

                    // The listener gets the message list only on status 200 with data. Failures
                    // call nothing.
                    messageListener?.invoke(msgs)
                }
            }

            override fun onFailure(statusCode: Int, errorMsg: String) {

            }
        })
    }

    private fun showNextNotice(context: Context) {
        if (!canShowPopup(context)) {
            return
        }
        // A notice is taken off the queue only after canShowPopup passes. A blocked screen leaves
        // the queue untouched.
        val item = noticeQueue.pollFirst()
        item?.let {
            ThreadUtil.post {
                // The earlier popup is dismissed first, so at most one is on screen.
                if (null != popup) {
                    popup?.dismiss()
                }
                popup = CommonSimplePrivateChatPop(context, it)
                popup?.show()
                clearPopupOnDestroy(context, popup)
                // The flag is set only after the popup is shown, which allows one popup per screen
                // type.
                if (context is MainTabActivity) {
                    mainTabChatShown = true
                } else if (context is MBLiveRoomActivity) {
                    liveRoomChatShown = true
                }
            }
        }
    }

    private fun clearPopupOnDestroy(context: Context, shown: CommonSimplePrivateChatPop?) {
        val activity = context as? Activity ?: return
        activity.application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                if (a !== activity) return
                a.application.unregisterActivityLifecycleCallbacks(this)
                if (popup === shown) popup = null
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
    }

    fun startCountdown(context: Context) {
        // The previous countdown is dropped, so only one timer runs and a restart begins again at
        // 10.
        timerDisposable?.let {
            it.dispose()
            timerDisposable = null
        }
        val currentUser = AppContext.currentUser
        // The countdown runs only when there is no current user or the user's is_anchor is not 1.
        if (null == currentUser || null != currentUser && 1 != currentUser.is_anchor) {
            // 非主播倒计时弹窗
            Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(maxCountdownSeconds + 1L)
                .map(object : Function<Long, Long> {
                    override fun apply(l: Long): Long {
                        return maxCountdownSeconds - l
                    }
                })
                .observeOn(Schedulers.io())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(disposable: Disposable) {
                        timerDisposable = disposable
                    }

                    override fun onNext(t: Long) {
                    }

                    override fun onError(e: Throwable) {
                    }

                    // The popup flow starts only when the countdown ends. An error ends the stream
                    // without it.
                    override fun onComplete() {
                        if (null != timerDisposable) {
                            timerDisposable?.dispose()
                            timerDisposable = null
                        }
                        refreshNotices(context)
                    }

                })
        }
    }

    fun clearMessageListener() {
        messageListener = null
    }

    fun sendActReport(type: Int, anchorUid: String? = null) {
        val params = NSRequestParams()
        params.put("type", type)
        // anchorUid is sent only when it is given.
        anchorUid?.let { params.put("anchorUid", it) }
        HttpClient.getInstance().postParams("https://api.host.example/userRegistChat/setActReport", params, ActReportCallback())
    }

    class ActReportCallback : JsonHttpResponseHandler<BaseResultInfo>() {
        override fun onSuccess(statusCode: Int, errorCode: String?, rawBody: String?, result: BaseResultInfo?) {

        }

        override fun onFailure(statusCode: Int, error: String?) {

        }
    }
}
