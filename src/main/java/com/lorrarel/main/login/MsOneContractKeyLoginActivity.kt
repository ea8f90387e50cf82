/*
 * Runs a carrier one-tap login screen on the OneKeyLoginManager SDK. On setup it shows the
 * agreement text and, if privacy consent is stored, asks the SDK for the operator and then the
 * phone info, filling in the number on the UI thread. The commit button requests a login token and
 * passes it, with the operatorType captured earlier, to LoginRepository.registerBluePhone. When
 * consent is missing or phone info cannot be read, the page opens MsLoginBookActivity and finishes
 * itself.
 */
package com.lorrarel.main.login

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.TextView
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener
import com.lorrarel.main.R
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.common.util.ToastUtil
import app.loginflow.LoginFlow
import org.json.JSONObject
import analytics.EventTracker

class MsOneContractKeyLoginActivity : BaseAuthOnclickActivity() {

    /**
     * Set in setOneKeyLoginData and read by commitClick; it stays null when privacy consent was
     * not given.
     */
    var operatorType: String? = null

    companion object {
        /**
         * While NineShowApplication is not initialized, the one-tap page is skipped and
         * MsLoginBookActivity opens with the same from value.
         */
        fun start(context: Context, from: Int = 0) {
            if (NineShowApplication.isInitialized) {
                val intent = Intent(context, MsOneContractKeyLoginActivity::class.java)
                intent.putExtra("from", from)
                context.startActivity(intent)
            } else {
                MsLoginBookActivity.startWithNeedBack(context, from)
            }
        }
    }

    /**
     * Receives the SDK phone-info result and hands the parsing to ThreadUtil instead of doing it
     * in the callback.
     */
    private class PhoneInfoCallback(
        private val activity: MsOneContractKeyLoginActivity,
        private val privacyState: Boolean
    ) : GetPhoneInfoListener {

        override fun getPhoneInfoStatus(code: Int, result: String?) {
            ThreadUtil.execute(PhoneInfoTask(result, code))
        }

        private inner class PhoneInfoTask(
            private val info: String?,
            private val code: Int
        ) : Runnable {
            /**
             * Empty info, any code other than 1022, or a JSON error all call
             * redirectToLoginOnFailure; only the view updates are posted to runOnUiThread, since
             * views must be touched on the main thread.
             */
            override fun run() {
                try {
                    if (info.isNullOrEmpty()) {
                        activity.redirectToLoginOnFailure()
                        return
                    }
                    val json = JSONObject(info)
                    LogUtil.logWarnWithTag("LoginHelperInitTask", "code:$code")
                    if (code == 1022) {
                        EventTracker.onEvent("999302")
                        val number = json.optString("number")
                        val operatorType = json.optString("telecom")
                        activity.runOnUiThread {
                            val osTv = activity.findViewById<TextView>(R.id.tv_mt_number)
                            osTv.text = number
                            val privacyTv: TextView = activity.findViewById(R.id.privacyTv)
                            val opTv: TextView = activity.findViewById(R.id.operatorServicesTv)
                            // Redraws the agreement text using the consent state captured when the
                            // callback was created.
                            LoginFlow.showProtocolText(
                                activity, "",
                                privacyState, opTv, privacyTv
                            )
                        }
                    } else {
                        activity.redirectToLoginOnFailure()
                    }
                } catch (e: Exception) {
                    activity.redirectToLoginOnFailure()
                }
            }
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.tv_mt_login_other).setOnClickListener {
            MsLoginBookActivity.startWithNeedBack(this@MsOneContractKeyLoginActivity)
        }
        setOneKeyLoginData()
    }

    override fun commitTitle(): String {
        return "本机号码一键登录"
    }

    override fun commitClick() {
        // Only code 1000 with a non-null result continues to registration; other codes dismiss the
        // progress dialog, toast a network hint and log an event, and exceptions while parsing are
        // caught and ignored.
        OneKeyLoginManager.getInstance().loginAuth(object : LoginAuthListener {
            override fun getLoginTokenStatus(code: Int, result: String?) {
                try {
                    if (code == 1000 && result != null) {
                        val jsonObject = JSONObject(result)
                        val token = jsonObject.optString("token")
                        LoginRepository.registerBluePhone(
                            this@MsOneContractKeyLoginActivity,
                            token, operatorType, requestCallBack
                        )
                    } else {
                        dismissProgressDialog()
                        ToastUtil.showLongMessage("网络状态不佳，请检查网络连接后重试")
                        EventTracker.onEvent("94206")
                    }
                } catch (e: Exception) {
                }
            }
        })
    }

    /**
     * Views looked up later, such as tv_mt_number and privacyTv, come from this inflated layout.
     */
    override fun setupInputs() {
        val view = LayoutInflater.from(this)
            .inflate(R.layout.activity_meow_show_push_login_one_key, null)
        mParentView.addView(view)
    }

    override fun inputsViewVerticalBias(): Float {
        return 0.63f
    }

    override fun requestSuccess(data: Any?) {
        ToastUtil.showLongMessage("登录成功")
    }

    /**
     * 设置一键登录页面本机号码和运营商
     */
    private fun setOneKeyLoginData() {
        val appPrefs = AppPrefs.getInstance()
        val privacyState = appPrefs.isPrivacyAgreed
        val privacyTv: TextView = findViewById(R.id.privacyTv)
        val opTv: TextView = findViewById(R.id.operatorServicesTv)
        LoginFlow.showProtocolText(
            this@MsOneContractKeyLoginActivity, "",
            privacyState, opTv, privacyTv
        )
        // With consent, the operator is fetched first; if it is null or "Unknown_Operator", no
        // phone info is requested and the page stays open without a number. Without consent the
        // page redirects at once.
        if (privacyState) {
            // 获取运营商信息
            operatorType = OneKeyLoginManager.getInstance().getOperatorType(this)
            if (operatorType != null && operatorType != "Unknown_Operator") {
                OneKeyLoginManager.getInstance().getPhoneInfo(
                    PhoneInfoCallback(
                        this,
                        privacyState
                    )
                )
            }
        } else {
            redirectToLoginOnFailure()
        }
    }

    /**
     * Passes isFrom along unchanged, then finishes so this page leaves the back stack.
     */
    private fun redirectToLoginOnFailure() {
        MsLoginBookActivity.startWithNeedBack(this@MsOneContractKeyLoginActivity, isFrom)
        finish()
    }
}
