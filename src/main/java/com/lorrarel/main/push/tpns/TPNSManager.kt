package com.lorrarel.main.push.tpns

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.push.ThirdPushTokenManager
import com.google.gson.Gson
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.bean.AnchorInfo
import com.lorrarel.main.bean.NineShowCustomContentBean
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.openAdvertise
import com.lorrarel.main.common.util.openChatConversation
import com.tencent.android.tpush.XGIOperateCallback
import com.tencent.android.tpush.XGPushConfig
import com.tencent.android.tpush.XGPushManager
import session.AppContext

/**
 * The app's side of the TPNS push service: registering the device and its token, binding the
 * logged-in account, and opening what a push or a system message points at.
 */
object TPNSManager {

    private const val TAG = "Tpush"

    /**
     * Registers the device; the token it gets is handed to the push-token upload.
     */
    fun registerPush(context: Context) {
        XGPushManager.registerPush(context, object : XGIOperateCallback {
            override fun onSuccess(data: Any?, flag: Int) {
                LogUtil.logDebugWithTag(TAG, "registerPush success token=$data")
                val token = data?.toString()
                if (!TextUtils.isEmpty(token)) {
                    ThirdPushTokenManager.getInstance().setPushToken(token)
                }
            }

            override fun onFail(data: Any?, errCode: Int, msg: String?) {
                LogUtil.logWarnWithTag(TAG, "registerPush fail $errCode $msg")
            }
        })
    }

    fun unregisterPush() {
        XGPushManager.unregisterPush(AppContext.appContext)
    }

    /**
     * Reads the token the service already holds and hands it on.
     */
    fun fetchToken(context: Context?) {
        val token = XGPushConfig.getToken(context ?: AppContext.appContext)
        if (!TextUtils.isEmpty(token)) {
            ThirdPushTokenManager.getInstance().setPushToken(token)
        }
    }

    /**
     * Pushes go to the logged-in user: the account is the uid.
     */
    fun bindAccount(user: UserBase?, context: Context?) {
        if (user == null) {
            return
        }
        XGPushManager.bindAccount(context ?: AppContext.appContext, user.uid.toString())
    }

    /**
     * On logout: an empty account drops every account bound to the device.
     */
    fun deleteAccounts(account: String?) {
        if (TextUtils.isEmpty(account)) {
            XGPushManager.clearAccounts(AppContext.appContext)
        } else {
            XGPushManager.delAccount(AppContext.appContext, account)
        }
    }

    /**
     * A clicked notification's "ext" payload.
     */
    fun handleCustomMessage(ext: String?) {
        if (TextUtils.isEmpty(ext)) {
            return
        }
        try {
            val bean = Gson().fromJson(ext, NineShowCustomContentBean::class.java)
            handleCustomContent(AppContext.appContext, bean)
        } catch (e: Exception) {
            LogUtil.logWarnWithTag(TAG, "handleCustomMessage $ext $e")
        }
    }

    fun handleCustomContent(context: Context?, bean: NineShowCustomContentBean?) {
        dispatchCustomClick(context, bean, "push")
    }

    /**
     * Opens what the content points at: a notice (show type 1) or a bare link opens its page, a
     * room list opens its first room, a chat message (click type -1) the chat with its sender,
     * anything else the main page.
     */
    fun dispatchCustomClick(context: Context?, bean: NineShowCustomContentBean?, source: String?) {
        val ctx = context ?: AppContext.appContext
        if (bean == null) {
            return
        }
        LogUtil.logDebugWithTag(TAG, "dispatchCustomClick source=$source type=${bean.click_type}")
        val rids = bean.rids
        if (!TextUtils.isEmpty(bean.url) && (bean.show_type == 1 || rids.isNullOrEmpty())) {
            jumpToAdvertise(ctx, bean.url, bean.url_title)
        } else if (!rids.isNullOrEmpty()) {
            val room = rids[0]
            val anchorInfo = AnchorInfo()
            anchorInfo.rid = room.rid
            anchorInfo.roomType = room.room_type
            anchorInfo.fromSoucre = bean.fromSoucre ?: source
            CommonUtils.openAnchorRoom(ctx, anchorInfo)
        } else if (bean.click_type == -1 && !TextUtils.isEmpty(bean.id)) {
            openChatConversation(bean.id, ctx, null)
        } else {
            val intent = Intent(ctx, MainTabActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            ctx.startActivity(intent)
        }
    }

    fun jumpToAdvertise(context: Context?, url: String?, title: String?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        openAdvertise(context ?: AppContext.appContext, url, title)
    }
}
