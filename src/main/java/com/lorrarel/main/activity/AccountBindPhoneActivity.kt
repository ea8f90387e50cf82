/*
 * Runs a phone-number form whose behaviour depends on the launch type: it binds a phone, checks a
 * code sent to the current phone and then rebinds a new one, or passes the phone and code on to
 * the password screen. The launch extras are read lazily and decide the title, the button text and
 * authCodeType in initViews, and initializeData fetches the tip text. Requesting a code goes
 * through verificationPass, then the ShuMeiVerifier check, then gerVerificationCodeReal.
 * Confirming runs verificationPass with the code check and dispatches on type. Each instance
 * listens on EventBus from bindLayout until onDestroy for AccountBindPhoneCloseEvent.
 */
package com.lorrarel.main.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lorrarel.main.bean.AccountCertifyData
import com.lorrarel.main.bean.AccountCertifyResult
import com.lorrarel.main.bean.BaseResultInfo
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.bean.UserInfoResult
import com.lorrarel.main.common.SwitchDoubleAccountsManager
import com.lorrarel.main.common.ShuMeiVerifier
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.util.AccountManager
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.CommonUtils2
import com.lorrarel.main.common.util.AppVersionHelper
import com.lorrarel.main.common.util.NamingMBInputEditText
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.enums.AuthActionCodeType
import com.lorrarel.main.lib.view.widget.RippleImageButton
import com.lorrarel.main.login.LoginErrorCodes
import com.lorrarel.main.login.LoginRepository
import com.lorrarel.main.login.WorshipLoginManager
import com.lorrarel.main.view.CountdownTextView
import com.lorrarel.main.view.GressAccountSetStatusView
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView

import app.loginflow.LoginFlow


import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import session.AppContext

import com.lorrarel.main.R

class AccountBindPhoneActivity : BaseActivity() {
    /**
     * A missing extra gives -1, which matches no branch anywhere. The title is then left as in the
     * layout, authCodeType stays null so no code can be requested, and userConfirm does nothing.
     */
    private val type by lazy {
        intent?.getIntExtra(TYPE, -1) ?: -1
    }
    /**
     * This is an Int flag, not a Boolean. Both forced-bind starters in the companion set it to 1,
     * and every other starter leaves it at -1. finish and setTipData read it.
     */
    private val isThirdLogin by lazy {
        intent?.getIntExtra("isThirdLogin", -1) ?: -1
    }
    /**
     * Only decides whether the right-hand text is shown as a way out of the screen; see
     * initializeData.
     */
    private val skip by lazy {
        intent?.getBooleanExtra(SKIP, false) ?: false
    }
    /**
     * Only affects this class when isThirdLogin is 1: it blocks the logout in finish and turns on
     * pairing of the two accounts after a bind.
     */
    private val isSwitchAccount by lazy {
        intent?.getBooleanExtra("isSwitchAccount", false) ?: false
    }
    /**
     * Carried from the first change-phone step into the second, and opened by closeActivity.
     */
    private val webUrl by lazy {
        intent?.getStringExtra(WEB_URL)
    }

    /**
     * Holds the progress dialog made by showProgressDialog so a later call without arguments can
     * dismiss it. It is null whenever no dialog is up.
     */
    private var dialog: Dialog? = null
    /**
     * One watcher is attached to both fields, so editing either one re-evaluates the confirm
     * button.
     */
    private val enableEditWatherL = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Enables confirm once the phone has at least 11 characters and the code is non-empty.
            // The real format and length checks are left to verificationPass when the button is
            // tapped.
            findViewById<RoundTextView>(R.id.btBindConfirm).isEnabled = findViewById<NamingMBInputEditText>(R.id.etPhone) != null
                    && findViewById<NamingMBInputEditText>(R.id.etPhone).text?.length ?: 0 >= 11 && findViewById<NamingMBInputEditText>(R.id.etVerificationCode) != null && !findViewById<NamingMBInputEditText>(R.id.etVerificationCode).text.isNullOrEmpty()
        }
    }
    /**
     * Chosen per type in initViews; a null value makes gerVerificationCodeReal return without
     * sending anything.
     */
    private var authCodeType: AuthActionCodeType? = null
    /**
     * A single instance is kept so that dismissDialog in the callback closes the same dialog that
     * verify opened.
     */
    private val shuMeiHelperUtil = ShuMeiVerifier()
    private var isBind = false

    override fun bindLayout() {
        // The isRegistered guard keeps a repeated bindLayout from registering twice, which
        // EventBus rejects with an exception. onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_get_phone_account_bind)
    }

    override fun finish() {
        super.finish()
        LogUtil.logDebugWithTag("AccountManager ", "finish phone = ${AppContext.currentUser?.phone} isSwitchAccount = $isSwitchAccount  isThirdLogin = $isThirdLogin")
        // After a forced bind (isThirdLogin 1) that is not a switch-account flow, leaving while
        // the current user still has no phone ends the session. This covers the back button and
        // the skip text, since both call finish.
        if (AppContext.currentUser?.phone.isNullOrEmpty() && isThirdLogin == 1 && !isSwitchAccount) {
            CommonUtil.logout()
        }
    }

    @Throws(IllegalAccessException::class, InstantiationException::class)
    override fun initViews() {
        super.initViews()
        // Goes through the overridden finish, so the logout rule above applies.
        findViewById<RippleImageButton>(R.id.leftFinish).setOnClickListener { finish() }
        // When the code field gains focus, the phone text turns grey and the code text turns dark.
        findViewById<NamingMBInputEditText>(R.id.etVerificationCode).getFocus = {
            findViewById<NamingMBInputEditText>(R.id.etPhone).setTextColor(resources.getColor(R.color.color_cccccc))
            findViewById<NamingMBInputEditText>(R.id.etVerificationCode).setTextColor(resources.getColor(R.color.color_333333))
        }

        // The type sets the screen text and the kind of code to request.
        when (type) {
            TYPE_BIND_PHONE -> {
                findViewById<TextView>(R.id.tvTitle).text = "绑定手机"
                findViewById<RoundTextView>(R.id.btBindConfirm).text = "确定"
                authCodeType = AuthActionCodeType.BINDING
            }
            // First change-phone step: the current phone is filled in and locked, so the UNBINDING
            // code goes to the number already bound.
            TYPE_CHANGE_PHONE -> {
                findViewById<TextView>(R.id.tvTitle).text = "更换绑定手机"
                findViewById<RoundTextView>(R.id.btBindConfirm).text = "下一步"
                AppContext.currentUser?.phone?.let {
                    findViewById<NamingMBInputEditText>(R.id.etPhone).setText(it)
                    findViewById<NamingMBInputEditText>(R.id.etPhone).isEnabled = false
                    findViewById<NamingMBInputEditText>(R.id.etPhone).setTextColor(resources.getColor(R.color.color_cccccc))
                }
                authCodeType = AuthActionCodeType.UNBINDING
            }
            // Second step: the user types the new number and a BINDING code is sent to it.
            TYPE_CHANGE_PHONE_SECOND -> {
                findViewById<TextView>(R.id.tvTitle).text = "更换绑定手机"
                findViewById<RoundTextView>(R.id.btBindConfirm).text = "确定"
                authCodeType = AuthActionCodeType.BINDING
            }
            // The set-password and forgot-password types both request a FIND code.
            TYPE_SET_PWD -> {
                findViewById<TextView>(R.id.tvTitle).text = "设置密码"
                findViewById<RoundTextView>(R.id.btBindConfirm).text = "下一步"
                authCodeType = AuthActionCodeType.FIND
            }
            TYPE_FORGET_PWD -> {
                findViewById<TextView>(R.id.tvTitle).text = "忘记密码"
                findViewById<RoundTextView>(R.id.btBindConfirm).text = "下一步"
                authCodeType = AuthActionCodeType.FIND
            }
        }

        findViewById<CountdownTextView>(R.id.tvCode).setOnClickListener { getVerificationCode() }
        findViewById<RoundTextView>(R.id.btBindConfirm).setOnClickListener {
            // The keyboard is hidden after the dispatch, whichever branch ran.
            userConfirm()
            AccountSecurityHelper.hideKeyBoard(findViewById<NamingMBInputEditText>(R.id.etPhone))
        }
        findViewById<NamingMBInputEditText>(R.id.etPhone).addTextChangedListener(enableEditWatherL)
        findViewById<NamingMBInputEditText>(R.id.etVerificationCode).addTextChangedListener(enableEditWatherL)
    }

    override fun initializeData() {
        super.initializeData()
        // The right-hand text offers a way out only when the launch asked for skip; otherwise it
        // is hidden.
        if (skip) {
            findViewById<TextView>(R.id.right_tv).visibility = View.VISIBLE
            findViewById<TextView>(R.id.right_tv).setOnClickListener { finish() }
        } else {
            findViewById<TextView>(R.id.right_tv).visibility = View.GONE
        }
        // Fetches the tip text for the top banner. Data is applied only on status 200 with a body;
        // failures are ignored and the banner keeps its layout text.
        HttpClient.getInstance().getPlain("https://api.app.example/ucenter/userCertify/tips", null, object : JsonHttpResponseHandler<AccountCertifyResult>() {
            override fun onSuccess(statusCode: Int, rawJsonData: String?, msg: String?, response: AccountCertifyResult?) {
                ToastUtil.showLongToast(msg ?: "")
                if (statusCode == 200 && response != null) {
                    response.data?.let { setTipData(it) }
                }
            }

            override fun onFailure(statusCode: Int, rawJsonData: String?) {
            }
        })
    }

    //设置顶部提示数据
    private fun setTipData(tipData: AccountCertifyData) {
        // A local copy, so the fallback below never changes the screen's own type.
        var type1 = type
        LogUtil.logWarnWithTag("AccountBindPhoneActivity >> ", "AccountBindPhoneActivity >> setTipData   type = $type   isThirdLogin = $isThirdLogin   tipData = $tipData  ")
        // Forced third-party binds always show the fixed bind notice and ignore tipData.
        if (isThirdLogin == 1) {
            findViewById<TextView>(R.id.tvTopInfo).text = "根据账号相关管理规定要求，您需先绑定手机号，\n绑定成功后将为您解锁喵秀的全部玩法"
        } else {
            // An explicit type wins. With type -1, the first non-null section in the order bind,
            // update, set, forget is used. For example, if bind_phone is null and update_phone is
            // set, type1 becomes 1 and verify_tip is shown. The fallback never picks
            // TYPE_CHANGE_PHONE_SECOND.
            if (type1 != -1) {
                // The screen type passed at launch decides which tip is shown.
            } else if (tipData.bind_phone != null) {
                type1 = TYPE_BIND_PHONE
            } else if (tipData.update_phone != null) {
                type1 = TYPE_CHANGE_PHONE
            } else if (tipData.set_pwd != null) {
                type1 = TYPE_SET_PWD
            } else if (tipData.forget_pwd != null) {
                type1 = TYPE_FORGET_PWD
            }
            when (type1) {
                TYPE_BIND_PHONE -> findViewById<TextView>(R.id.tvTopInfo).text = tipData.bind_phone?.header_tip
                TYPE_CHANGE_PHONE -> findViewById<TextView>(R.id.tvTopInfo).text = tipData.update_phone?.verify_tip
                // The helper writes update_tip into the banner with the phone number highlighted,
                // rather than as plain text.
                TYPE_CHANGE_PHONE_SECOND -> AccountSecurityHelper.setPhoneNumberHighLight(this, findViewById(R.id.tvTopInfo), tipData.update_phone?.update_tip)
                TYPE_SET_PWD -> findViewById<TextView>(R.id.tvTopInfo).text = tipData.set_pwd?.verify_tip
                TYPE_FORGET_PWD -> findViewById<TextView>(R.id.tvTopInfo).text = tipData.forget_pwd?.verify_tip
            }
        }
    }

    //验证验证码前的拼图校验
    private fun getVerificationCode() {
        LogUtil.logDebugWithTag("AccountBindPhoneActivity >> ", "获取验证码之拼图校验...")
        //只校验手机号，无需填写验证码
        if (CommonUtils2.isFastDoubleClick() || !verificationPass()) return
        // The number is read before the check dialog opens, so edits made during the check do not
        // change the number the code is sent to.
        val phone = findViewById<NamingMBInputEditText>(R.id.etPhone).text?.toString()
        shuMeiHelperUtil.verify(this, object :
            ShuMeiVerifier.ShuMeiCallback {
            /**
             * 数美验证通过回调
             * @param  token: 校验结果
             * @param isEnable: 是否通过
             */
            override fun onShuMeiValidate(token: String?, isEnable: Boolean) {
                // On a pass the dialog is dismissed and the token is forwarded; a blank phone
                // quietly stops the request. A failed check only shows a toast.
                if (isEnable) {
                    shuMeiHelperUtil.dismissDialog()
                    if (!phone.isNullOrBlank()) {
                        gerVerificationCodeReal(token, phone)
                    }
                } else {
                    ToastUtil.showLongToast("校验不通过，请重试")
                }
            }

            /**
             * 数美验证失败回调
             * @param errCode: 错误码
             */
            override fun onShuMeiError(errCode: Int) {

            }
        })
    }

    private fun gerVerificationCodeReal(token: String?, phone: String?) {
        LogUtil.logDebugWithTag("AccountBindPhoneActivity >> ", "获取验证码...")
        // Without a code type the method returns before any dialog is shown.
        val codeType = authCodeType ?: return
        showProgressDialog(getString(R.string.reg_get_captcha), true)
        LoginRepository.sendVerificationCode(token,
            codeType, phone, object : LoginRepository.LoginCallback {
                override fun error(errorCode: Int) {
                    // With default arguments showProgressDialog hides the dialog. Every callback
                    // calls it first, so the dialog closes whatever the outcome.
                    showProgressDialog()
                    LoginErrorCodes.showErrorToast(this@AccountBindPhoneActivity, errorCode)
                }

                override fun neterror(statusCode: Int, message: String?) {
                    showProgressDialog()
                    ToastUtil.showLongToast(message ?: "")
                }

                override fun success(data: Any?) {
                    showProgressDialog()
                    if (data != null) {
                        // Success is only the exact string "200". Any other data gets the failure
                        // toast, and null data gets no toast at all.
                        if (data is String && data.isNotEmpty() && TextUtils.equals("200", data)) {
                            ToastUtil.showLongToast("获取手机验证码成功!")
                            // The countdown starts only after a confirmed send, so the code button
                            // can be tapped again straight away after a failure.
                            findViewById<CountdownTextView>(R.id.tvCode).startCountdown()
                        } else {
                            ToastUtil.showLongToast("获取手机验证码失败!")
                        }
                    }
                }
            })
    }

    //第一步确认
    private fun userConfirm() {
        // Unlike the code request, confirming also needs a 6-character code before dispatching on
        // type.
        if (verificationPass(needVerCode = true)) {
            when (type) {
                TYPE_BIND_PHONE -> nextStepBindPhone()
                TYPE_CHANGE_PHONE -> nextStepVerificationCode()
                TYPE_CHANGE_PHONE_SECOND -> nextStepChangeBindPhone()
                TYPE_SET_PWD -> nextStepDoPwd(TYPE_SET_PWD)
                TYPE_FORGET_PWD -> nextStepDoPwd(TYPE_FORGET_PWD)
            }
        }
    }

    /**
     * 绑定手机
     */
    private fun nextStepBindPhone() {
        // Prefers the stored old uid and falls back to the current user's uid. If both are null,
        // null is sent as uid and the log shows "null".
        val oldUid: Any? = AccountManager.getInstance().getOldUid() ?: AppContext.currentUser?.uid
        val uidText = oldUid.toString()
        LogUtil.logDebugWithTag("AccountManager", "nextStepBindPhone uid = $uidText")
        // getBinPhoneParams returns null when either field is blank, and then nothing is sent.
        // verificationPass has already checked both fields.
        getBinPhoneParams()?.apply {
            put("uid", oldUid)
            // oaid is sent as an empty string when the version info is missing.
            put("oaid", AppVersionHelper.getInstance().info.let { if (it == null) "" else it.oaid })
            HttpClient.getInstance().getWithExtra("https://api.app.example/user/bindingMobile", this, AccountManager.getInstance().getToken2(), object : JsonHttpResponseHandler<BaseResultInfo>() {
                override fun onSuccess(statusCode: Int, rawJsonData: String?, msg: String?, response: BaseResultInfo?) {
                    ToastUtil.showLongToast(msg ?: "")
                    // On 200 the phone and needBind are written to the current user object, which
                    // is then replaced below.
                    if (statusCode == 200) {
                        AppContext.currentUser?.phone = findViewById<NamingMBInputEditText>(R.id.etPhone).text?.toString()
                        AppContext.currentUser?.needBind = 0
                        // In a switch-account flow, one account is built from getLastUpdateTime
                        // and getPushId, the other from the old uid and getToken2. The pair is
                        // handed to SwitchDoubleAccountsManager.
                        if (isSwitchAccount) {
                            val switchAccount = UserBase().apply {
                                uid = AccountManager.getInstance().getLastUpdateTime()
                                token = AccountManager.getInstance().getPushId()
                            }
                            val newAccount = UserBase().apply {
                                uid = AccountManager.getInstance().getOldUid().toLong()
                                token = AccountManager.getInstance().getToken2().toString()
                            }
                            LogUtil.logDebugWithTag("AccountManager", "setBindData switchUid = ${AccountManager.getInstance().getLastUpdateTime()}   newUid = ${newAccount.uid}")
                            SwitchDoubleAccountsManager.setBindData(switchAccount, newAccount)
                        }
                        // The new current user carries only uid and token; saveLastLoginData fills
                        // in the rest from the server.
                        AppContext.currentUser = UserBase().apply {
                            uid = AccountManager.getInstance().getOldUid()?.toLong() ?: 0L
                            token = AccountManager.getInstance().getToken2() ?: ""
                        }
                        // The user-info fetch is asynchronous, and the main tab opens without
                        // waiting for it.
                        saveLastLoginData()
                        LoginFlow.openMainTab(this@AccountBindPhoneActivity)
                        // This string event goes through the app's own events bus, not the
                        // greenrobot EventBus used for closing.
                        events.EventBus.getInstance().post("action_check_recommend_page")
                    } else {
                        LogUtil.logDebugWithTag("AccountBindPhoneActivity >> ", "code : $statusCode")
                    }
                }

                override fun onFailure(statusCode: Int, rawJsonData: String?) {
                }
            })

        }
    }

    /**
     * 校验验证码
     */
    private fun nextStepVerificationCode() {
        // First change-phone step: checks the code sent to the old phone. On 200 it opens the
        // second step with the same webUrl, and this screen stays open beneath it.
        getBinPhoneParams()?.apply {
            HttpClient.getInstance().postParams("https://api.app.example/user/checkReplaceCode", this, object : JsonHttpResponseHandler<BaseResultInfo>() {
                override fun onSuccess(statusCode: Int, rawJsonData: String?, msg: String?, response: BaseResultInfo?) {
                    ToastUtil.showLongToast(msg ?: "")
                    if (statusCode == 200) {
                        Companion.startActivity(this@AccountBindPhoneActivity, TYPE_CHANGE_PHONE_SECOND, webUrl)
                    } else {
                        LogUtil.logDebugWithTag("AccountBindPhoneActivity >> ", "code : $statusCode")
                    }
                }

                override fun onFailure(statusCode: Int, rawJsonData: String?) {
                }
            })
        }
    }

    /**
     * 换绑手机
     */
    private fun nextStepChangeBindPhone() {
        // Nothing is sent when there is no current user.
        AppContext.currentUser?.let { account ->
            val uid = account.uid
            getBinPhoneParams()?.apply {
                put("uid", uid)
                HttpClient.getInstance().postParams("https://api.app.example/user/replaceBindMobile", this, object : JsonHttpResponseHandler<BaseResultInfo>() {
                    override fun onSuccess(statusCode: Int, rawJsonData: String?, msg: String?, response: BaseResultInfo?) {
                        ToastUtil.showLongToast(msg ?: "")
                        if (statusCode == 200) {
                            AppContext.currentUser?.phone = findViewById<NamingMBInputEditText>(R.id.etPhone).text?.toString()
                            AppContext.currentUser?.request_bind = 0
                            // On success the form is swapped for the status view. Its button posts
                            // the close event, which every registered instance of this screen
                            // receives, so the first-step screen closes as well.
                            showStatusView(3)
                            findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setStatus(true, msg, "完成") {
                                EventBus.getDefault().post(AccountBindPhoneCloseEvent())
                            }
                        } else {
                            LogUtil.logDebugWithTag("AccountBindPhoneActivity >> ", "code : $statusCode")
                        }
                    }

                    override fun onFailure(statusCode: Int, rawJsonData: String?) {
                    }
                })

            }
        }
    }

    /**
     * 设置密码、忘记密码
     */
    private fun nextStepDoPwd(type: Int) {
        // Makes no server call here: the code is passed unchecked to AccountSetPwdActivity, and
        // this screen stays open.
        val phone = findViewById<NamingMBInputEditText>(R.id.etPhone).text?.toString()
        val code = findViewById<NamingMBInputEditText>(R.id.etVerificationCode).text?.toString()
        if (!phone.isNullOrBlank() && !code.isNullOrBlank()) {
            AccountSetPwdActivity.startActivity(this, type, phone, code)
        }
    }

    private fun showStatusView(type: Int) {
        // 1 shows the form and hides the status view, 3 does the reverse; any other value changes
        // nothing.
        when (type) {
            1 -> {
                findViewById<ConstraintLayout>(R.id.llContainer).setVisibleOrGoneNullable(true)
                findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setVisibleOrGoneNullable(false)
            }
            3 -> {
                findViewById<ConstraintLayout>(R.id.llContainer).setVisibleOrGoneNullable(false)
                findViewById<GressAccountSetStatusView>(R.id.accountStatusView).setVisibleOrGoneNullable(true)
            }
        }
    }

    //验证合法性，便于上传
    private fun verificationPass(needVerPhone: Boolean = true, needVerCode: Boolean = false): Boolean {
        // Phone rules: not blank, exactly 11 characters after trimming, and accepted by
        // CommonUtil.isPhoneNumber. A 10-digit entry fails with the format toast.
        if (needVerPhone) {
            val phone = findViewById<NamingMBInputEditText>(R.id.etPhone).text?.toString()
            if (phone.isNullOrBlank()) {
                ToastUtil.showLongToast(getString(R.string.account_phone_empty))
                return false
            } else if (phone.trim().length != 11 || !CommonUtil.isPhoneNumber(phone)) {
                ToastUtil.showLongToast("手机号格式不正确!")
                return false
            }
        }
        // Code rules: not blank and exactly 6 characters. For example, "12345" fails with the
        // retry toast.
        if (needVerCode) {
            val code = findViewById<NamingMBInputEditText>(R.id.etVerificationCode).text?.toString()
            if (code.isNullOrBlank()) {
                ToastUtil.showLongToast(getString(R.string.account_verification_code_empty))
                return false
            } else {
                if (code.length != 6) {
                    ToastUtil.showLongToast("验证码错误，请点击重试")
                    return false
                }
            }
        }
        return true
    }

    private fun getBinPhoneParams(): NSRequestParams? {
        val phone = findViewById<NamingMBInputEditText>(R.id.etPhone).text?.toString()
        val code = findViewById<NamingMBInputEditText>(R.id.etVerificationCode).text?.toString()
        // The raw, untrimmed field text is sent as mobile and code.
        return if (!phone.isNullOrBlank() && !code.isNullOrBlank()) NSRequestParams().apply {
            put("mobile", phone)
            put("code", code)
        } else null
    }

    private fun showProgressDialog(message: String? = null, show: Boolean = false) {
        // Only a call with show true and a non-blank message creates and shows a dialog.
        if (show && !message.isNullOrBlank()) {
            dialog = message?.let { CommonUtils.createCommonDialog(this, it, false) }
            dialog?.show()
        } else if (!show && dialog != null && dialog?.isShowing == true) {
            dialog?.dismiss()
            dialog = null
        }
    }

    /**
     * EventBus delivers this to every registered instance. In the two-step change flow both
     * screens close, and the type check lets only the second one open webUrl, so the page is not
     * opened twice.
     */
    @Subscribe
    fun closeActivity(event: AccountBindPhoneCloseEvent) {
        CommonUtil.finishWithAnimation(this)
        if (type != TYPE_CHANGE_PHONE && !webUrl.isNullOrEmpty()) {
            MainPageWebActivity.startActivity(
                this,
                webUrl,
                "", false
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in bindLayout; the guard makes a second call harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    private fun saveLastLoginData() {
        // Refreshes the profile after a bind. On 200 it keeps token2 as the token, copies
        // headimage120 into avatarUrl120, and hands the result to WorshipLoginManager. Failures
        // are ignored.
        HttpClient.getInstance().getPlain("https://api.app.example/user/getuserinfo", null, object : JsonHttpResponseHandler<UserInfoResult>() {
            override fun onSuccess(statusCode: Int, rawJsonData: String?, msg: String?, response: UserInfoResult?) {
                if (statusCode == 200 && response != null) {
                    response.getData()?.let {
                        it.token = AccountManager.getInstance().getToken2() ?: ""
                        it.avatarUrl120 = it.headimage120
                        WorshipLoginManager.updateUser(it)
                    }
                }
            }

            override fun onFailure(statusCode: Int, rawJsonData: String?) {
            }
        })
    }


    companion object {
        const val Tag = "AccountBindPhoneActivity >> "
        const val TYPE = "type"
        /**
         * These type codes 0 to 4 are matched by initViews, setTipData and userConfirm; any other
         * value leaves the screen inert.
         */
        const val TYPE_BIND_PHONE = 0
        const val TYPE_CHANGE_PHONE = 1
        const val TYPE_CHANGE_PHONE_SECOND = 2
        const val TYPE_SET_PWD = 3
        const val TYPE_FORGET_PWD = 4
        const val PHONE_NUMBER = "phone_number"
        const val VERIFICATION_CODE = "verification_code"
        const val SKIP = "skip"
        const val WEB_URL = "web_url"

        /**
         * 切换登录强制绑定
         */
        fun startSwitchAccountBindActivity(context: Context, isSwitchAccount: Boolean, isBind: Boolean) {
            context.startActivity(
                Intent(
                    context,
                    AccountBindPhoneActivity::class.java
                ).apply {
                    putExtra(TYPE, TYPE_BIND_PHONE)
                    putExtra("isThirdLogin", 1)
                    putExtra("isSwitchAccount", isSwitchAccount)
                    putExtra("isBind",isBind)
                })
        }

        /**
         * 第三方授权强制绑定
         */
        fun startThirdBindActivity(context: Context) {
            // isSwitchAccount is left false here, so backing out before binding always triggers
            // the logout in finish.
            context.startActivity(
                Intent(
                    context,
                    AccountBindPhoneActivity::class.java
                ).apply {
                    putExtra(TYPE, TYPE_BIND_PHONE)
                    putExtra("isThirdLogin", 1)
                })
        }

        fun startActivity(context: Context, type: Int) {
            context.startActivity(
                Intent(
                    context,
                    AccountBindPhoneActivity::class.java
                ).apply {
                    putExtra(TYPE, type)
                })
        }

        /**
         * Used by the first change-phone step to open the second with webUrl carried along.
         */
        fun startActivity(context: Context, type: Int, webUrl: String?) {
            context.startActivity(
                Intent(
                    context,
                    AccountBindPhoneActivity::class.java
                ).apply {
                    putExtra(TYPE, type)
                    putExtra(WEB_URL, webUrl)
                })
        }

        /**
         * Only this starter sets skip, which shows the right-hand text as a way out.
         */
        fun startActivity(
            context: Context,
            type: Int,
            skip: Boolean
        ) {
            context.startActivity(
                Intent(
                    context,
                    AccountBindPhoneActivity::class.java
                ).apply {
                    putExtra(TYPE, type)
                    putExtra(SKIP, skip)
                })
        }
    }
}
