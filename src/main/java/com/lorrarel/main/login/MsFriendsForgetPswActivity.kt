/*
 * Lets the user reset or set a password using their phone number and an SMS code, inside a base
 * auth activity that supplies the container and the callbacks overridden here. initData hides the
 * other login options, fills in and locks the phone field when the current user has a phone, and
 * wires the code and confirm buttons. Tapping for a code starts a verification step, whose success
 * callback then requests the code. Confirm validates the input and calls resetPassword. On success
 * it opens the finish screen with the same type, closes MainTabActivity and finishes.
 */
package com.lorrarel.main.login

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.lorrarel.main.R
import com.lorrarel.main.activity.MainTabActivity
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.view.CountdownTextView
import com.lorrarel.main.view.DurationPasswordView
import com.lorrarel.main.view.getTextString
import com.lorrarel.main.view.setVisibleOrGoneNullable
import com.lorrarel.main.view.shape.RoundTextView
import app.loginflow.LoginFlow
import session.AppContext

class MsFriendsForgetPswActivity : BaseAuthOnclickActivity() {
    companion object {
        const val TYPE_FORGET_PSW = 0
        const val TYPE_SET_PSW = 1

        /**
         * The mode is sent under the "type" extra, which the lazy type property reads back.
         */
        fun start(context: Context, type: Int = TYPE_FORGET_PSW) {
            val intent = Intent(context, MsFriendsForgetPswActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    /**
     * A null intent or a missing extra gives 0, which is TYPE_FORGET_PSW. Every value except
     * TYPE_SET_PSW picks the forget-password background.
     */
    private val type by lazy { intent?.getIntExtra("type", 0) ?: 0 }

    override fun setupInputs() {
        val child = LayoutInflater.from(this).inflate(R.layout.activity_path_ms_forget_psw, null)
        mParentView.addView(child)
        setBgStyle(if (type == TYPE_SET_PSW) R.drawable.ic_auth_set_psw else R.drawable.ic_auth_forget_psw, "h,375:486")
    }

    override fun inputsViewVerticalBias(): Float = 0.46f

    override fun commitTitle(): String = "确认"

    override fun commitClick() {
        val authCode = getTextString(findViewById<EditText>(R.id.et_mt_login_input_code))
        val phone = getTextString(findViewById<EditText>(R.id.et_mt_login_input_account))
        // true means the input was rejected
        if (AuthInputValidator.validatePhoneAndAuthCode(phone, authCode)) {
            return
        }

        val psw = findViewById<DurationPasswordView>(R.id.tv_mt_login_psw).getPsw()
        // The view returns a single password, so the same value fills both arguments.
        if (AuthInputValidator.validatePassword(psw, psw)) {
            return
        }

        LoginRepository.resetPassword(phone, authCode, psw, requestCallBack)
    }

    override fun initData() {
        findViewById<Group>(R.id.gp_third_login).setVisibleOrGoneNullable(false)
        findViewById<Group>(R.id.gp_quick_login).setVisibleOrGoneNullable(false)
        findViewById<ImageView>(R.id.iv_back).setVisibleOrGoneNullable(true)

        // This runs only when a current user with a phone exists. The field is then disabled, so
        // the code and the reset use that number.
        AppContext.currentUser?.phone?.let {
            findViewById<EditText>(R.id.et_mt_login_input_account).setText(it)
            findViewById<EditText>(R.id.et_mt_login_input_account).isEnabled = false
            findViewById<EditText>(R.id.et_mt_login_input_account).setTextColor(resources.getColor(R.color.color_cccccc))
        }
        goneBottomView()
        findViewById<CountdownTextView>(R.id.tv_mt_get_auth_code).setOnClickListener {
            LoginFlow.verifyPhone(findViewById<EditText>(R.id.et_mt_login_input_account), this, shuMeiCallBack)
        }

        findViewById<RoundTextView>(R.id.tv_commit).setOnClickListener {
            commitClick()
        }
    }

    override fun shuMeiVerifySuccess(rid: String) {
        val phone = getTextString(findViewById<EditText>(R.id.et_mt_login_input_account))
        // The phone is read again when the callback runs, so it matches what the field shows at
        // that moment.
        LoginFlow.requestCaptcha(this, rid, 0, phone, findViewById<CountdownTextView>(R.id.tv_mt_get_auth_code))
    }

    override fun requestSuccess(response: Any?) {
        MsSetPswFinishActivity.start(this, type)
        NineShowApplication.getInstance().killActivity(MainTabActivity::class.java)
        finish()
    }
}
