package com.lorrarel.main.login;

import android.text.TextUtils;

/**
 * Checks of what the user typed before a login or account request; the result is a
 * LoginErrorCodes code, 200 when the input may be sent.
 */
public class LoginInputValidator {

    public static int validateLoginInput(String account, String password) {
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            return LoginErrorCodes.EMPTY_INPUT;
        }
        if (password.length() < 4 || password.length() > 16) {
            return LoginErrorCodes.PASSWORD_LENGTH;
        }
        return LoginErrorCodes.OK;
    }

    /**
     * A new account name and password: both 4 to 16 characters.
     */
    public static int validateRegisterUsername(String username, String password) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return LoginErrorCodes.EMPTY_INPUT;
        }
        if (username.length() < 4 || username.length() > 16) {
            return LoginErrorCodes.ACCOUNT_LENGTH;
        }
        if (password.length() < 4 || password.length() > 16) {
            return LoginErrorCodes.PASSWORD_LENGTH;
        }
        return LoginErrorCodes.OK;
    }
}
