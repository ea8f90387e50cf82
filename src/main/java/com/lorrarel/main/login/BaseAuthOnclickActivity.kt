/*
 * Provides the shared login screen. bindLayout inflates a common layout, lets the subclass supply
 * the bias, button title and inputs, shows the protocol text and the quick-login avatar, then
 * calls initData. Clicks go through loginBaseOnClick and checkLogin's privacy gate to reach
 * goLogin, which starts a QQ, WeChat, quick or subclass-defined login behind a progress dialog.
 * The QQ and WeChat results come back through the ThirdPartyLoginHelper callbacks. Those set
 * isThirdRequest and call LoginRepository with requestCallBack, whose success either binds a phone
 * or opens the main tab, or else hands the data to requestSuccess.
 */
package com.lorrarel.main.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import app.loginflow.LoginFlow
import com.makeramen.roundedimageview.RoundedImageView
import com.lorrarel.main.R
import com.lorrarel.main.activity.BaseActivity
import com.lorrarel.main.activity.DifferentValidationActivity
import com.lorrarel.main.activity.PrivacyWebActivity
import com.lorrarel.main.activity.TranslucentSubPageActivity
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.ShuMeiVerifier
import com.lorrarel.main.common.SwitchDoubleAccountsManager
import com.lorrarel.main.common.util.AccountManager
import com.lorrarel.main.common.util.ConfigManager
import com.lorrarel.main.common.util.ImageLoader
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.push.tpns.TPNSManager
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import com.umeng.socialize.UMShareAPI
import events.EventBus
import session.AppContext
import statusbar.StatusBarUtil

abstract class BaseAuthOnclickActivity : BaseActivity(), ThirdPartyLoginHelper.ThirdPartyLoginCallback {

    companion object {
        const val AUTH_QQ_LOGIN = 0
        const val AUTH_WX_LOGIN = 1
        const val AUTH_CUSTOM_LOGIN = 2
        const val AUTH_QUICK_LOGIN = 3 // 快速登录
    }

    /**
     * Set only by qqCallBack and wxLoginCallBack. It is cleared on error, on neterror and after a
     * third-party success, so success can tell a third-party result from one started by the
     * subclass.
     */
    private var isThirdRequest: Boolean = false

    val mParentView by lazy { findViewById<LinearLayout>(R.id.cons_input_parent) }

    /**
     * Handed to LoginFlow.checkPrivacyAgreed; when invoked, it forwards the given login type
     * straight to goLogin.
     */
    private val mOnAgreeListener: (onAgreeType: Int) -> Unit by lazy {
        { onAgreeType ->
            goLogin(onAgreeType)
        }
    }

    /**
     * Read from the "from" extra and defaults to 0; a value of 1 makes bindLayout show the back
     * button.
     */
    val isFrom: Int by lazy {
        if (intent != null) intent.getIntExtra("from", 0) else 0
    }

    private val isSwitchAccount: Boolean by lazy {
        intent.getBooleanExtra("isSwitchAccount", false)
    }

    private val isBind: Boolean by lazy {
        intent.getBooleanExtra("isBind", false)
    }

    /**
     * bindLayout calls inputsViewVerticalBias, commitTitle, setupInputs and initData in that
     * order. goLogin calls commitClick for AUTH_CUSTOM_LOGIN, and success calls requestSuccess for
     * results that are not third-party.
     */
    abstract fun inputsViewVerticalBias(): Float
    abstract fun commitTitle(): String
    abstract fun setupInputs()
    abstract fun initData()
    abstract fun requestSuccess(data: Any?)
    abstract fun commitClick()

    private fun checkLogin(loginType: Int) {
        val checked = findViewById<CheckBox>(R.id.cb_proctocol)
        // When checkPrivacyAgreed returns true, nothing more happens here; otherwise goLogin runs
        // at once with the same type.
        if (LoginFlow.checkPrivacyAgreed(this, checked, loginType, mOnAgreeListener)) {
            return
        }
        goLogin(loginType)
    }

    fun goLogin(loginType: Int) {
        // The dialog is closed by whichever callback ends the attempt: requestCallBack, onCancel
        // or the quick-login lambdas. For AUTH_CUSTOM_LOGIN, closing it is left to the subclass's
        // commitClick flow.
        showProgressDialog("加载中")
        when (loginType) {
            // LoginFlow takes 1 for QQ and 2 for WeChat, not the AUTH_ constant values.
            AUTH_QQ_LOGIN -> LoginFlow.thirdPartyLogin(1, this, this)
            AUTH_WX_LOGIN -> LoginFlow.thirdPartyLogin(2, this, this)
            AUTH_CUSTOM_LOGIN -> commitClick()
            AUTH_QUICK_LOGIN -> {
                quickLogin()
            }
        }
    }

    private fun quickLogin() {
        // The first lambda gets a Boolean; when it is true, it opens BindWrapperPhoneFragment in a
        // translucent page, and it always dismisses the dialog. The second lambda hides the
        // quick-login group, clears the stored quick login and dismisses the dialog.
        WorshipLoginManager.quickLogin(
            this,
            {
                if (it){
                    val bundle = Bundle()
                    bundle.putBoolean(
                        "isSwitchAccount",
                        isSwitchAccount
                    )
                    bundle.putBoolean("isBind", it)
                    TranslucentSubPageActivity.start(
                        this, bundle, BindWrapperPhoneFragment::class.java
                    )
                }
                dismissProgressDialog()
            },
            {
                // Keeps the view lookup and the dialog dismissal from running on an activity that
                // is finishing or destroyed.
                if (!isFinishing && !isDestroyed) {
                    findViewById<Group>(R.id.gp_quick_login).setVisibleOrGoneNullable(false)
                    WorshipLoginManager.clearQuickLogin(this)
                    dismissProgressDialog()
                }
            }

        )
    }


    override fun bindLayout() {
        setContentView(R.layout.activity_base_auth_kill)

        // This must come after setContentView, because the lazy mParentView is first resolved
        // here. The cast requires cons_input_parent to sit inside a ConstraintLayout.
        val params = mParentView.layoutParams as ConstraintLayout.LayoutParams
        params.verticalBias = inputsViewVerticalBias()

        findViewById<RoundTextView>(R.id.tv_commit).apply {
            this.text = commitTitle()
        }

        setupInputs()
        val privacyProtocolState = AppPrefs.getInstance().privacyProtocolState
        val operatorServicesTv = findViewById<TextView>(R.id.operatorServicesTv)
        val privacyTv = findViewById<TextView>(R.id.privacyTv)
        LoginFlow.showProtocolText(
            this,
            "",
            privacyProtocolState,
            operatorServicesTv,
            privacyTv
        )

        if (isFrom == 1) {
            findViewById<ImageView>(R.id.iv_back).setVisibleOrGoneNullable(true)
        }
        val group = findViewById<Group>(R.id.gp_quick_login)
        // Visibility and avatar loading rest on the same isQuickLoginEnabled check. If
        // getLastLoginUser returns null, a null head image is passed to the loader.
        group.setVisibleOrGoneNullable(WorshipLoginManager.isQuickLoginEnabled())
        if (WorshipLoginManager.isQuickLoginEnabled()) {
            val user = WorshipLoginManager.getLastLoginUser()
            ImageLoader.loadHeadImage(
                this,
                user?.headImage,
                findViewById<RoundedImageView>(R.id.iv_ms_quick_login)
            )
        }


        // Runs last, after every view above has been set up.
        initData()
    }

    val shuMeiCallBack = object : ShuMeiVerifier.ShuMeiCallback {

        override fun onShuMeiError(errorCode: Int) {
        }

        // A passing check closes the verifier dialog and passes the rid to shuMeiVerifySuccess. A
        // failing check only shows a retry toast, and onShuMeiError does nothing.
        override fun onShuMeiValidate(rid: String, validate: Boolean) {
            if (validate) {
                LoginFlow.shumeiVerifier?.dismissDialog()
                shuMeiVerifySuccess(rid)
            } else {
                ToastUtils3.showMessage(AppContext.appContext, "校验不通过，请重试")
            }
        }
    }

    /**
     * Both are empty by default. onLoginRetry calls shuMeiVerify, so unless a subclass overrides
     * it, a retry request does nothing.
     */
    open fun shuMeiVerify() {}
    open fun shuMeiVerifySuccess(rid: String) {}


    val requestCallBack = object : LoginRepository.TeenagerLoginCallback {
        override fun neterror(errorcode: Int, value: String?) {
            isThirdRequest = false
            ToastUtils3.showLongMessage(value)
            dismissProgressDialog()
        }

        override fun onLoginBefore(uid: Long, phone: String?, token: String?) {
            dismissProgressDialog()
            // Uses request code 1001 and turns a null token into an empty string.
            DifferentValidationActivity.startActivityForResult(
                this@BaseAuthOnclickActivity, uid, phone, token ?: "",
                1001
            )
        }

        override fun onLoginRetry(callback: LoginRepository.TeenagerLoginCallback) {

            shuMeiVerify()

        }

        override fun success(data: Any?) {
            dismissProgressDialog()
            // On the third-party path, a UserBase with an empty phone or a needBind of 1 opens
            // phone binding and skips the toast and the main tab. Null data skips the whole block.
            // Data that is not a UserBase still shows the toast and opens the main tab.
            if (isThirdRequest) {
                data?.let {
                    if ((it is UserBase) && (it.phone.isEmpty() || it.needBind == 1)) {
                        val bundle = Bundle()
                        bundle.putBoolean(
                            "isSwitchAccount",
                            isSwitchAccount
                        )
                        bundle.putBoolean("isBind", isBind)
                        TranslucentSubPageActivity.start(
                            this@BaseAuthOnclickActivity, bundle,
                            BindWrapperPhoneFragment::class.java
                        )
                        // return@let only leaves the lambda, so isThirdRequest is still cleared
                        // and the TPNS binding below still runs.
                        return@let
                    }
                    // When isBind is set, the previous account's values from AccountManager are
                    // stored as the bind source together with the new user.
                    if ((it is UserBase) && isBind) {
                        val fromUserBase = UserBase()
                        fromUserBase.uid =
                            AccountManager.getInstance().lastUpdateTime
                        fromUserBase.token = AccountManager.getInstance().pushId
                        SwitchDoubleAccountsManager.setBindData(fromUserBase, it)
                    }
                    ToastUtils3.showLongMessage("登录成功")
                    LoginFlow.openMainTab(this@BaseAuthOnclickActivity)
                    EventBus.getInstance().post("action_check_recommend_page")
                }
                isThirdRequest = false
            } else {
                requestSuccess(data)
            }
            // Runs on both paths, including when phone binding was opened instead of the main tab.
            if (data is UserBase) {
                TPNSManager.bindAccount(data, this@BaseAuthOnclickActivity)
            }
        }

        override fun error(errorcode: Int) {
            isThirdRequest = false
            dismissProgressDialog()
        }
    }

    open fun showBackButton() {
        findViewById<ImageView>(R.id.iv_back).setVisibleOrGoneNullable(true)
    }

    fun goneBottomView() {
        findViewById<Group>(R.id.gp_quick_login).setVisibleOrGoneNullable(false)
        findViewById<Group>(R.id.gp_third_login).setVisibleOrGoneNullable(false)
        findViewById<LinearLayout>(R.id.linearPrivacy).setVisibleOrGoneNullable(false)
    }

    fun loginBaseOnClick(view: View) {
        // Every login button goes through checkLogin. The guest entry opens the main tab only if
        // the privacy protocol state is already set; otherwise it opens the privacy web page.
        when (view.id) {
            R.id.iv_back -> {
                finish()
            }
            R.id.iv_ms_qq_login -> {
                checkLogin(AUTH_QQ_LOGIN)
            }
            R.id.iv_ms_wx_login -> {
                checkLogin(AUTH_WX_LOGIN)
            }
            R.id.iv_ms_quick_login -> {
                checkLogin(AUTH_QUICK_LOGIN)
            }
            R.id.tv_commit -> {
                checkLogin(AUTH_CUSTOM_LOGIN)
            }
            R.id.iv_ms_yk_login -> {
                val privacyProtocolState = AppPrefs.getInstance().privacyProtocolState
                if (privacyProtocolState) {
                    LoginFlow.openMainTab(this)
                } else {
                    PrivacyWebActivity.start(
                        this,
                        getString(R.string.app_name),
                        ConfigManager.getInstance().replaceH5Domain("https://h5.sample.example/h5live/v4/index.html#/index?isHead=false")
                    )
                }
            }

        }
    }

    /**
     * Ends a cancelled third-party attempt; a null or empty message shows no toast.
     */
    override fun onCancel(message: String?) {
        dismissProgressDialog()
        if (!message.isNullOrEmpty()) ToastUtils3.showLongMessage(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to UMShareAPI so its QQ and WeChat authorization flow gets the
        // result. Request 1001 also passes through here with no special handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

    override fun setStatusBar() {
        StatusBarUtil.setTranslucentForView(
            this, Color.TRANSPARENT, null
        )
        StatusBarUtil.setLightMode(this)
    }

    /**
     * Sets isThirdRequest before the request so that success takes the third-party branch. QQ
     * passes extra as it is, while the WeChat callback sends an empty string in its place.
     */
    override fun qqCallBack(openid: String?, accessToken: String?, extra: String?, nickName: String?) {
        isThirdRequest = true
        LoginRepository.loginByThirdParty(
            this,
            openid,
            accessToken,
            extra,
            nickName,
            "",
            requestCallBack
        )
    }

    override fun wxLoginCallBack(openid: String?, access_token: String?, nickName: String?) {
        isThirdRequest = true
        LoginRepository.loginByThirdParty(
            this,
            openid,
            access_token,
            "",
            nickName,
            "",
            requestCallBack
        )
    }

    /**
     * radio is a ConstraintLayout dimension ratio string such as "16:9", and the existing layout
     * params are changed in place.
     */
    fun setBgStyle(src: Int, radio: String) {
        findViewById<ImageView>(R.id.iv_bg).setImageResource(src)

        val params =
            findViewById<ImageView>(R.id.iv_bg).layoutParams as ConstraintLayout.LayoutParams
        params.dimensionRatio = radio
    }

    fun setTitleName(str: String?) {
        // A null or empty string leaves the title view as it was.
        if (!str.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_meow_show_login_title).text = str
            findViewById<TextView>(R.id.tv_meow_show_login_title).setVisibleOrGoneNullable(true)

        }
    }

}
