/*
 * Shows a feedback page with four entries: common questions, live-log upload, message-log upload
 * and unread-count upload. The two log entries ask for confirmation through upLog; the live log
 * first needs storage permission. Types 0 and 1 go straight to SendLiveLogActivity. Type 2 first
 * writes three log files from local IM state, then opens the send page through the loading
 * dialog's dismiss listener. Two flags shared by the async IM callbacks decide when that dialog
 * closes. Fast repeated taps on the title reveal decoded third-party config values, and each value
 * can be copied.
 */
package com.lorrarel.main.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.bean.LiveInfo
import com.lorrarel.main.bean.PayInfo
import com.lorrarel.main.bean.ThirdAppConfig
import com.lorrarel.main.bean.ThirdConfig
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.TimeUtils
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.manager.PermissionRequester
import com.lorrarel.main.tencentim.UnreadMsgCountManager
import com.lorrarel.main.tools.parseJsonBean
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import com.tencent.qcloud.tim.uikit.modules.conversation.ContentConversationProvider
import com.tencent.qcloud.tim.uikit.modules.conversation.ListConversationManagerKit
import constants.DialogConfig
import crypto.ConfigDecoder
import session.AppContext

/**
 * 问题反馈
 */
class ReportProblemActivity : BaseActivity(), View.OnClickListener {
    /**
     * Created lazily by showMessageLoading and set back to null on every dismissal, so the next
     * unread-count upload builds a fresh dialog.
     */
    private var loadingDialog: Dialog? = null
    /**
     * Counts consecutive title taps that CommonUtils2 judges fast; any slower tap resets it to 0.
     */
    private var CONST_CLICK_TIME = 0

    /**
     * Both flags are reset when saveRelatedFile starts and set true whether their load succeeds or
     * fails, so the dialog closes either way.
     */
    private var isConversationLoadSuccess = false
    private var isDynamicMessageLoadSuccess = false

    @SuppressLint("SetTextI18n")
    override fun bindLayout() {
        setContentView(R.layout.activity_feedback_micro)
        val cancelIv = findViewById<TextView>(com.therouter.R.id.title)
        cancelIv.text = "问题反馈"
        findViewById<RelativeLayout>(R.id.layout_feedback_problem).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_upload_log).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_upload_message_log).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layout_upload_unread_messages_log).setOnClickListener(this)
        cancelIv.setOnClickListener {
            if (CommonUtils2.isFastDoubleClick()) {
                CONST_CLICK_TIME++
                if (CONST_CLICK_TIME >= 3) {
                    setAppIDInfo()
                    CONST_CLICK_TIME = 0
                    LogUtil.setLogLevel(0)
                }
            } else {
                CONST_CLICK_TIME = 0
            }
        }
    }

    private fun setAppIDInfo() {
        val container = findViewById<LinearLayout>(R.id.itemContainerLayout) ?: return
        // The container is cleared before any check, so repeated reveals replace the rows instead
        // of adding to them. If a check below fails, the container is left empty.
        container.removeAllViews()
        val thirdAppConfig = AppPrefs.getInstance().thirdAppConfig
        if (TextUtils.isEmpty(thirdAppConfig)) {
            return
        }
        // An empty stored value or an empty decode result both stop here with no rows added.
        val decode = ConfigDecoder.decode(thirdAppConfig)
        if (TextUtils.isEmpty(decode)) {
            return
        }
        // Every section is optional, and a null config or a missing section just skips its rows.
        // The list therefore holds anywhere from zero to nine rows: two each for QQ, WeChat, Weibo
        // and live info, plus one for pay.
        val config: ThirdAppConfig? = parseJsonBean(decode, ThirdAppConfig::class.java)
        val live_info: LiveInfo? = config?.live_info
        val weixin: ThirdConfig? = config?.weixin
        val qq: ThirdConfig? = config?.qq
        val weibo: ThirdConfig? = config?.weibo
        val pay_info: PayInfo? = config?.pay_info
        if (qq != null) {
            val QQ_APP_ID = qq.appid
            val QQ_APPSECRET = qq.appsecret
            container.addView(createTextView("QQAppId-->$QQ_APP_ID"))
            container.addView(createTextView("QQAppSecret-->$QQ_APPSECRET"))
        }
        if (weixin != null) {
            val WX_APP_ID = weixin.appid
            val WX_APPSECRET = weixin.appsecret
            container.addView(createTextView("WXAppId-->$WX_APP_ID"))
            container.addView(createTextView("WXAppSecret-->$WX_APPSECRET"))
        }
        if (weibo != null) {
            val SINA_APP_ID = weibo.appid
            val SINA_APPSECRET = weibo.appsecret
            container.addView(createTextView("SinaAppId-->$SINA_APP_ID"))
            container.addView(createTextView("SinaAppSecret-->$SINA_APPSECRET"))
        }
        if (pay_info != null) {
            container.addView(createTextView("WxPayAppId-->" + pay_info.wx_appid))
        }
        if (live_info != null) {
            val AGORA_VIDEO_APP_ID = live_info.agora_video_appid
            val AGORA_VOICE_APP_ID = live_info.agora_vioce_appid
            container.addView(createTextView("AgoraVideoAppId-->$AGORA_VIDEO_APP_ID"))
            container.addView(createTextView("AgoraVoiceAppId-->$AGORA_VOICE_APP_ID"))
        }
    }

    private fun createTextView(appId: String): TextView {
        val textView = TextView(this)
        textView.textSize = 13f
        textView.setPadding(40, 30, 0, 30)
        textView.text = appId
        // The tap copies the row's full text, label included, to the clipboard.
        textView.setOnClickListener {
            val cmb = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            cmb.text = appId
            ToastUtils3.showShort("复制成功")
        }
        return textView
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id != null && id == R.id.layout_feedback_problem) {
            //常见问题
            this.startActivity(Intent(this, FeedbackActivity::class.java))
        } else if (id != null && id == R.id.layout_upload_log) {
            //上传开播信息日志
            PermissionRequester.getInstance().requestStoragePermission(this, object: PermissionRequester.AllGrantedCallback {
                override fun allGranted() {
                    upLog("是否上传开播信息日志?", 0)
                }
            })
        } else if (id != null && id ==  R.id.layout_upload_message_log) {
            //上传当前聊天信息log
            upLog("是否上传消息信息日志?", 1)
        } else if (id != null && id == R.id.layout_upload_unread_messages_log) {
            //上传会话未读消息数
            upLog("是否上传消息未读数日志？", 2)
        }
    }

    private fun upLog(content: String, type: Int) {
        CommonUtil.showDialogByType(this, content, DialogConfig.DEFAULT_TYPE,
            object : CommonUtils.ConfirmCallback {
                override fun confirm(callbackStr: String) {
                    // Type 2 collects its files first and reaches the send page later, through the
                    // loading dialog. Types 0 and 1 open the send page straight away with their
                    // type.
                    if (type == 2) {
                        saveRelatedFile(type)
                    } else {
                        //跳转发送日志界面
                        SendLiveLogActivity.startActivity(this@ReportProblemActivity, type)
                    }
                }

                override fun cancle() {
                }
            })
    }

    //会话列表的会话信息与动态消息
    private fun saveRelatedFile(type: Int) {
        // Without this reset, a second run would close the dialog at once because the flags are
        // still true from the first run.
        isConversationLoadSuccess = false
        isDynamicMessageLoadSuccess = false
        showMessageLoading(this, type)
        // All three file names share this one timestamp, so the files from one run can be matched
        // together.
        val nowTime = TimeUtils.formatChineseDateTime(System.currentTimeMillis())
        val conversationManager = ListConversationManagerKit.getInstance()
        conversationManager.loadConversation(
            0, false,
            object : IUIKitCallBack {
                override fun onSuccess(data: Any?) {
                    isConversationLoadSuccess = true
                    // The success data is cast to ContentConversationProvider, and its data source
                    // is saved in string form. A file is written only when a current user exists,
                    // but the flag is set either way.
                    val provider = data as ContentConversationProvider
                    val currentUser = AppContext.currentUser
                    if (currentUser != null) {
                        val uid = currentUser.uid
                        CommonUtil.saveTextToFile(
                            this@ReportProblemActivity,
                            provider.dataSource.toString(),
                            "UnreadMsg_" + uid + "_" + nowTime + "的聊天消息_",
                            ".log"
                        )
                    }
                    startUpload()
                }

                override fun onError(module: String?, errCode: Int, errMsg: String?) {
                    isConversationLoadSuccess = true
                    startUpload()
                }
            })
        V2TIMManager.getConversationManager().getConversation(
            "c2c_500000",
            object : V2TIMValueCallback<V2TIMConversation?> {
                override fun onSuccess(v2TIMConversation: V2TIMConversation?) {
                    //2.获取动态消息的未读数量
                    var unreadNum = UnreadMsgCountManager.getInstanceLazy().getDynamicMessageUnreadNum(v2TIMConversation)
                    // Example: an unread count of 0 requests 2 history messages; a count of 5
                    // requests 5.
                    if (unreadNum <= 0) {
                        unreadNum = 2
                    }
                    // This request is nested inside the conversation lookup, so the
                    // dynamic-message flag turns true only when the history request finishes or
                    // the lookup fails. Each of those paths calls startUpload once.
                    V2TIMManager.getMessageManager().getC2CHistoryMessageList("500000", unreadNum, null, object : V2TIMValueCallback<List<V2TIMMessage>> {
                        override fun onSuccess(v2TIMMessages: List<V2TIMMessage>?) {
                            isDynamicMessageLoadSuccess = true
                            val currentUser = AppContext.currentUser
                            if (currentUser != null) {
                                val uid = currentUser.uid
                                CommonUtil.saveTextToFile(
                                    this@ReportProblemActivity,
                                    v2TIMMessages.toString(),
                                    "UnreadMsg_" + uid + "_" + nowTime + "的动态消息_",
                                    ".log"
                                )
                            }
                            startUpload()
                        }

                        override fun onError(code: Int, desc: String?) {
                            isDynamicMessageLoadSuccess = true
                            startUpload()
                        }
                    })
                }

                override fun onError(code: Int, desc: String?) {
                    isDynamicMessageLoadSuccess = true
                    startUpload()
                }
            })
        // This third file is written right away, before either async load finishes. It uses the
        // counters UnreadMsgCountManager holds at this moment.
        val currentUser = AppContext.currentUser
        if (currentUser != null) {
            val uid = currentUser.uid
            val instanceLazy = UnreadMsgCountManager.getInstanceLazy()
            CommonUtil.saveTextToFile(
                this,
                "所有消息未读数：" + instanceLazy.getMessageCenterUnReadCount() +
                        "\nIM消息未读数量：" + instanceLazy.getMsgUnreadCount() +
                        "\n动态消息未读数量：" + instanceLazy.getDynamicMessageUnreadNum() +
                        "\n系统消息未读数：" + instanceLazy.getSystemMsgUnreadCount() +
                        "\n,主播打招呼消息数量：" + instanceLazy.greetMsgUnreadCount +
                        "\n,庆典消息数量：" + instanceLazy.getPartyMsgUnreadCount(), "UnreadMsg_" + uid + "_"
                        + nowTime + "的未读消息数", ".log"
            )
        }
    }

    /**
     * 会话与动态消息都加载完成后关闭加载框
     */
    fun startUpload() {
        // Called from all four completion paths. Whichever load finishes second closes the dialog,
        // and its dismiss listener then opens the send page.
        if (isConversationLoadSuccess && isDynamicMessageLoadSuccess) {
            dismissMessageLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This must run before dismissMessageLoading below; in the reverse order, the dismissal
        // would still start the send page.
        loadingDialog?.setOnDismissListener(null)
        dismissMessageLoading()
    }

    private fun showMessageLoading(context: Context, type: Int) {
        // When the page is finishing, no dialog is created. The later startUpload then finds
        // loadingDialog null and does nothing.
        if (context is Activity && (context).isFinishing) {
            return
        }
        // An existing dialog is reused, but its dismiss listener is replaced on every call, so the
        // type it passes on is always that of the latest call.
        if (loadingDialog == null) {
            loadingDialog = CommonUtil.createMoreSelectLoadingDialog(context, "消息日志获取中...请稍候", false)
        }
        // A dismissal of this dialog opens the send page, including the one from startUpload, but not the one from onDestroy.
        loadingDialog?.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface?) {
                //跳转发送日志界面
                SendLiveLogActivity.startActivity(this@ReportProblemActivity, type)
            }
        })
        loadingDialog?.show()
    }

    private fun dismissMessageLoading() {
        if (loadingDialog != null) {
            // dismiss runs only on a dialog that is showing, while the field is cleared in both
            // cases.
            if (loadingDialog!!.isShowing) {
                loadingDialog!!.dismiss()
            }
            loadingDialog = null
        }
    }

    companion object {
        /**
         * Starts this page without extras, since bindLayout reads none.
         */
        fun startActivity(context: Context) {
            context.startActivity(Intent(context, ReportProblemActivity::class.java))
        }
    }
}
