/*
 * Screen that lets a user set or reset a password after phone verification, reading type, phone
 * number and code from the extras written by the companion startActivity. On load it fetches tip
 * text and shows it in the top info view, choosing the text by type, login state and the
 * double-account flag. The confirm button checks the inputs, encrypts the password and posts it
 * with the phone and code. On a 200 reply the form is swapped for the status view and relogin is
 * set, after which the back key, the left button and the status view's action all go through
 * reLogin.
 */
package com.lorrarel.main.activity

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.TextView

import com.lorrarel.main.R
import com.lorrarel.main.bean.AccountCertifyData
import com.lorrarel.main.bean.AccountCertifyResult
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.SwitchDoubleAccountsManager
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.NamingMBInputEditText
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.login.MsLoginBookActivity
import com.lorrarel.main.view.AccountSettingEditView
import com.lorrarel.main.view.GressAccountSetStatusView
import com.lorrarel.main.view.setVisibleOrGoneNullable

import crypto.ConfigDecoder


import session.GlobalState
import org.greenrobot.eventbus.EventBus

class AccountSetPwdActivity : BaseActivity() {
    /**
     * Defaults to 3 when the intent or the extra is missing; any value other than 3 or 4 leaves
     * the title and tip text as they are in the layout.
     */
    private val type by lazy { intent?.getIntExtra("type", 3) ?: 3} // 3-设置密码， 4-忘记密码重置
    private val phoneNumber by lazy { intent?.getStringExtra("phone_number") }
    private val verificationCode by lazy { intent?.getStringExtra("verification_code") }

    /**
     * Set true only after a successful reset; from then on, every way out of the screen goes
     * through reLogin instead of a plain finish.
     */
    private var relogin = false

    override fun bindLayout() {
        setContentView(R.layout.activity_setpwd_club_account)
    }

    /**
     * Clears lastLoginUser and opens the login screen. When loginBookOpened is set it marks the
     * intent with isBind and skips CommonUtil.logout; otherwise it logs out before starting the
     * login screen.
     */
    private fun reLogin() {
        EventBus.getDefault().post(ReloginCloseEvent())
        ToastUtil.showLongMessage("设置密码成功,请重新登录")
        AppPrefs.getInstance().lastLoginUser = ""
        val intent = Intent(this@AccountSetPwdActivity, MsLoginBookActivity::class.java)
        if (SwitchDoubleAccountsManager.loginBookOpened) {
            intent.putExtra("isBind", true)
        } else {
            CommonUtil.logout()
        }
        startActivity(intent)
        CommonUtil.finishWithAnimation(this)
    }

    override fun initViews() {
        // The code is logged as *** when present and as null when absent, so the real value never
        // reaches the log.
        LogUtil.logDebugWithTag(Tag, "type : $type , number : $phoneNumber , code : ${verificationCode?.let { "***" }}")

        when(type){
            3 -> findViewById<TextView>(R.id.tvTitle).text = "设置密码"
            4 -> findViewById<TextView>(R.id.tvTitle).text = "忘记密码"
        }
        findViewById<RippleImageButton>(R.id.leftFinishSetPwd).setOnClickListener {
            if (relogin) {
                reLogin()
            } else {
                CommonUtil.finishWithAnimation(this)
            }
        }

        // 确定按钮
        findViewById<TextView>(R.id.btPwdConfirm).setOnClickListener {
            userConfirmPwd()

            // Runs after userConfirmPwd returns, so the keyboard is hidden whether validation
            // failed or the request was sent.
            val editView = findViewById<AccountSettingEditView>(R.id.accountEtPwd)
            AccountSecurityHelper.hideKeyBoard(editView)
        }

        findViewById<AccountSettingEditView>(R.id.accountEtPwd).findViewById<NamingMBInputEditText>(R.id.etPwd).addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(chars: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(chars: CharSequence?, start: Int, before: Int, count: Int) {
                val btnPwdCode = findViewById<TextView>(R.id.btPwdConfirm)
                val number = findViewById<AccountSettingEditView>(R.id.accountEtPwd)?.findViewById<NamingMBInputEditText>(R.id.etPwd)?.text
                // The button is enabled only while etPwd holds text; its state before the first
                // edit comes from the layout.
                btnPwdCode.isEnabled = !TextUtils.isEmpty(number)
            }

            override fun afterTextChanged(edit: Editable?) {

            }
        })
    }

    override fun initializeData() {
        super.initializeData()
        // The message is shown as a toast even when the code is not 200. Failures are ignored, so
        // the tip keeps its layout text.
        HttpClient.getInstance().getPlain("https://api.service.example/ucenter/userCertify/tips", null,
                object : JsonHttpResponseHandler<AccountCertifyResult>(){
                    override fun onSuccess(code: Int, extra: String?, msg: String?, result: AccountCertifyResult?) {
                        ToastUtil.showLongMessage(msg.orEmpty())
                        if (code == 200) {
                            result?.data?.let {
                                setTipData(it)
                            }
                        }
                    }

                    override fun onFailure(code: Int, extra: String?) {
                    }
                })
    }

    private fun setTipData(data: AccountCertifyData) {
        when(type){
            3 -> AccountSecurityHelper.setPhoneNumberHighLight(this, findViewById<TextView>(R.id.tvTopInfo), data.set_pwd?.update_tip)
            // For type 4 with no current user, the server tip is shown with phoneNumber passed as
            // an extra argument to the helper.
            4 -> if (GlobalState.currentUser == null) AccountSecurityHelper.setPhoneNumberHighLight(this, findViewById<TextView>(R.id.tvTopInfo), data.forget_pwd?.update_tip, phoneNumber) else {
                if (SwitchDoubleAccountsManager.loginBookOpened) {
                    // Masks the middle digits, e.g. "13812345678" gives "138****5678"; phoneNumber
                    // must have at least 11 characters for substring(7, 11).
                    val tip = "已验证" + phoneNumber?.substring(0, 3) + "****" + phoneNumber?.substring(7, 11) + "手机号码"
                    AccountSecurityHelper.setPhoneNumberHighLight(this, findViewById<TextView>(R.id.tvTopInfo), tip)
                } else {
                    AccountSecurityHelper.setPhoneNumberHighLight(this, findViewById<TextView>(R.id.tvTopInfo), data.forget_pwd?.update_tip)
                }
            }
        }
    }

    private fun userConfirmPwd(){
        // Phone and code come only from the extras, so blank values stop here before any password
        // checks or network call.
        if(phoneNumber.isNullOrBlank() || verificationCode.isNullOrBlank()){
            ToastUtil.showLongMessage("手机或验证码不能为空")
            return
        }

        val pwd = findViewById<AccountSettingEditView>(R.id.accountEtPwd).getEditTextPwd()
        if(pwd.isNullOrBlank()){
            ToastUtil.showLongMessage("新密码不能为空，请点击重试")
            return
        }

        // The accepted length is 6 to 16 inclusive: 5 characters is rejected and 16 is accepted.
        if(pwd.length < 6 || pwd.length > 16){
            ToastUtil.showLongMessage("密码格式不正确，请点击重试")
            return
        }

        val params = HashMap<String, String>()
        phoneNumber?.let { params["mobile"] = it }
        verificationCode?.let { params["code"] = it }
        // If encrypt returns empty, enpassword is left out and the request is still sent with only
        // mobile and code.
        val encrypt = ConfigDecoder.encrypt(pwd)
        if (!TextUtils.isEmpty(encrypt)) {
            params["enpassword"] = AccountSecurityHelper.toURLEncoded(encrypt)
        }
        HttpClient.getInstance().postFormNonNull("https://api.service.example/message/resetPWD", params,
            object : JsonHttpResponseHandler<BaseResultInfo>(){
                override fun onSuccess(code: Int, extra: String?, msg: String?, result: BaseResultInfo?) {
                    ToastUtil.showLongMessage(msg.orEmpty())
                    if (code == 200) {
                        // relogin is set before the status view appears, so a back press from the
                        // status screen already leads to reLogin.
                        EventBus.getDefault().post(AccountBindPhoneCloseEvent())
                        relogin = true
                        showStatusView(3)
                        findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setStatus(true, msg, "完成") { reLogin() }
                    } else {
                        LogUtil.logDebugWithTag(Tag, "code : $code")
                    }
                }

                // On failure the toast shows extra, not a message field.
                override fun onFailure(code: Int, extra: String?) {
                    ToastUtil.showLongMessage(extra.orEmpty())
                }
            })
    }

    override fun onBackPressed() {
        // Once a reset has succeeded, back no longer returns to the previous screen but forces the
        // relogin path.
        if (!relogin) super.onBackPressed() else reLogin()
    }


    /**
     * 1 shows the form and hides the status view, 3 does the reverse, and other values change
     * nothing; this class only passes 3.
     */
    private fun showStatusView(whichStatus: Int) {
        when (whichStatus) {
            1 -> {
                setVisibleOrGoneNullable(findViewById<LinearLayout>(R.id.llContainer), true)
                setVisibleOrGoneNullable(findViewById<GressAccountSetStatusView>(R.id.accountStatusView), false)
            }
            3 -> {
                setVisibleOrGoneNullable(findViewById<LinearLayout>(R.id.llContainer), false)
                setVisibleOrGoneNullable(findViewById<GressAccountSetStatusView>(R.id.accountStatusView), true)
            }
        }
    }

    companion object {
        const val Tag = "AccountSetPwdActivity >> "

        /**
         * The extra keys here must match the ones read by the lazy properties, or those properties
         * fall back to type 3 and null.
         */
        fun startActivity(context: Context, type: Int, phoneNumber: String, verificationCode: String) {
            val intent = Intent(context, AccountSetPwdActivity::class.java).apply {
                putExtra("type", type)
                putExtra("phone_number", phoneNumber)
                putExtra("verification_code", verificationCode)
            }
            context.startActivity(intent)
        }
    }
}
