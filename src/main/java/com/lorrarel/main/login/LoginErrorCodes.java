package com.lorrarel.main.login;

import android.content.Context;
import android.text.TextUtils;

import com.lorrarel.main.common.util.ToastUtil;

/**
 * The result codes of the login and register checks and requests, and the message shown for each.
 * 200 is success; 5201 has already opened its own page, so it shows nothing.
 */
public class LoginErrorCodes {

    public static final int OK = 200;
    /** An account, password or code left empty. */
    public static final int EMPTY_INPUT = 4110;
    public static final int ACCOUNT_LENGTH = 4126;
    public static final int PASSWORD_LENGTH = 4127;
    /** The response could not be read. */
    public static final int BAD_RESPONSE = 4130;
    public static final int CODE_LENGTH = 4131;
    /** The request did not reach the server. */
    public static final int NETWORK = 4201;
    /** The server answered with nothing. */
    public static final int EMPTY_RESPONSE = 4400;
    /** The server sent a page (a ban or a check) that is already open. */
    public static final int PAGE_OPENED = 5201;

    public static String getMessage(int code) {
        switch (code) {
            case EMPTY_INPUT:
                return "账号、密码或验证码不能为空";
            case ACCOUNT_LENGTH:
                return "账号长度应为4-16位";
            case PASSWORD_LENGTH:
                return "密码长度应为4-16位";
            case CODE_LENGTH:
                return "验证码应为6位";
            case BAD_RESPONSE:
            case EMPTY_RESPONSE:
                return "服务器数据异常，请稍后重试";
            case NETWORK:
                return "网络异常，请检查网络后重试";
            default:
                return "操作失败(" + code + ")";
        }
    }

    public static void showErrorToast(Context context, int code) {
        if (code == OK || code == PAGE_OPENED) {
            return;
        }
        ToastUtil.showMessage(context, getMessage(code));
    }

    /**
     * The server's own message wins; without one the code's message is shown.
     */
    public static void showErrorToastWithMessage(Context context, int code, String message) {
        if (TextUtils.isEmpty(message)) {
            showErrorToast(context, code);
        } else {
            ToastUtil.showMessage(context, message);
        }
    }
}
