/*
 * Checks login, registration and password-change input and reports the first rule that fails. The
 * Boolean checks return true when input is rejected and false when it passes, mostly after showing
 * a toast. validatePasswordChange and validatePhoneAndAuthCode run their own check, then delegate
 * to validatePassword or validateAuthCode. checkRegisterInput instead returns a numeric code, 200
 * on success, and shows nothing.
 */
package com.lorrarel.main.login

import android.text.TextUtils
import com.lorrarel.main.common.util.CommonUtil
import com.lorrarel.main.common.util.CommonUtils
import com.lorrarel.main.common.util.ToastUtil
import com.lorrarel.main.common.util.ToastUtils3
import com.lorrarel.main.tools.isValidInput

/**
 * 登陆注册输入框规则验证
 *
 */
object AuthInputValidator {
    /**
     * Only the first failing rule is toasted, tried in order: both fields non-empty, both 6 to 16
     * characters, then equal; "abc123" with "abc124" passes the length rule and fails on equality.
     */
    fun validatePassword(psw: String, confirmPsw: String): Boolean {
        when {
            TextUtils.isEmpty(psw) -> {
                ToastUtil.showLongMessage("密码不能为空")
                return true
            }

            TextUtils.isEmpty(confirmPsw) -> {
                ToastUtil.showLongMessage("确认密码不能为空")
                return true
            }

            psw.length < 6 || psw.length > 16 || confirmPsw.length < 6 || confirmPsw.length > 16 -> {
                ToastUtil.showLongMessage("密码格式不正确，请点击重试")
                return true
            }

            psw != confirmPsw -> {
                ToastUtil.showLongMessage("密码不一致，请确认")
                return true
            }
        }
        return false
    }

    fun checkNotEmpty(editText: String?, toastHint: String): Boolean = if (TextUtils.isEmpty(editText)) {
        ToastUtil.showLongMessage(toastHint)
        true
    } else false

    /*
      * 设置新密码校验
    */
    fun validatePasswordChange(newPsw: String, oldPsw: String, confirmPsw: String): Boolean {
        if (TextUtils.isEmpty(oldPsw)) {
            ToastUtil.showLongMessage("旧密码不能为空")
            return true
        }
        return validatePassword(newPsw, confirmPsw)
    }

    /**
     * A bad code is only logged, not toasted, so a 5-character code returns true silently.
     */
    fun validateAuthCode(authCode: String): Boolean {
        if (TextUtils.isEmpty(authCode) || authCode.length != 6) {
            CommonUtils.logMessage("短信验证码长度不正确")
            return true
        }
        return false
    }

    fun validatePhoneAndAuthCode(userAccount: String, authCode: String): Boolean {
        if (!CommonUtil.isPhoneNumber(userAccount)) {
            ToastUtils3.showShort("手机号格式不正确")
            return true
        }
        return validateAuthCode(authCode)
    }

    /**
     * Returns the first matching code: an empty field, a user name or password outside 4 to 16
     * characters, or an icode that is not exactly 6 characters.
     */
    fun checkRegisterInput(mUserName: String, mPassword: String, icode: String): Int {
        if (TextUtils.isEmpty(mUserName) || TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(
                icode
            )
        ) {
            return 4110
        }

        if (mUserName.length < 4 || mUserName.length > 16) {
            return 4126
        }

        if (mPassword.length < 4 || mPassword.length > 16) {
            return 4127
        }

        if (icode.length != 6) {
            return 4131
        }

        // toInt throws on a non-digit first character, and the empty catch lets the method fall
        // through to 200; the digit test runs only when isValidInput rejects icode.
        try {
            if (!isValidInput(icode)) {
                // A user name starting with a digit is rejected
                mUserName.substring(0, 1).toInt()
                return 4126
            }
        } catch (e: Exception) {
        }

        return 200
    }
}
