/*
 * Hosts the login screen, which offers two modes: account plus password, or phone plus SMS code. A
 * button toggles between them, and the commit button sends the matching request. Verification runs
 * through a shared callback: both the get-code tap and the password verification end in
 * shuMeiVerifySuccess, and the isGetCode flag decides whether that result sends an SMS code or
 * logs in. A successful login can record bind data and remember the account. Remembered accounts
 * appear in a drop-down popup, where they can be picked to fill the account field or deleted. The
 * intent extras read here switch the screen into bind mode and decide whether a back icon shows.
 */
package com.lorrarel.main.login

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lorrarel.main.R
import com.lorrarel.main.bean.LoginAccountData
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.common.SwitchDoubleAccountsManager
import com.lorrarel.main.common.util.AccountManager
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.AnchorPopupWindow
import com.lorrarel.main.view.CountdownTextView
import com.lorrarel.main.view.DurationPasswordView
import com.lorrarel.main.view.clickWithTrigger
import com.lorrarel.main.view.dpToPx
import com.lorrarel.main.view.getTextString
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import com.umeng.socialize.UMShareAPI
import app.loginflow.LoginFlow
import events.EventBus
import statusbar.StatusBarUtil

class MsLoginBookActivity : BaseAuthOnclickActivity(), BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {

    companion object {

        /**
         * Password mode. Toggling moves mLoginType between this value and 1, which is code mode.
         */
        const val LOGIN_DEFAULT: Int = 0
        const val LOGIN_REQUEST: Int = 1001
        const val FROM_LIVEROOM: Int = 12
        const val DIFFERENT_VALIDATION_REQUEST_CODE = 1001

        /**
         * 跳转登录
         *
         * @param context 上下文
         */
        fun startWithNeedBack(context: Context, needBack: Int = 1) {
            val intent = Intent(context, MsLoginBookActivity::class.java)
            intent.putExtra("isNeedBack", needBack)
            context.startActivity(intent)
        }

        fun startForBind(context: Context) {
            val intent = Intent(context, MsLoginBookActivity::class.java)
            intent.putExtra("isBind", true)
            context.startActivity(intent)
        }

        /**
         * Sets isBind as well, so a login started here also takes the bind branch in
         * requestSuccess.
         */
        fun startForSwitchAccount(context: Context){
            val intent = Intent(context, MsLoginBookActivity::class.java)
            intent.putExtra("isBind", true)
            intent.putExtra("isSwitchAccount",true)
            context.startActivity(intent)
        }
    }

    /**
     * When true, requestSuccess pairs the account held by AccountManager at that moment with the
     * newly returned user, and loginByCode receives the same flag.
     */
    private val isBind: Boolean by lazy {
        intent.getBooleanExtra("isBind", false)
    }

    private val isNeedBack by lazy {
        intent.getIntExtra("isNeedBack", 1)
    }

    private var mLoginType = LOGIN_DEFAULT

    override fun inputsViewVerticalBias(): Float {
        return 0.46f
    }

    private val accountDataAdapter by lazy {
        AccountDataAnimAdapter(this)
    }
    /**
     * Created on the first call to showLoginAccount and reused afterwards, so the adapter and
     * dismiss listener are wired only once.
     */
    private var loginAccountWindow: AnchorPopupWindow? = null
    /**
     * Local copy of the remembered accounts shown in the popup, so the click handlers index this
     * list rather than the manager's.
     */
    private val accountList by lazy {

        arrayListOf<LoginAccountData>()
    }
    private var clickTime = 0L

    /**
     * Set by the get-code tap and cleared in shuMeiVerifySuccess, which tells the two outcomes of
     * one shared verification callback apart.
     */
    private var isGetCode = false

    private fun showLoginAccount(list: List<LoginAccountData>) {
        // Skips building the window once the activity is finishing, in which case the later
        // showAsDropDown does nothing because the window stays null.
        if (loginAccountWindow == null && !isFinishing) {
            val popView = LayoutInflater.from(this).inflate(R.layout.popup_account_login_mz, null)
            popView.findViewById<RecyclerView>(R.id.recycler_account_data).apply {
                layoutManager = LinearLayoutManager(this@MsLoginBookActivity)
                accountDataAdapter.onItemChildClickListener = this@MsLoginBookActivity
                accountDataAdapter.onItemClickListener = this@MsLoginBookActivity
                adapter = accountDataAdapter
            }
            loginAccountWindow = AnchorPopupWindow.Builder(this).setContentView(popView)
                .setTouchable(true).setFocusable(false)
                .setSize(findViewById<DurationPasswordView>(R.id.tv_mt_login_psw).width, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDimAmount(1f)
                .build()
            // Any dismissal deselects the account button, so the next tap on it selects it again
            // and reopens the list.
            loginAccountWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    clickTime = System.currentTimeMillis()
                    findViewById<ImageButton>(R.id.iv_login_account).isSelected = false
                }
            })
        }

        // Refills from the passed list on every show, so entries removed elsewhere drop out of the
        // popup.
        accountList.clear()
        accountList.addAll(list)
        accountDataAdapter.setNewData(accountList)

        loginAccountWindow?.showAsDropDown(findViewById<RoundTextView>(R.id.tv_mt_login_phone), 0, 0, Gravity.BOTTOM)
    }

    /**
     * Flips the mode and shows the opposite mode's name as the link label. For example, going from
     * 0 to 1 shows the code group, hides the account group, and sets the label to offer password
     * login.
     */
    private fun toggleLoginType() {
        val loginType = if (mLoginType == 0) 1 else 0
        val typeName = if (loginType != 0) {
            "手机密码登录 >"
        } else {
            "手机验证码登录 >"
        }
        findViewById<TextView>(R.id.otherLoginTextView).text = typeName
        setVisibleOrGoneNullable(findViewById<Group>(R.id.gp_code_login), loginType != 0)
        setVisibleOrGoneNullable(findViewById<Group>(R.id.gp_account_login), loginType == 0)
        mLoginType = loginType
    }

    private fun verificationLogin() {
        val code = findViewById<EditText>(R.id.et_mt_login_input_code).getTextString()
        val phone = findViewById<EditText>(R.id.et_mt_login_input_account).getTextString()
        // When the validator returns true, the progress dialog is closed and no request is sent.
        if (AuthInputValidator.validatePhoneAndAuthCode(phone, code)) {
            dismissProgressDialog()
            return
        }
        // On success, shows a toast, opens the main tab and posts the recommend-page check event;
        // the trailing lambda only closes the progress dialog.
        WorshipLoginManager.loginByCode(context = this, phone = phone, authCode = code, isBind = isBind, onSuccess = {
            ToastUtil.showLongMessage("登录成功")
            LoginFlow.openMainTab(this)
            EventBus.getInstance().post("action_check_recommend_page")
        }){
            dismissProgressDialog()
        }
    }

    override fun initData() {
        setBgStyle(R.drawable.ic_auth_login, "h,375:486")
        findViewById<DurationPasswordView>(R.id.tv_mt_login_psw).showPasswordGroup()
        showBackButton()

        findViewById<TextView>(R.id.otherLoginTextView).setOnClickListener { toggleLoginType() }
        findViewById<TextView>(R.id.tv_mt_forget_psw).setOnClickListener {
            MsFriendsForgetPswActivity.start(this)
        }
        // Marks the coming verification result as belonging to a code request before starting
        // phone verification.
        findViewById<CountdownTextView>(R.id.tv_mt_get_auth_code).setOnClickListener {
            isGetCode = true
            LoginFlow.verifyPhone(editPhone = findViewById<EditText>(R.id.et_mt_login_input_account), context = this, shumeiCallBack = shuMeiCallBack)
        }
        setVisibleOrGoneNullable(findViewById<ImageView>(R.id.iv_back), isNeedBack == 1)
        // Shows the saved-accounts button only when at least one account is remembered.
        setVisibleOrGoneNullable(findViewById<ImageButton>(R.id.iv_login_account), WorshipLoginManager.loginAccounts().isNotEmpty())
        findViewById<ImageButton>(R.id.iv_login_account).clickWithTrigger {
            // Each tap toggles selection, and only the tap that selects it opens the popup;
            // deselecting relies on the popup's own dismissal.
            findViewById<ImageButton>(R.id.iv_login_account).isSelected = !findViewById<ImageButton>(R.id.iv_login_account).isSelected
            if (findViewById<ImageButton>(R.id.iv_login_account).isSelected) {
                val data = WorshipLoginManager.loginAccounts()
                if (data.isNullOrEmpty().not()) {
                    showLoginAccount(data)
                }
            }
        }

    }

    override fun setupInputs() {
        // The inflated panel must be added to mParentView before the findViewById below, which
        // looks up a view inside it.
        val inputsView = LayoutInflater.from(this).inflate(R.layout.activity_meow_show_panel_login, null)
        mParentView.addView(inputsView)
        (findViewById<RoundTextView>(R.id.tv_commit).layoutParams as? ConstraintLayout.LayoutParams)?.topMargin = dpToPx(20f)
    }

    override fun shuMeiVerify() {
        // Starts verification of the account and password; the result comes back through
        // shuMeiVerifySuccess with isGetCode false.
        LoginFlow.verifyAccount(editAccount = findViewById<EditText>(R.id.et_mt_login_input_account),
                userPsw = findViewById<DurationPasswordView>(R.id.tv_mt_login_psw).getPsw(), context = this, shumeiCallBack = shuMeiCallBack)

    }

    override fun shuMeiVerifySuccess(rid: String) {
        // A code request sends the SMS using the verification id and starts the countdown on
        // success; the failure lambda is empty. Otherwise the password login runs with that id as
        // extra.
        if (isGetCode) {
            isGetCode = false
            val phone = findViewById<EditText>(R.id.et_mt_login_input_account).getTextString()
            WorshipLoginManager.sendAuthCode(phone, rid, {
                findViewById<CountdownTextView>(R.id.tv_mt_get_auth_code).startCountdown()
                CommonUtils.logMessage("验证码已发送！")
            }) {}
        } else {
            LoginFlow.loginByAccount(editAccount = findViewById<EditText>(R.id.et_mt_login_input_account), userPsw = findViewById<DurationPasswordView>(R.id.tv_mt_login_psw).getPsw(),
                extra = rid, context = this, callback = requestCallBack)
        }
    }

    /**
     * Password login without a verification id, used by the commit button and by the login-account
     * broadcast.
     */
    private fun pswLogin() {
        LoginFlow.loginByAccount(editAccount = findViewById<EditText>(R.id.et_mt_login_input_account), userPsw = findViewById<DurationPasswordView>(R.id.tv_mt_login_psw).getPsw(), extra = "",
            context = this, callback = requestCallBack)

    }

    override fun commitTitle(): String {
        return "登录"
    }

    /**
     * Routes the commit button by mode: 0 means password login, anything else means code login.
     */
    override fun commitClick() {
        if (mLoginType == 0) pswLogin() else verificationLogin()
    }

    override fun requestSuccess(data: Any?) {
        ToastUtil.showLongMessage("登录成功！")
        // Bind data and remembered accounts are handled only when the result is a UserBase, but
        // the main tab opens for any result.
        if (data is UserBase) {
            if (isBind) {
                val userBase = UserBase()
                userBase.uid = AccountManager.getInstance().uid
                userBase.token = AccountManager.getInstance().token
                SwitchDoubleAccountsManager.setBindData(userBase, data)
            }

            // Only users with both a username and an avatar are remembered; a non-empty phone
            // replaces the account name shown in the list.
            if (!TextUtils.isEmpty(data.username) && !TextUtils.isEmpty(data.avatarUrl120)) {
                val accountData = LoginAccountData(data.username, data.avatarUrl120)
                if (!TextUtils.isEmpty(data.phone)) {
                    accountData.accountName = data.phone
                }
                WorshipLoginManager.addLoginAccount(accountData)
            }
        }

        LoginFlow.openMainTab(this)
        EventBus.getInstance().post("action_check_recommend_page")
    }

    /**
     * A child click deletes the entry from the popup list and from the manager's stored accounts.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, index: Int) {
        if (accountList.size > 0) {
            try {
                val data = accountList[index]
                accountList.remove(data)
                accountDataAdapter.setNewData(accountList)
                WorshipLoginManager.removeLoginAccount(data)
            } catch (e: ArrayIndexOutOfBoundsException) {
                ToastUtil.showLongMessage("数据越界异常")
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, index: Int) {
        if (accountList.size > 0) {

            try {
                // Fills the account field with the picked name, then hides the keyboard of
                // whichever second input matches the current mode, then closes the popup.
                findViewById<EditText>(R.id.et_mt_login_input_account).setText(accountList[index].accountName)
                findViewById<EditText>(R.id.et_mt_login_input_account).clearFocus()
                val input = if (mLoginType == 0) findViewById<DurationPasswordView>(R.id.tv_mt_login_psw).getEditText() else findViewById<EditText>(R.id.et_mt_login_input_code)
                WorshipLoginManager.hideInput(this, input)
                if (loginAccountWindow?.isShowing == true) {
                    loginAccountWindow?.dismiss()
                }
            } catch (e: ArrayIndexOutOfBoundsException) {
                ToastUtil.showLongMessage("数据越界异常")
            }
        }
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtil.applyStatusBar(this)
    }

    /**
     * Turning on the receiver lets configureBroadcastFilter add the login-account action, which
     * onReceive answers with a password login.
     */
    override fun registerReceiver() = true
    override fun configureBroadcastFilter(filter: IntentFilter?) {
        super.configureBroadcastFilter(filter)
        filter?.addAction("action_login_account")
    }

    override fun onReceive(action: String?, code: Int, bundle: Bundle?) {
        super.onReceive(action, code, bundle)
        when (action) {
            "action_login_account" -> pswLogin()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes the result to the share SDK so a social login started from this screen can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }

}
