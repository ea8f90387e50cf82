/*
 * Groups the login and registration steps in a stateful singleton that screens call directly.
 * Input checks run first. When they pass, control goes to ShuMeiVerifier (the verify variants),
 * LoginRepository (login, captcha and registration) or ThirdPartyLoginHelper, and results come
 * back through the caller's callbacks. A single progress dialog is kept in progressDialog:
 * showLoadingDialog or requestCaptcha sets it, each replacing the previous reference, and
 * dismissDialog clears it. The verifier and share API are created lazily on first use and reused
 * afterwards. checkPrivacyAgreed gates a once-per-process policy-grant setup, and showProtocolText
 * builds the clickable agreement text.
 */
package app.loginflow

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import analytics.EventTracker
import com.lorrarel.main.R
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.initExtensions
import com.lorrarel.main.common.initServices
import com.lorrarel.main.common.ShuMeiVerifier
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.HomeHotApplyHelper
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.common.util.manager.FeatureSwitch
import com.lorrarel.main.enums.AuthActionCodeType
import com.lorrarel.main.extension.StringUtils2
import com.lorrarel.main.login.ActivePrivacyTipsDialog
import com.lorrarel.main.login.AuthInputValidator
import com.lorrarel.main.login.LoginErrorCodes
import com.lorrarel.main.login.LoginRepository
import com.lorrarel.main.login.ThirdPartyLoginHelper
import com.lorrarel.main.view.CountdownTextView
import com.lorrarel.main.view.getTextString
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.tencent.qcloud.tim.uikit.utils.Utils
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA

/**
 * 整合了登陆注册流程中的业务逻辑.
 */
object LoginFlow {

    /**
     * Shared by showLoadingDialog, requestCaptcha and dismissDialog. dismissDialog only clears it
     * while it is showing, so a dialog that is not showing stays referenced.
     */
    private var progressDialog: Dialog? = null
    /**
     * Created on the first runShumeiVerify call and reused by every later call.
     */
    var shumeiVerifier: ShuMeiVerifier? = null
    /**
     * Obtained from the context passed to the first thirdPartyLogin call and kept for later calls,
     * even when they pass a different Activity.
     */
    var shareApi: UMShareAPI? = null
    var tipsDialog: Dialog? = null

    /**
     * Verification starts only when AuthInputValidator.checkNotEmpty returns false for the account
     * and then for the password. Otherwise the callback receives onShuMeiError(-1), so the caller
     * learns of rejected input through the same callback it uses for verifier errors.
     */
    fun verifyAccount(
        editAccount: EditText,
        userPsw: String,
        context: Activity,
        shumeiCallBack: ShuMeiVerifier.ShuMeiCallback
    ) {
        val account = editAccount.getText().toString()
        // The && short-circuits: when the account check returns true, the password check does not
        // run.
        if (!AuthInputValidator.checkNotEmpty(account, "账号不能为空！") &&
            (!AuthInputValidator.checkNotEmpty(userPsw, "密码不能为空！"))
        ) {
            runShumeiVerify(context, shumeiCallBack)
        } else {
            shumeiCallBack.onShuMeiError(-1)
        }
    }

    /**
     * An empty or malformed number produces a toast and a return without touching the callback.
     * Only a number that passes both checks reaches runShumeiVerify.
     */
    fun verifyPhone(
        editPhone: EditText,
        context: Context,
        shumeiCallBack: ShuMeiVerifier.ShuMeiCallback
    ) {
        val phoneNumber = editPhone.getTextString()
        if (!Utils.isNotEmptyString(phoneNumber) || !CommonUtil.isPhoneNumber(phoneNumber)) {
            ToastUtils3.showShort("手机号码格式不正确")
            return
        }

        runShumeiVerify(context, shumeiCallBack)
    }

    /**
     * Uses the same checks as verifyAccount, but both values come from EditTexts. When a check
     * fails, the method returns without calling the callback.
     */
    fun verifyAccountAndPassword(
        editAccount: EditText,
        editPsw: EditText,
        context: Activity,
        shumeiCallBack: ShuMeiVerifier.ShuMeiCallback
    ) {
        val account = editAccount.getText().toString()
        val pwd = editPsw.getText().toString()
        if (!AuthInputValidator.checkNotEmpty(account, "账号不能为空！") &&
            (!AuthInputValidator.checkNotEmpty(pwd, "密码不能为空！"))
        ) {
            runShumeiVerify(context, shumeiCallBack)
        }
    }

    /**
     * Passes the account, password and optional extra to doLogin only after both empty checks
     * return false. Otherwise it reports callback.error(-1) directly, without contacting
     * LoginRepository.
     */
    fun loginByAccount(
        editAccount: EditText,
        userPsw: String,
        extra: String?,
        context: Activity,
        callback: LoginRepository.TeenagerLoginCallback
    ) {
        val account = editAccount.getText().toString()
        if (!AuthInputValidator.checkNotEmpty(account, "账号不能为空！") &&
            (!AuthInputValidator.checkNotEmpty(userPsw, "密码不能为空！"))
        ) {
            doLogin(account, userPsw, extra, context, callback)
        } else {
            callback.error(-1)
        }
    }

    /**
     * Dismisses the shared dialog and forgets it. When the dialog is null or not showing, the call
     * does nothing.
     */
    fun dismissDialog() {
        if (this.progressDialog != null && progressDialog!!.isShowing) {
            if (progressDialog != null) {
                progressDialog!!.dismiss()
            }
            progressDialog = null
        }
    }

    /**
     * Shows a progress dialog and asks LoginRepository for a code. Every callback branch dismisses
     * the dialog first. codeType 1 requests the REGISTER type; any other value, for example 2,
     * requests FIND. Only a success payload equal to the string 200 starts the countdown and
     * disables tvCode; other payloads just close the dialog.
     */
    fun requestCaptcha(context: Context, validate: String, codeType: Int, phoneNum: String, tvCode: CountdownTextView) {
        progressDialog = CommonUtils.createCommonDialog(context, context.getResources().getString(R.string.reg_get_captcha), false)
        progressDialog?.show()

        // codeType equal to 1 selects REGISTER; every other value selects FIND.
        LoginRepository.sendVerificationCode(
            validate, if (codeType === 1) AuthActionCodeType.REGISTER else AuthActionCodeType.FIND, phoneNum, object :
                LoginRepository.LoginCallback {
                override fun error(errorCode: Int) {
                    dismissDialog()
                    // LoginErrorCodes turns the numeric code into a user-facing toast.
                    LoginErrorCodes.showErrorToast(context, errorCode)
                }

                override fun neterror(statusCode: Int, message: String) {
                    dismissDialog()
                    // Network failures are only logged and show no toast, so the user sees the
                    // dialog close with no message.
                    if (!TextUtils.isEmpty(message)) {
                        CommonUtils.logMessage(message)
                    }
                }

                override fun success(data: Any) {
                    dismissDialog()
                    val code = data as String
                    if (Utils.isNotEmptyString(code) && "200" == code) {
                        CommonUtils.logMessage("获取手机验证码成功！")

                        //开始倒计时
                        tvCode.startCountdown()
                        // Blocks a second tap from requesting another code while the countdown
                        // runs.
                        tvCode.setClickable(false)
                    }
                }
            })
    }

    /**
     * Starts MainTabActivity with a plain intent that carries no extras or flags.
     */
    fun openMainTab(context: Context) {
        val intent = Intent(context, MainTabActivity::class.java)
        context.startActivity(intent)
    }


    /**
     * Returns true when the box is unchecked and the tips dialog was shown instead, which tells
     * the caller to stop. Returns false when the box is already checked. Agreeing in the dialog
     * runs the grant setup if it is still needed, then calls onResult with argument, then checks
     * the box.
     */
    fun checkPrivacyAgreed(
        context: Context,
        checkBox: CheckBox,
        argument: Int,
        onResult: ((Int) -> Unit)?
    ): Boolean {
        if (!checkBox.isChecked) {
            val tipsDialog = ActivePrivacyTipsDialog(context)
            tipsDialog.setOnAgreeListener(object : ActivePrivacyTipsDialog.AgreeListener {
                override fun onAgree() {
                    // policyGranted guards the grant report, the event, the init calls and the tag
                    // request, so they run once per process whichever branch reaches them first.
                    if (!NineShowApplication.policyGranted) {
                        UMConfigure.submitPolicyGrantResult(context, true)
                        EventTracker.onEvent("94204")

                        initExtensions()
                        initServices()
                        HomeHotApplyHelper.requestHomeTags(null, null)

                        NineShowApplication.policyGranted = true
                    }

                    onResult?.let {
                        it(argument)
                    }
                    checkBox.isChecked = true
                }
            })
            tipsDialog.show()
            return true
        } else if (!NineShowApplication.policyGranted) {
            UMConfigure.submitPolicyGrantResult(context, true)
            EventTracker.onEvent("94204")

            initExtensions()
            initServices()
            HomeHotApplyHelper.requestHomeTags(null, null)
            NineShowApplication.policyGranted = true
        }
        return false
    }

    /**
     * Validates the phone, password and auth code, then calls LoginRepository.registerAccount; pwd
     * here holds the auth code. Any validator result other than 200 is shown as an error toast,
     * and no request is sent.
     */
    fun loginByPhone(
        etAccount: EditText,
        userPsw: String,
        etAuthCode: EditText,
        context: Context,
        callback: LoginRepository.LoginCallback
    ) {
        val account = etAccount.getTextString()
        val pwd = etAuthCode.getTextString()
        // The validator runs a second time to obtain the code passed to the toast.
        if (AuthInputValidator.checkRegisterInput(account, userPsw, pwd) !== 200) {
            LoginErrorCodes.showErrorToast(
                context, AuthInputValidator.checkRegisterInput(account, userPsw, pwd)
            )
            return
        }

        LoginRepository.registerAccount(context, account, userPsw, pwd, callback)
    }

    /**
     * Builds the agreement line with bold, clickable spans over the agreement and privacy names.
     * It can append an operator protocol on a new line and sets the visibility of
     * operatorServicesTv. Any exception is swallowed, for example a name not found by indexOf,
     * which passes -1 to setSpan; privacyTv then keeps its previous text.
     */
    fun showProtocolText(
        context: Activity,
        operator: String,
        hideOperatorServices: Boolean,
        operatorServicesTv: TextView,
        privacyTv: TextView
    ) {
        try {
            val agreementName = context.getString(R.string.login_entry_protocol_1)
            val privacyName = "《${context.getString(R.string.user_privacy_policy)}》"
            // An empty operator selects the template without the operator wording.
            val content = if (TextUtils.isEmpty(operator)) {
                context.getString(R.string.login_hint_place, agreementName, privacyName)
            } else {
                context.getString(R.string.login_hint_place_2, agreementName, privacyName)
            }
            val ssb = android.text.SpannableStringBuilder(content)
            // indexOf returns the first match, so each span covers the first occurrence of its
            // name in the formatted text.
            val register = content.indexOf(agreementName)
            val privacy = content.indexOf(privacyName)
            ssb.setSpan(
                android.text.style.StyleSpan(android.graphics.Typeface.BOLD), register, register + agreementName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                StringUtils2.createClickableSpan(
                    context, "用户注册协议", "#00BB88",
                    "https://www.app.example/mActive/index.html#/protocol/register"
                ), register, register + agreementName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                android.text.style.StyleSpan(android.graphics.Typeface.BOLD), privacy, privacy + privacyName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            ssb.setSpan(
                StringUtils2.createClickableSpan(
                    context, context.getString(R.string.user_privacy_policy), "#00BB88",
                    "https://www.app.example/mActive/index.html#/protocol/privacy"
                ), privacy, privacy + privacyName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // 运营商协议
            val operatorProtocolName = StringUtils2.getOperatorProtocolName(context, operator)
            val operatorProtocolUrl = StringUtils2.getOperatorProtocolUrl(context, operator)
            val operatorServicesText = StringUtils2.getOperatorServicesText(context, operator)

            // 显示运协议在第二个换行
            if (!TextUtils.isEmpty(operatorProtocolName)) {
                ssb.append("\n")
                ssb.append("和").append(operatorProtocolName)
                // The search covers the whole text, so if the operator name also appears earlier,
                // the link lands on that earlier match.
                val operatorProtocolName2 = ssb.toString()
                val nameIndex = operatorProtocolName2.indexOf(operatorProtocolName)
                ssb.setSpan(
                    StringUtils2.createClickableSpan(
                        context, operatorProtocolName, "#00BB88", operatorProtocolUrl
                    ), nameIndex, nameIndex + operatorProtocolName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }

            // When FeatureSwitch is enabled, the services view is always shown; otherwise
            // hideOperatorServices decides. With no services text, the view is hidden.
            if (!TextUtils.isEmpty(operatorServicesText)) {
                // 使用开关控制是否显示
                if (FeatureSwitch.isEnabled()) {
                    setVisibleOrGoneNullable(operatorServicesTv, true)
                } else {
                    setVisibleOrGoneNullable(operatorServicesTv, !hideOperatorServices)
                }

                operatorServicesTv.text = operatorServicesText
            } else {
                setVisibleOrGoneNullable(operatorServicesTv, false)
            }

            privacyTv.text = ssb
            // Without LinkMovementMethod, the clickable spans would not receive taps.
            privacyTv.movementMethod = LinkMovementMethod.getInstance()
        } catch (e: Exception) {
        }
    }

    /**
     * type 0 selects the login message, 1 the registering message, and any other value the third
     * message. The new dialog replaces the shared reference without dismissing an earlier one.
     */
    fun showLoadingDialog(type: Int, context: Context) {
        val msg = when (type) {
            0 -> context.resources.getString(R.string.login_logining)
            1 -> context.resources.getString(R.string.reg_registoring)
            else -> context.resources.getString(R.string.reg_vercation)
        }

        progressDialog = CommonUtils.createCommonDialog(context, msg, false)
        if (progressDialog != null) {
            progressDialog!!.show()
        }
    }

    fun runShumeiVerify(context: Context, shumeiCallBack: ShuMeiVerifier.ShuMeiCallback) {
        if (shumeiVerifier == null) {
            shumeiVerifier = ShuMeiVerifier()
        }
        shumeiVerifier?.verify(context, shumeiCallBack)
    }

    /**
     * platform 1 authorizes with SHARE_MEDIA.QQ, 2 with SHARE_MEDIA.WEIXIN, and any other value
     * does nothing and never calls the callback.
     */
    fun thirdPartyLogin(
        platform: Int,
        context: Activity,
        callback: ThirdPartyLoginHelper.ThirdPartyLoginCallback
    ) {
        if (shareApi == null) shareApi = UMShareAPI.get(context)
        if (platform != 1) {
            if (platform == 2) {
                ThirdPartyLoginHelper.getInstance().authorize(
                    shareApi, context, SHARE_MEDIA.WEIXIN, callback
                )
            }
        } else {
            ThirdPartyLoginHelper.getInstance().authorize(
                shareApi, context, SHARE_MEDIA.QQ, callback
            )
        }
    }

    /**
     * Forwards directly to LoginRepository.loginWithValidateCodeForTeenager. Note the changed
     * argument order: context comes first and extra comes last.
     */
    fun doLogin(account: String, userPsw: String, extra: String?, context: Context?, callback: LoginRepository.TeenagerLoginCallback) {
        LoginRepository.loginWithValidateCodeForTeenager(context, account, userPsw, callback, extra)
    }

}
