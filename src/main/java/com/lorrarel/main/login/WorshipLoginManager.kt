package com.lorrarel.main.login

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.lorrarel.main.application.NineShowApplication
import com.lorrarel.main.bean.LastLoginUser
import com.lorrarel.main.bean.LoginAccountData
import com.lorrarel.main.bean.LoginAccountList
import com.lorrarel.main.bean.UserBase
import com.lorrarel.main.bean.UserInfoResult
import com.lorrarel.main.common.AppPrefs
import com.lorrarel.main.common.SwitchDoubleAccountsManager
import com.lorrarel.main.common.net.HttpClient
import com.lorrarel.main.common.net.JsonHttpResponseHandler
import com.lorrarel.main.common.net.NSRequestParams
import com.lorrarel.main.common.util.AccountManager
import com.lorrarel.main.enums.AuthActionCodeType
import session.AppContext

/**
 * What the login pages keep between logins: the accounts logged in on this device (offered in the
 * account list), the last user (offered for quick login after logging out), and the login bubble
 * of the main page (bind a phone, set a password). Also the SMS-code login.
 */
object WorshipLoginManager {

    /** Bubble type: none. */
    private const val BUBBLE_NONE = 0

    private val gson = Gson()

    /** The main page's login bubble; 0 shows none. */
    var bubbleType: Int = BUBBLE_NONE

    fun loginAccounts(): MutableList<LoginAccountData> {
        val json = AppPrefs.getInstance().getLoginAccount()
        if (TextUtils.isEmpty(json)) {
            return mutableListOf()
        }
        return try {
            gson.fromJson(json, LoginAccountList::class.java)?.data?.toMutableList() ?: mutableListOf()
        } catch (e: Exception) {
            mutableListOf()
        }
    }

    /**
     * The newest account goes first; an account already listed moves there.
     */
    fun addLoginAccount(account: LoginAccountData) {
        val list = loginAccounts()
        list.removeAll { it.accountName == account.accountName }
        list.add(0, account)
        AppPrefs.getInstance().setLoginAccount(gson.toJson(LoginAccountList(list)))
    }

    fun removeLoginAccount(account: LoginAccountData) {
        val list = loginAccounts()
        list.removeAll { it.accountName == account.accountName }
        AppPrefs.getInstance().setLoginAccount(gson.toJson(LoginAccountList(list)))
    }

    fun hideInput(activity: Activity, view: View?) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        val token = view?.windowToken ?: activity.currentFocus?.windowToken
        if (token != null) {
            imm?.hideSoftInputFromWindow(token, 0)
        }
    }

    /**
     * Remembers the user who logged in, for quick login after a logout.
     */
    fun saveUser(user: UserBase?) {
        if (user == null || TextUtils.isEmpty(user.token)) {
            return
        }
        val headImage = if (TextUtils.isEmpty(user.avatarUrl120)) user.headimage else user.avatarUrl120
        val accountName = if (TextUtils.isEmpty(user.phone)) user.username else user.phone
        AppPrefs.getInstance().setLastLoginUser(gson.toJson(LastLoginUser(user.token, headImage, user.nickname, accountName)))
    }

    fun updateUser(user: UserBase?) = saveUser(user)

    fun getLastLoginUser(): LastLoginUser? {
        val json = AppPrefs.getInstance().getLastLoginUser()
        if (TextUtils.isEmpty(json)) {
            return null
        }
        return try {
            gson.fromJson(json, LastLoginUser::class.java)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * After a logout the last user is offered for quick login.
     */
    fun setLoggedOut(loggedOut: Boolean) {
        AppPrefs.getInstance().setLastLoginStatus(if (loggedOut && getLastLoginUser() != null) 1 else 0)
        if (loggedOut) {
            bubbleType = BUBBLE_NONE
        }
    }

    fun isQuickLoginEnabled(): Boolean =
        AppPrefs.getInstance().getLastLoginStatus() == 1 && AppContext.currentUser == null
                && !TextUtils.isEmpty(getLastLoginUser()?.token)

    fun clearQuickLogin(context: Context?) {
        AppPrefs.getInstance().setLastLoginStatus(0)
        AppPrefs.getInstance().setLastLoginUser("")
    }

    /**
     * Logs the last user in again with their stored token. onResult gets true when the account has
     * no phone yet (the phone should be bound); onFail runs when the token is no longer accepted.
     */
    fun quickLogin(activity: Activity, onResult: (Boolean) -> Unit, onFail: () -> Unit) {
        val token = getLastLoginUser()?.token
        if (TextUtils.isEmpty(token)) {
            onFail()
            return
        }
        val params = NSRequestParams()
        params.put("token", token)
        HttpClient.getInstance().getPlain("https://api.app.example/user/getuserinfo", params, object : JsonHttpResponseHandler<UserInfoResult>() {
            override fun onSuccess(statusCode: Int, rawJsonData: String?, msg: String?, response: UserInfoResult?) {
                val user = response?.data
                if (statusCode != 200 || user == null) {
                    onFail()
                    return
                }
                if (TextUtils.isEmpty(user.token)) {
                    user.token = token
                }
                AccountManager.getInstance().loginWithUser(user, "", "", "quick")
                NineShowApplication.accountManager = AccountManager.getInstance()
                NineShowApplication.getUserManager().notifyUserChanged()
                setLoggedOut(false)
                saveUser(user)
                onResult(TextUtils.isEmpty(user.phone))
            }

            override fun onFailure(statusCode: Int, rawJsonData: String?) {
                onFail()
            }
        })
    }

    /**
     * Sends the SMS code for logging in by phone; rid is the passed captcha check.
     */
    fun sendAuthCode(phone: String, rid: String?, onSuccess: () -> Unit, onFail: () -> Unit) {
        LoginRepository.sendVerificationCode(rid ?: "", AuthActionCodeType.REGISTER, phone, object : LoginRepository.LoginCallback {
            override fun success(data: Any?) {
                onSuccess()
            }

            override fun neterror(statusCode: Int, message: String?) {
                LoginErrorCodes.showErrorToastWithMessage(AppContext.appContext, statusCode, message)
                onFail()
            }

            override fun error(errorCode: Int) {
                LoginErrorCodes.showErrorToast(AppContext.appContext, errorCode)
                onFail()
            }
        })
    }

    /**
     * Logs in (or registers) by phone and SMS code. With isBind the new account is bound to the
     * account that was logged in. onComplete runs after every outcome.
     */
    fun loginByCode(context: Activity, phone: String, authCode: String, isBind: Boolean, onSuccess: () -> Unit, onComplete: () -> Unit) {
        val previous = AppContext.currentUser?.let { current ->
            UserBase().also {
                it.uid = current.uid
                it.token = current.token
            }
        }
        LoginRepository.registerAccount(context, phone, "", authCode, object : LoginRepository.LoginCallback {
            override fun success(data: Any?) {
                val user = data as? UserBase
                if (user != null) {
                    saveUser(user)
                    if (isBind) {
                        SwitchDoubleAccountsManager.setBindData(previous, user)
                    }
                }
                onComplete()
                onSuccess()
            }

            override fun neterror(statusCode: Int, message: String?) {
                LoginErrorCodes.showErrorToastWithMessage(context, statusCode, message)
                onComplete()
            }

            override fun error(errorCode: Int) {
                LoginErrorCodes.showErrorToast(context, errorCode)
                onComplete()
            }
        })
    }

    /**
     * After the user info was refreshed: remembers the user for quick login.
     */
    fun syncUserInfo() {
        saveUser(AppContext.currentUser)
    }

    /**
     * Asks before logging out: the right button (go and set it) or the left one (log out now).
     */
    fun showLogoutTipDialog(activity: Activity, content: String, leftText: String, rightText: String,
                            onRight: () -> Unit, onLeft: () -> Unit) {
        if (activity.isFinishing) {
            return
        }
        AlertDialog.Builder(activity)
            .setMessage(content)
            .setNegativeButton(leftText) { _, _ -> onLeft() }
            .setPositiveButton(rightText) { _, _ -> onRight() }
            .show()
    }
}
