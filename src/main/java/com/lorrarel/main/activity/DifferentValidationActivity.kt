/*
 * Runs a second verification step for a login from another location. The user first passes a
 * ShuMeiVerifier check, which sends a code to the given phone number, and then enters that code to
 * continue logging in. Tapping the get-code button starts the check, and a successful check
 * requests the message and locks the button behind a 60-second countdown. The submit button is
 * enabled only while the trimmed input has six characters. A tap on it hands the code to
 * TouristsSnapManager.verifyCode together with the uid, phone number and loginBefore values from
 * the intent.
 */
package com.lorrarel.main.activity

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import com.lorrarel.main.R
import com.lorrarel.main.common.ShuMeiVerifier
import com.lorrarel.main.common.TouristsSnapManager
import com.lorrarel.main.common.util.LogUtil
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.view.clickWithTrigger
import events.EventBus

class DifferentValidationActivity : BaseActivity() {
    val uid: Long by lazy {
        intent.getLongExtra("uid", 0)
    }
    val phoneNumber: String? by lazy {
        intent.getStringExtra("phoneNumber")
    }
    val loginBefore: String? by lazy {
        intent.getStringExtra("loginBefore")
    }

    override fun initializeData() {
        super.initializeData()
        findViewById<TextView>(com.therouter.R.id.title).text = "异地登录验证"
        clickWithTrigger(findViewById<TextView>(R.id.tv_get_vercation_code)) {
            this@DifferentValidationActivity.startValidation()
        }
        // Show the phone number with its middle digits masked
        if (phoneNumber?.length ?: 0 > 10) {
            val phonePre = phoneNumber?.subSequence(0, 3)
            val phoneLast = phoneNumber?.subSequence(7, phoneNumber?.length ?: 0)
            val number = "$phonePre****$phoneLast"
            findViewById<TextView>(R.id.edit_input_phone).text = number
        }
        LogUtil.logWarnWithTag(
            "TouristsAndTeenagers",
            "number$phoneNumber"
        )
        clickWithTrigger(findViewById<TextView>(R.id.login_commit)) {
            val inputPhoneCode = findViewById<EditText>(R.id.edit_phone_number).text.toString().trim()
            // The code is checked again by TouristsSnapManager.isAuthCode before any request is
            // made, and a failed check stops here with a toast.
            if (!TouristsSnapManager.isAuthCode(inputPhoneCode)) {
                ToastUtil.showLongMessage("您输入的验证码长度不正确")
                return@clickWithTrigger
            }
            TouristsSnapManager.verifyCode(
                uid,
                phoneNumber,
                loginBefore,
                inputPhoneCode
            ) {
                // This lambda is handed to verifyCode; it shows a progress dialog and posts the
                // login action event for other listeners to handle.
                showProgressDialog("正在登录")
                EventBus.getInstance().post("action_login_account")
            }
        }
        findViewById<EditText>(R.id.edit_phone_number).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val input = findViewById<EditText>(R.id.edit_phone_number).text.toString().trim()
                // Counts the trimmed text, so leading or trailing spaces do not count toward the
                // six characters.
                findViewById<TextView>(R.id.login_commit).setEnabled(input.length == 6)
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

    }

    private fun startValidation() {
        mShuMeiHelperUtil.verify(this, object : ShuMeiVerifier.ShuMeiCallback {
            override fun onShuMeiValidate(rid: String, isSuccess: Boolean) {
                if (isSuccess) {
                    // The dialog is dismissed through the same lazily created verifier instance
                    // that verify was called on.
                    mShuMeiHelperUtil.dismissDialog()
                    TouristsSnapManager.sendOffsiteMessage(
                        uid,
                        phoneNumber,
                        rid
                    ) {
                        // Keeping the button unclickable until the countdown finishes blocks
                        // repeat requests; onFinish makes it clickable again.
                        findViewById<TextView>(R.id.tv_get_vercation_code).setClickable(false)
                        countDownTimer.start()
                    }
                } else {
                    ToastUtil.showMessage(
                        this@DifferentValidationActivity,
                        "没有对齐喔！"
                    )
                }
            }

            override fun onShuMeiError(code: Int) {
                LogUtil.logWarnSafe("onError:code= $code")
            }
        })
    }

    val mShuMeiHelperUtil: ShuMeiVerifier by lazy {
        ShuMeiVerifier()
    }

    private val countDownTimer: CountDownTimer by lazy {
        // Counts down 60 seconds in one-second ticks, and each tick shows the whole seconds left;
        // for example, 42500 ms shows 42.
        object : CountDownTimer(60 * 1000, 1 * 1000) {
            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_get_vercation_code)
                    .text = "重新发送(${millisUntilFinished / 1000})"
            }


            override fun onFinish() {
                findViewById<TextView>(R.id.tv_get_vercation_code).setClickable(true)
                findViewById<TextView>(R.id.tv_get_vercation_code).text = "获取验证码"
            }

        }
    }

    override fun bindLayout() {
        setContentView(R.layout.activity_more_different_validation)
    }

    override fun onDestroy() {
        // Cancels the timer so that its ticks stop updating views after the activity is destroyed.
        countDownTimer.cancel()
        super.onDestroy()
    }

    companion object {
        fun startActivityForResult(
            context: Activity, uid: Long, phoneNumber: String?, loginBefore: String, requestCode: Int
        ) {
            context.startActivityForResult(
                Intent(context, DifferentValidationActivity::class.java).apply {
                    putExtra("uid", uid)
                    putExtra("phoneNumber", phoneNumber)
                    putExtra("loginBefore", loginBefore)
                },
                requestCode
            )
        }
    }
}
