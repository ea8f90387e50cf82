/*
 * Lets a signed-in user change their password through three fields and a confirm button. The
 * confirm path checks the inputs, passes the old and new passwords through ConfigDecoder.encrypt
 * and URL-encoding, and posts them with the session token. A success response swaps the input form
 * for a result view and clears canFinish. From then on, the back key, the top-left button and the
 * result view's button all call reLogin instead of simply finishing. The activity registers with
 * EventBus in bindLayout, unregisters in onDestroy, and closes when an AccountBindPhoneCloseEvent
 * arrives.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.lorrarel.main.R
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.login.MsLoginBookActivity
import com.lorrarel.main.view.AccountSettingEditView
import com.lorrarel.main.view.GressAccountSetStatusView
import com.lorrarel.main.view.setVisibleOrGoneNullable


import crypto.ConfigDecoder

import session.GlobalState

import org.json.JSONObject
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AccountModifyPwdActivity : BaseActivity(){
    /**
     * Stays true until the server reports success; once false, the back key and the top-left
     * button both route through reLogin.
     */
    private var canFinish = true
    /**
     * Posts ReloginCloseEvent, clears the remembered login user, logs out, opens
     * MsLoginBookActivity and finishes this screen, in that order.
     */
    private fun reLogin(){
        EventBus.getDefault().post(ReloginCloseEvent())
        ToastUtil.showLongToast("修改成功,请重新登录")
        AppPrefs.getInstance().lastLoginUser = ""
        CommonUtil.logout()
        startActivity(Intent(this,MsLoginBookActivity::class.java))
        CommonUtil.finishWithAnimation(this)
    }

    override fun bindLayout() {
        // The guard keeps a repeated bindLayout from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_modifypwd_account_activitymessage)
    }

    /**
     * Finishes without checking canFinish, so this path skips reLogin even after a successful
     * change.
     */
    @Subscribe
    fun closeActivity(event: AccountBindPhoneCloseEvent){
        CommonUtil.finishWithAnimation(this)
    }

    override fun initViews() {
        // The old-password field starts out selected.
        findViewById<AccountSettingEditView>(R.id.accountOldPwd).setEditSelected(true)
        findViewById<AccountSettingEditView>(R.id.accountNewPwd).setEditSelected(false)
        findViewById<AccountSettingEditView>(R.id.accountNewPwdConfirm).setEditSelected(false)

        // Each focus handler marks its own field selected and the other two unselected, so exactly
        // one field is highlighted at a time.
        findViewById<AccountSettingEditView>(R.id.accountOldPwd).onEditGetFocus = {
            findViewById<AccountSettingEditView>(R.id.accountOldPwd).setEditSelected(true)
            findViewById<AccountSettingEditView>(R.id.accountNewPwd).setEditSelected(false)
            findViewById<AccountSettingEditView>(R.id.accountNewPwdConfirm).setEditSelected(false)
        }

        findViewById<AccountSettingEditView>(R.id.accountNewPwd).onEditGetFocus = {
            findViewById<AccountSettingEditView>(R.id.accountOldPwd).setEditSelected(false)
            findViewById<AccountSettingEditView>(R.id.accountNewPwd).setEditSelected(true)
            findViewById<AccountSettingEditView>(R.id.accountNewPwdConfirm).setEditSelected(false)
        }

        findViewById<AccountSettingEditView>(R.id.accountNewPwdConfirm).onEditGetFocus = {
            findViewById<AccountSettingEditView>(R.id.accountOldPwd).setEditSelected(false)
            findViewById<AccountSettingEditView>(R.id.accountNewPwd).setEditSelected(false)
            findViewById<AccountSettingEditView>(R.id.accountNewPwdConfirm).setEditSelected(true)
        }


        findViewById<RippleImageButton>(R.id.leftFinish).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Before a successful change this is a plain finish; afterwards it forces a new
                // login.
                if(canFinish){
                    finish()
                }else{
                    reLogin()
                }
            }
        })

        findViewById<TextView>(R.id.tvForgetPwd).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                AccountBindPhoneActivity.startActivity(this@AccountModifyPwdActivity,4)
            }
        })

        findViewById<TextView>(R.id.btPwdConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                userConfirmPwd()
                // userConfirmPwd returns before this line in every case, including validation
                // failures, because the request is asynchronous, so the keyboard is always hidden.
                AccountSecurityHelper.hideKeyBoard(findViewById<AccountSettingEditView>(R.id.accountNewPwdConfirm))
            }
        })

    }

    // 1: show the input form, 3: show the result view
    private fun showStatusView(status: Int){
        // Any status other than 1 or 3 leaves both views as they are.
        when(status){
            1 -> {
                setVisibleOrGoneNullable(findViewById<LinearLayout>(R.id.llContainer),true)
                setVisibleOrGoneNullable(findViewById<GressAccountSetStatusView>(R.id.accountStatusView),false)
            }

            3 -> {
                setVisibleOrGoneNullable(findViewById<LinearLayout>(R.id.llContainer),false)
                setVisibleOrGoneNullable(findViewById<GressAccountSetStatusView>(R.id.accountStatusView),true)

            }
        }
    }

    /**
     * Checks run in a fixed order: old, new and confirmation non-blank, then new equals
     * confirmation, then a token exists; the first failure stops before any request is sent.
     */
    private fun userConfirmPwd(){
        val oldPwd = findViewById<AccountSettingEditView>(R.id.accountOldPwd).getEditTextPwd()
        if(!verificationPwd(oldPwd, true)){
            return
        }

        val newPwd = findViewById<AccountSettingEditView>(R.id.accountNewPwd).getEditTextPwd()
        if(!verificationPwd(newPwd, false)){
            return
        }

        val newPwdConfirm = findViewById<AccountSettingEditView>(R.id.accountNewPwdConfirm).getEditTextPwd()
        if(!verificationPwd(newPwdConfirm, false)){
            return
        }

        // TextUtils.equals is null-safe, so entering "abc1" and then "abc2" shows the mismatch
        // toast and sends nothing.
        if(!TextUtils.equals(newPwd, newPwdConfirm)){
            ToastUtil.showLongToast("新密码两次输入不一致，请重新输入")
            return
        }

        val token = GlobalState.currentUser?.token
        // A missing token returns silently, with no toast.
        if(TextUtils.isEmpty(token)){
            return
        }

        // This check also narrows oldPwd and newPwd to non-null String for the encrypt calls
        // below.
        if(oldPwd.isNullOrBlank() || newPwd.isNullOrBlank()){
            return
        }

        val nsParams = NSRequestParams()
        nsParams.put("token", token ?: "")
        val enoldpwd = ConfigDecoder.encrypt(oldPwd)
        // An empty encryption result leaves the parameter out, and the request is still posted.
        if(!TextUtils.isEmpty(enoldpwd)){
            nsParams.put("oldenpassword", AccountSecurityHelper.toURLEncoded(enoldpwd))
        }

        val enpwd = ConfigDecoder.encrypt(newPwd)
        if(!TextUtils.isEmpty(enpwd)){
            nsParams.put("enpassword", AccountSecurityHelper.toURLEncoded(enpwd))
        }

        // Network or HTTP failure only shows a toast, so canFinish stays true and the user can
        // retry.
        HttpClient.getInstance().postParams("https://api.app.example/user/changepassword", nsParams, object: JsonHttpResponseHandler<BaseResultInfo>(){
            override fun onFailure(statusCode: Int, error: String?) {
                ToastUtil.showLongToast("修改失败")
            }

            override fun onSuccess(statusCode: Int, response: String?, error: String?, data: BaseResultInfo?) {
                // A blank body shows nothing and leaves the form as it is.
                if (!response.isNullOrBlank()) {
                    try {
                        val json = JSONObject(response)
                        // Success is read from the body's "code" field as a string, not from
                        // statusCode or data. For example, {"code":200} yields "200" and succeeds,
                        // while {"code":"0","message":"x"} shows "x".
                        if ("200" == json.optString("code")) {
                            ToastUtil.showLongToast("修改成功")
                            // Cleared before the result view appears, so every exit after this
                            // point triggers a new login.
                            canFinish = false
                            showStatusView(3)
                            // The result view's button runs reLogin.
                            findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setStatus(true ,"修改成功","完成") {
                                reLogin()
                            }
                        } else {
                            val erroR = json.optString("message")
                            // optString returns "" when "message" is absent, which gives an empty
                            // toast.
                            ToastUtil.showLongToast(erroR?:"")
                        }
                    }catch (E: Exception){
                        // Non-JSON bodies end up here: the error is logged and a failure toast is
                        // shown.
                        LogUtil.logDebugWithTag("修改密码 : ", E.message)
                        ToastUtil.showLongToast("修改失败")
                    }
                }
            }

        })


    }

    /**
     * Null, empty or whitespace-only input returns false and shows a toast; isOld only chooses
     * which text appears.
     */
    private fun verificationPwd(pwd:String?, isOld:Boolean):Boolean{
        if(pwd.isNullOrBlank()){
            if (isOld){
                ToastUtil.showLongToast("旧密码不能为空，请重新输入")
            }else{
                ToastUtil.showLongToast("新密码不能为空，请重新输入")
            }
            return false
        }
        return true
    }

    companion object {
        const val Tag = "AccountSetPwdActivity >> "

        /**
         * Entry point that opens this screen from any Context.
         */
        fun startActivity(context: Context){
            context.startActivity(Intent(context, AccountModifyPwdActivity::class.java))
        }
    }

    override fun onBackPressed() {
        // Mirrors the top-left button: a normal back before success, reLogin after it.
        if(canFinish){
            super.onBackPressed()
        }else{
            reLogin()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters only when registered, matching the guarded register in bindLayout.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }
}
