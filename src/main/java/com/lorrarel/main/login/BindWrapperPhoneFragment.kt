/*
 * Tries to bind the device's own number through the Shanyan one-key SDK and falls back to another
 * binding screen when that cannot work. initData looks up the operator and phone info and shows
 * the number returned. The bind button then asks for a login token and passes it to
 * KlevelHttpHelper.oneKeyBindPhone. Every failure path goes through goOtherBind, which opens
 * AccountBindPhoneActivity and closes the host activity only when the first lookup fails. isBind
 * is state shared between the bind success callback and goOtherBind.
 */
package com.lorrarel.main.login

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener
import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountBindPhoneActivity
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.ThreadUtil
import com.lorrarel.main.fragment.MeowShowBaseFragment
import com.lorrarel.main.view.shape.RoundTextView
import org.json.JSONObject
import analytics.EventTracker

class BindWrapperPhoneFragment : MeowShowBaseFragment(), View.OnClickListener {

    /**
     * Starts false and becomes true only inside the oneKeyBindPhone success callback. Its current
     * value is passed to AccountBindPhoneActivity whenever goOtherBind runs.
     */
    private var isBind: Boolean = false

    override fun getLayoutId(): Int = R.layout.activity_leave_phone_bind

    override fun initView() {

    }

    override fun initData() {
        super.initData()
        setOneKeyLoginData()
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<RoundTextView>(R.id.tv_bind_phone).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.tv_bind_other_phone)
            .setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
    }

    /**
     * 跳转其他方式绑定手机号
     * @param isClose Boolean
     */
    private fun goOtherBind(isClose: Boolean = false) {
        // Reads the flag from the fragment arguments and uses false when there are no arguments or
        // no key.
        val isSwitchAccount = arguments?.getBoolean("isSwitchAccount", false) ?: false
        activity?.let {
            AccountBindPhoneActivity.startSwitchAccountBindActivity(
                it,
                isSwitchAccount,
                isBind
            )
        }
        // isClose is true only on the failure paths in setOneKeyLoginData. Fallbacks started from
        // a button leave the host activity open.
        if (isClose) {
            activity?.finish()
        }
    }

    /**
     * 一键登录相关
     */
    private fun setOneKeyLoginData() {
        activity?.apply {
            val operator = OneKeyLoginManager.getInstance().getOperatorType(this)
            // If the operator is null or "Unknown_Operator", the phone-info request is skipped and
            // the page goes straight to the other binding screen, closing the host activity.
            if (operator == null || operator == "Unknown_Operator") {
                goOtherBind(true)
                return
            }
            OneKeyLoginManager.getInstance().getPhoneInfo(object : GetPhoneInfoListener {
                override fun getPhoneInfoStatus(code: Int, result: String?) {
                    // The SDK callback is moved onto the UI thread because it writes to a view and
                    // may start an activity.
                    ThreadUtil.runOnUiThread(object : Runnable {
                        override fun run() {

                            // A JSON parse failure is caught and ignored, leaving the number field
                            // empty.
                            try {
                                // A null or empty result does nothing, so the number stays blank
                                // and a later tap on bind falls back without closing.
                                if (!result.isNullOrEmpty()) {
                                    val json = JSONObject(result)
                                    // Only code 1022 fills in the "number" field and records the
                                    // event. Any other code with a non-empty result closes the
                                    // page and goes to the other binding screen.
                                    if (code == 1022) {
                                        EventTracker.onEvent("999302")
                                        requireView().findViewById<TextView>(R.id.tv_phone_number).text =
                                            json.optString("number")
                                    } else {
                                        //"获取账号信息失败" 直接跳转到绑定手机
                                        goOtherBind(true)
                                    }
                                }
                            } catch (e: Exception) {

                            }
                        }
                    })
                }
            })
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close -> {
                activity?.finish()
            }
            R.id.tv_bind_other_phone -> {
                goOtherBind()
            }
            R.id.tv_bind_phone -> {
                // Whether a number was obtained is decided by the trimmed text already shown.
                // Blank text means no token is requested.
                val showNewPhone =
                    requireView().findViewById<TextView>(R.id.tv_phone_number).text.trim()
                        .toString().isNotEmpty()
                if (!showNewPhone) {
                    //没有取到本机号
                    //直接跳转到绑定手机
                    goOtherBind()
                    return
                }
                OneKeyLoginManager.getInstance().loginAuth(object : LoginAuthListener {
                    override fun getLoginTokenStatus(code: Int, result: String?) {
                        try {
                            // Only code 1000 with a non-null result reaches token parsing, and any
                            // other code falls back. A parsed but empty token does nothing at all,
                            // while a thrown exception also falls back.
                            if (code == 1000 && result != null) {
                                val json = JSONObject(result)
                                val token = json.optString("token")
                                if (token.isNotEmpty()) {
                                    // On success, MainTabActivity is started first, isBind is set,
                                    // the login activity is killed, and then this page finishes.
                                    KlevelHttpHelper.getInstance().oneKeyBindPhone(token) {
                                        val intent = Intent(context, MainTabActivity::class.java)
                                        context?.startActivity(intent)
                                        isBind = true
                                        NineShowApplication.getInstance()
                                            .killActivity(MsLoginBookActivity::class.java)
                                        finish()
                                    }
                                }
                            } else {
                                //"获取登录Token失败"
                                goOtherBind()
                            }
                        } catch (e: Exception) {
                            goOtherBind()
                        }
                    }
                })
            }
        }
    }
}
