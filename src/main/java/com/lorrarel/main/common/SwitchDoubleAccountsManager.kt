/*
 * Manages the flow for linking a second account to the current one and switching between linked
 * accounts, held in one process-wide object. Network helpers send request parameters through
 * HttpClient and act on the response code. setBindData stores the new token, refreshes views and
 * closes account pages, then links the two accounts through addUserBind. switchUser tears down the
 * IM session with clearImSession before it runs the caller's success callback. All dialog helpers
 * go through showCommonDialog, which records in commonDialogShowing whether its dialog is open,
 * while showSwitchAccountDialog keeps only the latest list dialog in switchAccountDialog.
 */
package com.lorrarel.main.common

import android.annotation.SuppressLint
import android.content.Context
import com.blankj.utilcode.util.ToastUtils
import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountBindPhoneActivity
import com.lorrarel.main.activity.SettingActivity
import com.lorrarel.main.activity.SwitchAccountActivity
import com.lorrarel.main.activity.ToastDialog
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.BaseSwitchAccountData
import com.lorrarel.main.bean.SwitchAccountData
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.AccountManager
import com.lorrarel.main.common.util.ForegroundActivityManager
import com.lorrarel.main.login.MsLoginBookActivity
import com.lorrarel.main.tencentim.TxImManager
import com.lorrarel.main.view.dialog.LiveCommonStealthDialog
import com.lorrarel.main.view.dialog.NightSwitchAccountDialog
import com.tencent.qcloud.tim.uikit.ContentTUIKit
import com.tencent.qcloud.tim.uikit.ProxyTUIKitImpl
import events.EventBus
import session.GlobalState

/**
 * 双账号切换功能管理类
 * 负责处理账号绑定、切换、清除、重新登录等操作。
 */
@SuppressLint("StaticFieldLeak")
object SwitchDoubleAccountsManager {

    const val TAG = "SwitchAccounts"

    /**
     * 切换账号弹窗实例
     */
    var switchAccountDialog: com.lorrarel.main.view.dialog.NightSwitchAccountDialog? = null
    /**
     * Set to true when showCommonDialog shows its dialog, and set back to false by that dialog's
     * dismiss or cancel listener; it is public so other code can check it.
     */
    var commonDialogShowing = false
    /**
     * Set to true by openLoginBook; no member here sets it back to false.
     */
    var loginBookOpened = false

    /**
     * 调接口将新的账号绑定到当前账号的切换账号列表里
     */
    fun addUserBind(
        fromUid: String,
        mCurrentToken: String?,
        toUid: String,
        toToken: String,
        onSuccess: (code: Int) -> Unit
    ) {
        // fromToken may be null because mCurrentToken is nullable; it is added as given.
        val mParams = NSRequestParams()
        mParams.add("fromUid", fromUid)
        mParams.add("fromToken", mCurrentToken)
        mParams.add("toUid", toUid)
        mParams.add("toToken", toToken)

        HttpClient.getInstance().getPlain(
            "https://api.example/userbindamount/addUserBindS",
            mParams,
            object : JsonHttpResponseHandler<BaseResultInfo>() {
                override fun onSuccess(
                    code: Int,
                    headers: String?,
                    message: String?,
                    responseBody: BaseResultInfo?
                ) {
                    // The success toast only shows for code 200, after a 1500 ms delay, and only
                    // if a foreground activity exists and is not finishing at that moment.
                    if (code == 200) {
                        HttpClient.getInstance().mainHandler.postDelayed({
                            val activity = ForegroundActivityManager.getInstance()?.getCurrentActivity()
                            if (activity != null && !activity.isFinishing) {
                                val dialog = ToastDialog(activity)
                                dialog.showShort(2000L)
                                dialog.setData(
                                    R.drawable.sub_ic_dialog_success,
                                    "账号绑定成功"
                                )
                            }
                        }, 1500)
                    }
                    // Runs for every code that reaches onSuccess, not only 200, so callers such as
                    // setBindData can branch on other codes like 4221. A transport failure goes to
                    // the empty onFailure, so the callback never runs.
                    onSuccess.invoke(code)
                }

                override fun onFailure(statusCode: Int, message: String?) {
                    // no-op
                }
            }
        )
    }

    /**
     * 切换用户
     */
    fun switchUser(
        toUid: String,
        token: String?,
        onSuccess: () -> Unit,
        reLogin: () -> Unit
    ) {
        val mParams = NSRequestParams()
        mParams.add("toUid", toUid)
        // imei comes from GlobalState.extra and os is always "1".
        mParams.add("imei", GlobalState.extra)
        mParams.add("toToken", token)
        mParams.add("os", "1")

        HttpClient.getInstance().getPlain(
            "https://api.example/userbindamount/switchUser",
            mParams,
            object : JsonHttpResponseHandler<BaseResultInfo>() {
                override fun onSuccess(
                    code: Int,
                    headers: String?,
                    message: String?,
                    responseBody: BaseResultInfo?
                ) {
                    // On 200 the old IM session is cleared first, then the caller's onSuccess
                    // runs, then the recommend-page check event is posted.
                    if (code == 200) {
                        clearImSession()
                        onSuccess.invoke()
                        EventBus.getInstance().post("action_check_recommend_page")
                    } else if (code == 5050) {
                        reLogin.invoke()
                    } else {
                        // Any other code shows the server message as a toast, and neither callback
                        // runs.
                        ToastUtils.showShort(message)
                    }
                }

                override fun onFailure(statusCode: Int, message: String?) {
                    ToastUtils.showShort(message)
                }
            }
        )
    }

    /**
     * 清除当前IM会话。
     * 链路：通知下麦 -> 通知退出IM -> 移除 IMEventListener -> ProxyTUIKitImpl.logout。
     */
    fun clearImSession() {
        // 1. 通知下麦并退出IM
        EventBus.getInstance().post("action_down_mic")
        // Both events are posted before the listener is removed, so subscribers can still react to
        // them.
        EventBus.getInstance().post("logout_im_action")

        // 2. 移除 IM 事件监听
        ContentTUIKit.removeIMEventListener(null)
        // The flag is reset together with removing the listener, so it matches the removed state.
        TxImManager.listenerAdded = false

        // 3. 调用 TUIKit logout
        ProxyTUIKitImpl.logout(null)
    }

    /**
     * 删除切换账号记录
     */
    fun deleteUserBinds(toUid: String, onSuccess: () -> Unit) {
        // Only the target uid is sent; no token or current uid is added here.
        val mParams = NSRequestParams()
        mParams.add("toUid", toUid)

        HttpClient.getInstance().getPlain(
            "https://api.example/userbindamount/delUserBinds",
            mParams,
            object : JsonHttpResponseHandler<BaseResultInfo>() {

                override fun onSuccess(
                    code: Int,
                    headers: String?,
                    message: String?,
                    responseBody: BaseResultInfo?
                ) {
                    // onSuccess runs only on 200. Other codes show the server message, and
                    // transport failures are silent.
                    if (code == 200) {
                        ToastUtils.showShort("删除成功！")
                        onSuccess.invoke()
                    } else {
                        ToastUtils.showShort(message)
                    }
                }

                override fun onFailure(statusCode: Int, message: String?) {
                    // no-op
                }
            }
        )
    }

    /**
     * 查询切换账号数据列表
     */
    fun fetchUserBindList(onSuccess: (List<SwitchAccountData>) -> Unit) {
        // The request carries no parameters.
        val mParams = NSRequestParams()
        HttpClient.getInstance().getPlain(
            "https://api.example/userbindamount/getUserBindLists",
            mParams,
            object : JsonHttpResponseHandler<BaseSwitchAccountData>() {
                override fun onSuccess(
                    code: Int,
                    headers: String?,
                    message: String?,
                    responseBody: BaseSwitchAccountData?
                ) {
                    // If the code is not 200, or the body or its data is null, the callback never
                    // runs, so a caller such as showSwitchAccountDialog shows nothing.
                    if (code == 200 && responseBody != null) {
                        responseBody.data?.let { onSuccess.invoke(it) }
                    }
                }

                override fun onFailure(statusCode: Int, message: String?) {
                    // no-op
                }
            }
        )
    }

    /**
     * 保存新账号的token，并将其与当前账号绑定
     */
    fun setBindData(
        mCurrentUserInfo: UserBase?,
        userBase: UserBase
    ) {
        // With no current user the method does nothing: no token update, no refresh and no bind
        // request.
        if (mCurrentUserInfo != null) {

            // The from and to uid and token pairs are read into locals before the token is updated
            // and the bind request is sent.
            val formUid = mCurrentUserInfo.uid.toString()
            val formToken = mCurrentUserInfo.token
            val toUid = userBase.uid.toString()
            val toToken = userBase.token

            // The new token is stored before the bind request and does not wait for its result, so
            // it stays stored even when binding later returns 4221.
            AccountManager.getInstance().updateToken(userBase.token)

            // 发送刷新页面事件
            EventBus.getInstance().post("action_user_refresh_view")

            // The switch, settings and bind-phone pages are closed before the bind request is
            // sent.
            NineShowApplication.getInstance().killActivity(SwitchAccountActivity::class.java)
            NineShowApplication.getInstance().killActivity(SettingActivity::class.java)
            NineShowApplication.getInstance().killActivity(AccountBindPhoneActivity::class.java)

            // For example, if the server returns 4221, no success toast is shown; after 1000 ms
            // the failure dialog opens on whatever activity is in the foreground then. For 200,
            // only the toast that addUserBind shows appears.
            addUserBind(formUid, formToken, toUid, toToken) { code ->
                if (code == 4221) {
                    HttpClient.getInstance().mainHandler.postDelayed({
                        val activity = ForegroundActivityManager.getInstance().getCurrentActivity()
                        if (activity != null && !activity.isFinishing) {
                            showBindFailedDialog(activity)
                        }
                    }, 1000)
                }
            }
        }
    }

    /**
     * Only button type 3 dismisses this dialog; other button types are ignored.
     */
    fun showBindFailedDialog(context: Context) {
        val dialog = LiveCommonStealthDialog(context)
        dialog.show()
        dialog.setCommonStyle6(
            "无法绑定",
            "当前账号已与其他账号关联，请解绑后在操作",
            "确定"
        )
        dialog.setButtonClickListener { type ->
            if (type == 3) dialog.dismiss()
        }
    }

    /**
     * 显示提示 Dialog（清除账号）
     */
    fun showClearAccountDialog(context: Context, commit: () -> Unit) {
        // No onCancel is passed, so cancelling only dismisses the dialog.
        showCommonDialog(
            activity = context,
            title = "确认清除此账号？",
            content = "仅删除本地记录，不会删除其他数据",
            cancelText = "取消",
            confirmText = "确定",
            onConfirm = commit
        )
    }

    /**
     * 显示重新登录提示 Dialog
     */
    fun showReloginDialog(context: Context, login: () -> Unit) {
        showCommonDialog(
            activity = context,
            title = "重新登录",
            content = "为了您的账号安全，请重新登录",
            cancelText = "取消",
            confirmText = "登录",
            onConfirm = login
        )
    }

    /**
     * 显示切换账号列表弹窗
     */
    fun showSwitchAccountDialog(context: Context) {
        // The dialog is built only once the list arrives, using the context captured at call time.
        // Any dialog still showing is dismissed and replaced, so at most one is tracked.
        fetchUserBindList { list ->
            if (switchAccountDialog != null && switchAccountDialog?.isShowing == true) {
                switchAccountDialog?.dismiss()
            }
            // The list is copied into a mutable list before it is handed to the dialog.
            switchAccountDialog = com.lorrarel.main.view.dialog.NightSwitchAccountDialog(context, list.toMutableList())
            switchAccountDialog?.show()
        }
    }

    /**
     * 公用的提示 Dialog
     */
    fun showCommonDialog(
        activity: Context,
        title: String,
        content: String,
        cancelText: String,
        confirmText: String,
        onConfirm: () -> Unit,
        onCancel: (() -> Unit)? = null
    ) {
        val dialog = LiveCommonStealthDialog(activity)
        dialog.show()
        commonDialogShowing = true
        dialog.setCommonStyle5(title, content, cancelText, confirmText)
        // Type 1 runs onConfirm and then dismisses. Type 2 runs the optional onCancel and then
        // dismisses. Any other type is ignored.
        dialog.setButtonClickListener { type ->
            when (type) {
                1 -> {
                    // 确定按钮
                    onConfirm.invoke()
                    dialog.dismiss()
                }
                2 -> {
                    // 取消按钮
                    onCancel?.invoke()
                    dialog.dismiss()
                }
            }
        }
        // Both the dismiss and the cancel paths reset the flag, so a back press or an outside
        // touch also clears it.
        dialog.setOnDismissListener { commonDialogShowing = false }
        dialog.setOnCancelListener { commonDialogShowing = false }
    }

    /**
     * Opens the account switching page in full screen.
     */
    fun switchAccount(context: Context) {
        // The second argument is always false here.
        SwitchAccountActivity.startActivity(context, false)
    }

    /**
     * 打开登录绑定页面
     */
    fun openLoginBook(context: Context) {
        MsLoginBookActivity.startForSwitchAccount(context)
        // The flag is set right after the login page is started.
        loginBookOpened = true
    }
}
