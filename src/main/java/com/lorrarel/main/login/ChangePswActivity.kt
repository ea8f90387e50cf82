/*
 * Provides a change-password screen built on BaseAuthOnclickActivity. setupInputs adds its layout
 * to the base container, and initData hides the base bottom view and commit button before wiring
 * its own confirm and forgot-password actions. Confirm reads the three fields, validates them, and
 * calls changePassword. On success it logs out, kills three activities and reopens the login
 * screen. The base hooks commitClick, commitTitle and requestSuccess are left empty because the
 * base commit button is hidden.
 */
package com.lorrarel.main.login

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.activity.AccountSecurityActivity
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.activity.SettingActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.common.httphelp.KlevelHttpHelper
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView

class ChangePswActivity : BaseAuthOnclickActivity() {


    override fun setupInputs() {
        // The layout is inflated with no root and then attached by hand to mParentView, the
        // container that the base class provides.
        val view: View =
            LayoutInflater.from(this).inflate(R.layout.activity_change_password, null)
        mParentView.addView(view)
        setBgStyle(R.drawable.ic_auth_change_psw, "h,375:486")
    }

    override fun initData() {
        goneBottomView()
        showBackButton()
        // The base commit button is hidden, so tapping button_confirm is the only way to submit.
        findViewById<RoundTextView>(R.id.tv_commit).setVisibleOrGoneNullable(false)
        findViewById<RoundTextView>(R.id.button_confirm).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                val oldPassword =
                    findViewById<EditText>(R.id.input_old_password).text.toString()
                val newPassword =
                    findViewById<EditText>(R.id.input_new_password).text.toString()
                val confirmPassword =
                    findViewById<EditText>(R.id.input_confirm_password).text.toString()
                // The arguments are passed in the order new, old, confirm, which differs from the
                // order the fields are read. When the call returns true, the click ends with no
                // request sent.
                if (AuthInputValidator.validatePasswordChange(
                        newPassword,
                        oldPassword,
                        confirmPassword
                    )
                ) {
                    return
                }
                // The success callback logs out before killing AccountSecurityActivity,
                // MainTabActivity and SettingActivity. It then opens the login screen and finishes
                // this page.
                KlevelHttpHelper.getInstance().changePassword(oldPassword, newPassword, {
                    ToastUtil.show("密码修改成功，请重新登录！")
                    CommonUtil.logout()
                    NineShowApplication.getInstance().killActivity(AccountSecurityActivity::class.java)
                    NineShowApplication.getInstance().killActivity(MainTabActivity::class.java)
                    NineShowApplication.getInstance().killActivity(SettingActivity::class.java)
                    MsLoginBookActivity.startWithNeedBack(this@ChangePswActivity, 0)
                    finish()
                })

            }
        })
        findViewById<TextView>(R.id.text_forgot_password).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                MsFriendsForgetPswActivity.start(this@ChangePswActivity)
            }
        })
    }


    /**
     * Returns a fixed vertical bias of 0.648 that the base class uses to place the inputs.
     */
    override fun inputsViewVerticalBias(): Float {
        return 0.648f
    }

    companion object {

        /**
         * Starts the screen with no extras.
         */
        fun start(context: Context) {
            val intent = Intent(context, ChangePswActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun commitClick() {
    }

    override fun commitTitle(): String {
        return ""
    }

    override fun requestSuccess(bean: Any?) {
    }
}
